/*
 * Room list page for a second-level category, built on BaseRoomListFragment. It supplies a lazily
 * created presenter and adapter and fills its fields from the arguments in onViewCreated. It
 * passes the category id and orientation flag as extra request parameters. It also adds a refresh
 * report for the first page and a typed report for each room click.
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
import com.evmeto.rush.roomlist.adapter.SecondLevelRoomListAdapter;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.rush.roomlist.presenter.BaseRoomListPresenter;
import com.evmeto.rush.roomlist.presenter.SecondLevelRoomListPresenter;

import java.util.ArrayList;
import java.util.List;

public class SecondLevelRoomListFragment extends BaseRoomListFragment {

    private SecondLevelRoomListAdapter adapter;
    private SecondLevelRoomListPresenter presenter;

    private String categoryId;
    private String isVertical;

    private int fromTag; // 入口源

    @Override
    public MvpPresenter onCreatePresenter() {
        // Returns the same cached presenter that hasItems creates on first use.
        return hasItems();
    }

    public static SecondLevelRoomListFragment newInstance(String id, String isVertical) {
        // Uses 0 as the entry tag, so the refresh report in onRoomListLoaded never fires for
        // fragments made this way.
        return newInstance(0, id, isVertical);
    }

    public static SecondLevelRoomListFragment newInstance(int fromTag, String id, String isVertical) {
        // The keys cid2, isVertical and fromTag are read back in onViewCreated; isVertical is
        // stored as a String, not a boolean.
        Bundle args = new Bundle();
        args.putInt("fromTag", fromTag);
        args.putString("cid2", id);
        args.putString("isVertical", isVertical);

        SecondLevelRoomListFragment fragment = new SecondLevelRoomListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public BaseRoomListPresenter hasItems() {
        if (presenter == null) {
            presenter = new SecondLevelRoomListPresenter();
        }

        return presenter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            categoryId = getArguments().getString("cid2");
            // If isVertical is absent, "0" is used; without any arguments the fields stay null and
            // 0.
            isVertical = getArguments().getString("isVertical", "0");
            fromTag = getArguments().getInt("fromTag", 0); // 指明参数的来源
        }
    }

    @Override
    protected void onRecyclerViewReady(RecyclerView recyclerView) {
    }

    @Override
    protected BaseMultiItemQuickAdapter<MulLiveItem<LiveRoomBean.RoomInfo>, BaseViewHolder> getAdapter() {
        if (adapter == null) {
            adapter = new SecondLevelRoomListAdapter(new ArrayList<>());
        }

        return adapter;
    }

    @Override
    protected String[] getExtraParams() {
        // The order is fixed: category id first, then the orientation flag. categoryId is null
        // when no arguments were set.
        return new String[]{categoryId, this.isVertical};
    }

    @Override
    public void onRoomListLoaded(int offset, List roomList) {
        super.onRoomListLoaded(offset, roomList);

        // Reports only for entry tag 2 and only on the load at offset 0, so later pages do not
        // report again.
        if (fromTag == 2 && offset == 0) {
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
        // The parameter fromTag shadows the field; this.fromTag is this fragment's entry tag and
        // is passed alongside the caller's tag.
        super.reportTypedEvent(this.fromTag, fromTag, roomId, cateName, algInfo);
    }
}
