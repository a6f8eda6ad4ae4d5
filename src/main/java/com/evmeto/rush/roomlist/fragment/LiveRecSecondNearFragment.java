/*
 * A "near" room list for one second-level category, built on BaseNearRoomListFragment. It adds a
 * fromTag that controls extra reporting, plus a callback to the host when the list has items. The
 * arguments set by newInstance are copied into fields in onViewCreated. The presenter and adapter
 * are created lazily and dropped in onDestroyView.
 */
package com.evmeto.rush.roomlist.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.rush.roomlist.adapter.LiveRecSecondAdapter;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.rush.roomlist.presenter.LiveRecSecondNearPresenter;

import java.util.List;

public class LiveRecSecondNearFragment extends BaseNearRoomListFragment {
    private LiveRecSecondNearPresenter presenter;
    private LiveRecSecondAdapter adapter;
    private String cateId;
    private String isVertical;
    private int fromTag;
    private OnNearPageCallback pageCallback;

    /**
     * fromTag is stored as an int and selects the extra reports. LiveRecSecondCombineFragment
     * passes 1.
     */
    public static LiveRecSecondNearFragment newInstance(int fromTag, String cate2Id, String isVertical, String pageCode, String tabTitle) {
        Bundle args = new Bundle();
        args.putInt("fromTag", fromTag);
        args.putString("cid2", cate2Id);
        args.putString("isVertical", isVertical);
        args.putString("pageCode", pageCode);
        args.putString("tabTitle", tabTitle);
        LiveRecSecondNearFragment fragment = new LiveRecSecondNearFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            cateId = getArguments().getString("cid2");
            isVertical = getArguments().getString("isVertical");
            pageCode = getArguments().getString("pageCode");
            // fromTag falls back to 0 if the key is missing.
            fromTag = getArguments().getInt("fromTag", 0);
        }
    }

    /**
     * Both are cleared, so createPresenter and getAdapter build fresh ones after the view is
     * recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter = null;
        adapter = null;
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        if (presenter == null)
            presenter = new LiveRecSecondNearPresenter();
        return presenter;
    }

    @Override
    protected BaseMultiItemQuickAdapter<MulLiveItem<LiveRoomBean.RoomInfo>, BaseViewHolder> getAdapter() {
        if (adapter == null)
            adapter = new LiveRecSecondAdapter(null);
        return adapter;
    }

    /**
     * Four slots: an empty string, the category id, another empty string, then the vertical flag.
     */
    @Override
    protected String[] getExtraParams() {
        return new String[]{"", cateId, "", isVertical};
    }

    /**
     * Each room click sends two reports: the base click report, then a typed event carrying
     * fromTag.
     */
    @Override
    protected void reportClickRoom(int position, String roomId, String rid, String cid2) {
        super.reportClickRoom(position, roomId, rid, cid2);
        super.reportTypedEvent(fromTag, position, roomId, rid, cid2);
    }

    /**
     * Forwards to the host's callback if one is set; with no callback, nothing happens.
     * LiveRecSecondCombineFragment uses it to select tab 0.
     */
    @Override
    protected void hasItems() {
        if (pageCallback != null)
            pageCallback.onNearPageSelected();
    }

    public void setPageCallback(OnNearPageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    /**
     * The refresh-click report is sent only when fromTag is 2 and the request type is 0.
     * LiveRecSecondCombineFragment passes fromTag 1, so that host never triggers it.
     */
    @Override
    public void onDataLoaded(int requestType, List list) {
        super.onDataLoaded(requestType, list);
        if (fromTag == 2 && requestType == 0)
            super.reportRefreshClick(cateId);
    }

    @Override
    protected void onRecyclerViewReady(RecyclerView recyclerView) {

    }

    @Override
    protected void onItemLongClicked(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void onItemClicked(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Set through setPageCallback. The host is told when the base class reports items through
     * hasItems.
     */
    public interface OnNearPageCallback {
        void onNearPageSelected();
    }
}
