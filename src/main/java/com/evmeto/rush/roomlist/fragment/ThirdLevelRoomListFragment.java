/*
 * Room list page for a third-level category, built on BaseRoomListFragment and mirroring the
 * second-level page. Its presenter and adapter are created lazily. Its fields come from the cid,
 * cid3, isVertical and fromTag arguments in onViewCreated. Requests carry the third-level id and
 * orientation flag, while the refresh report uses the parent category id. Room clicks also send a
 * typed report with both entry tags.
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
import com.evmeto.rush.roomlist.adapter.ThirdLevelRoomListAdapter;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.rush.roomlist.presenter.BaseRoomListPresenter;
import com.evmeto.rush.roomlist.presenter.ThirdLevelRoomListPresenter;

import java.util.ArrayList;
import java.util.List;

public class ThirdLevelRoomListFragment extends BaseRoomListFragment {

    private ThirdLevelRoomListAdapter adapter;
    private ThirdLevelRoomListPresenter presenter;

    private String categoryId;
    private String thirdCategoryId;
    private String isVertical;

    private int fromTag;

    @Override
    public MvpPresenter onCreatePresenter() {
        // Returns the cached presenter from hasItems, so repeated calls share one instance.
        return hasItems();
    }

    /**
     * Despite its name, this is the factory for this fragment: it only packs the arguments and
     * attaches them to a new instance.
     */
    public static ThirdLevelRoomListFragment reportShowRoom(int fromTag, String categoryId, String thirdCategoryId,
                                                            String isVertical) {
        Bundle args = new Bundle();
        args.putInt("fromTag", fromTag);
        // The parent id goes under cid here, not cid2, and onViewCreated reads the same key.
        args.putString("cid", categoryId);
        args.putString("cid3", thirdCategoryId);
        args.putString("isVertical", isVertical);

        ThirdLevelRoomListFragment fragment = new ThirdLevelRoomListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public BaseRoomListPresenter<LiveRoomBean.RoomInfo> hasItems() {
        if (presenter == null) {
            presenter = new ThirdLevelRoomListPresenter();
        }

        return presenter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            categoryId = getArguments().getString("cid");
            thirdCategoryId = getArguments().getString("cid3");
            // If isVertical is absent, "0" is used; with no arguments, both ids stay null and
            // fromTag stays 0.
            isVertical = getArguments().getString("isVertical", "0");
            fromTag = getArguments().getInt("fromTag", 0);
        }
    }

    @Override
    protected void onRecyclerViewReady(RecyclerView recyclerView) {
    }

    @Override
    protected BaseMultiItemQuickAdapter<MulLiveItem<LiveRoomBean.RoomInfo>, BaseViewHolder> getAdapter() {
        if (adapter == null) {
            adapter = new ThirdLevelRoomListAdapter(new ArrayList<>());
        }

        return adapter;
    }

    @Override
    protected String[] getExtraParams() {
        // The third-level id is sent rather than categoryId; for example, cid3 "12" with
        // isVertical "1" yields {"12", "1"}.
        return new String[]{thirdCategoryId, this.isVertical}; // 子类返回额外的请求参数
    }

    @Override
    public void onRoomListLoaded(int offset, List roomList) {
        super.onRoomListLoaded(offset, roomList);

        if (fromTag == 2 && offset == 0) {
            // Fires only for entry tag 2 on the load at offset 0, and it reports the parent
            // categoryId, not the third-level id.
            super.reportRefreshClick(categoryId);
        }
    }

    @Override
    protected void onItemLongClicked(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    protected void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    protected void reportClickRoom(int fromTag, String roomId, String cateName, String algInfo) {
        super.reportClickRoom(fromTag, roomId, cateName, algInfo);
        // this.fromTag is the fragment's own entry tag, while fromTag is the parameter from the
        // caller; both are forwarded after the base click report.
        super.reportTypedEvent(this.fromTag, fromTag, roomId, cateName,
                algInfo);
    }
}
