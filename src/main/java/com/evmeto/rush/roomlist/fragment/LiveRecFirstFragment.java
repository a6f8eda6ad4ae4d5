/*
 * Shows recommended rooms for a set of category ids passed in the arguments, built on
 * BaseRoomListFragment with a multi-type adapter and a spacing decoration. loadFirstPage parses
 * the comma-separated ids into pendingCateIds. Each call of getExtraParams takes up to four ids
 * off the front of that list, and isLoadMoreEnabled stays true only while ids remain. Taps on room
 * item types open the room, and taps on the category title type open a second-category page.
 */
package com.evmeto.rush.roomlist.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.list.common.RoomJumpHelper;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.adapter.LiveRecFirstAdapter;
import com.evmeto.rush.roomlist.model.CateInfo;
import com.evmeto.rush.roomlist.model.LiveCombineBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.rush.roomlist.presenter.LiveRecFirstPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class LiveRecFirstFragment extends BaseRoomListFragment {

    private String cateIds;
    private List<String> cateIdList;
    /**
     * The ids not yet handed out. It is the same list object as cateIdList, so ids removed here
     * are gone from cateIdList as well.
     */
    private List<String> pendingCateIds;
    private String tabId;
    private LiveRecFirstAdapter adapter;
    private LiveRecFirstPresenter presenter;

    /**
     * The parameter names differ from the keys: index is stored as tabId and cid as pageCode.
     */
    public static LiveRecFirstFragment newInstance(String cates, String index, String cid, String tabTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("cids", cates);
        bundle.putString("tabId", index);
        bundle.putString("tabTitle", tabTitle);
        bundle.putString("pageCode", cid);

        LiveRecFirstFragment fragment = new LiveRecFirstFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MvpPresenter createPresenter() {
        if (presenter == null) {
            presenter = new LiveRecFirstPresenter();
        }
        return presenter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onRecyclerViewReady(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new LiveRecFirstDecoration());
    }

    @Override
    protected BaseMultiItemQuickAdapter<MulLiveItem<LiveCombineBean>, BaseViewHolder> getAdapter() {
        if (adapter == null) {
            adapter = new LiveRecFirstAdapter(new ArrayList<MulLiveItem<LiveCombineBean>>());
        }
        return adapter;
    }

    /**
     * Removes the ids it returns. Example: with pending ids a,b,c,d,e, the first call returns
     * "a,b,c,d" and tabId, the next returns "e", and after that the list is empty, so an empty id
     * string is returned.
     */
    @Override
    protected String[] getExtraParams() {
        if (pendingCateIds == null || pendingCateIds.isEmpty()) {
            return new String[]{"", tabId};
        }
        Iterator<String> iterator = pendingCateIds.iterator();
        if (!iterator.hasNext()) {
            return new String[]{"", tabId};
        }

        StringBuilder builder = new StringBuilder(iterator.next());
        iterator.remove();
        int count = 0;
        // count caps the extra ids at three, so one batch holds at most four ids.
        while (iterator.hasNext() && count < 3) {
            String next = iterator.next();
            iterator.remove();
            count++;
            builder.append(",").append(next);
        }
        return new String[]{builder.toString(), tabId};
    }

    @Override
    protected void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        MulLiveItem<LiveCombineBean> item = (MulLiveItem<LiveCombineBean>) adapter.h(position);
        if (item == null) return;
        LiveCombineBean combineBean = item.data;
        // Types 1, 2 and 5 carry room info and open the room. Type 4 carries a category title. Any
        // other type does nothing.
        switch (item.getItemType()) {
            case 1:
            case 2:
            case 5:
                RoomJumpHelper.openRoom(getContext(), combineBean.mRoomInfo);
                break;
            case 4:
                CateInfo cateInfo = combineBean.cateTitle;
                // The vertical flag is true only when isVertical is exactly "1".
                SecondCategoryInfoActivity.start(getContext(), cateInfo.cate2Id, cateInfo.cate2Name, TextUtils.equals(cateInfo.isVertical, "1"));
                break;
        }
    }

    @Override
    public void onRoomListLoaded(int action, List roomInfos) {
        super.onRoomListLoaded(action, roomInfos);
    }

    /**
     * A room click is reported twice: once through the base report, and once as a typed event with
     * type 1.
     */
    @Override
    protected void reportClickRoom(int position, String tid, String tname, String rid) {
        super.reportClickRoom(position, tid, tname, rid);
        super.reportTypedEvent(1, position, tid, tname, rid);
    }

    @Override
    protected void onItemLongClicked(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * The arguments are read again on every call, so a reload rebuilds the full pending id list
     * before the base class runs its first page.
     */
    @Override
    protected void loadFirstPage() {
        cateIds = getArguments().getString("cids");
        tabId = getArguments().getString("tabId");
        pageCode = getArguments().getString("pageCode");

        if (cateIds != null) {
            String[] split = cateIds.split(",");
            List<String> list = Arrays.asList(split);
            // Arrays.asList returns a fixed-size list, whose iterator cannot remove. Copying it
            // into an ArrayList lets getExtraParams remove ids.
            cateIdList = new ArrayList<>(list);
            pendingCateIds = cateIdList;
        }
        super.loadFirstPage();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return pendingCateIds != null && !pendingCateIds.isEmpty();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    /**
     * Splits the horizontal gap between the two columns of combined room items.
     */
    public class LiveRecFirstDecoration extends LiveItemDecoration {

        /**
         * Used as the bottom offset and never changed here, so the bottom gap is always 0.
         */
        private int spacing2 = 0;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Offsets are set only for view type 5; items of other types keep the default, empty
            // offsets.
            int position = parent.getLayoutManager().getPosition(view);
            RecyclerView.Adapter adapter = parent.getAdapter();
            int type = adapter.getItemViewType(position);
            switch (type) {
                case 5:
                    // The adapter position is replaced by the value countRoomItemsBefore returns,
                    // so the parity check below uses that value rather than the raw adapter
                    // position.
                    position = LiveRecFirstFragment.this.countRoomItemsBefore(LiveRecFirstFragment.this.getAdapter().q(), position);
                    // An even result gets a 2dp right inset and an odd one a 2dp left inset, so
                    // the 4dp gap between the pair is split evenly across both items.
                    if (isEvenPosition(position)) {
                        outRect.set(0, 0, DYDensityUtils.dpToPx(2.0F), spacing2);
                    } else {
                        outRect.set(DYDensityUtils.dpToPx(2.0F), 0, 0, spacing2);
                    }
                    break;
            }
        }
    }
}
