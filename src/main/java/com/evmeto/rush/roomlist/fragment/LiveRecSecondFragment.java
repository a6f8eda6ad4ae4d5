/*
 * A room list for one second-level category, built on BaseRoomListFragment. It only supplies a
 * presenter, an adapter and extra request parameters, and it leaves the click and RecyclerView
 * hooks empty. The category id, the vertical flag and the page code come from the arguments set by
 * newInstance and are copied into fields in onViewCreated. getExtraParams hands the id and the
 * flag back to the base class.
 */
package com.evmeto.rush.roomlist.fragment;

import android.os.Bundle;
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
import com.evmeto.rush.roomlist.presenter.LiveRecSecondPresenter;

import java.util.ArrayList;

/**
 * 直播 > 推荐 > 房间列表带Layout
 */
public class LiveRecSecondFragment extends BaseRoomListFragment {
    private LiveRecSecondPresenter presenter;
    private LiveRecSecondAdapter adapter;
    private String cateId;
    private String isVertical;

    /**
     * Uses the same keys that onViewCreated reads. The page code is stored under "pageCode".
     */
    public static LiveRecSecondFragment newInstance(String cate2Id, String isVertical, String pageCode, String tabTitle) {
        Bundle args = new Bundle();
        args.putString("cid2", cate2Id);
        args.putString("isVertical", isVertical);
        args.putString("pageCode", pageCode);
        args.putString("tabTitle", tabTitle);
        LiveRecSecondFragment fragment = new LiveRecSecondFragment();
        fragment.setArguments(args);
        return fragment;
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
     * pageCode is not declared here, so it is a field inherited from the base class. Without
     * arguments, all three values stay null.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            cateId = getArguments().getString("cid2");
            isVertical = getArguments().getString("isVertical");
            pageCode = getArguments().getString("pageCode");
        }
    }

    /**
     * Created on the first call and reused afterwards, so repeated calls return the same
     * presenter.
     */
    @Override
    public MvpPresenter createPresenter() {
        if (presenter == null)
            presenter = new LiveRecSecondPresenter();
        return presenter;
    }

    /**
     * Created lazily with an empty ArrayList rather than null data.
     */
    @Override
    protected BaseMultiItemQuickAdapter<MulLiveItem<LiveRoomBean.RoomInfo>, BaseViewHolder> getAdapter() {
        if (adapter == null)
            adapter = new LiveRecSecondAdapter(new ArrayList<>());
        return adapter;
    }

    /**
     * The order is category id, then vertical flag. Both are null if this is read before
     * onViewCreated.
     */
    @Override
    protected String[] getExtraParams() {
        return new String[]{cateId, isVertical};
    }

    /**
     * Dropping the adapter makes the next getAdapter call after the view is recreated build a new
     * one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }
}
