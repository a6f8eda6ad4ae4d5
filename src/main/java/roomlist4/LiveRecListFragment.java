/*
 * Supplies a category room list to BaseRoomListFragment by giving it a presenter, an adapter and
 * channel tags. newInstance stores the category id, orientation flag, page code and title in the
 * arguments. onViewCreated reads the first three back after the base class's own setup. The
 * RoomListSource presenter and the adapter are created lazily on first request and reused
 * afterwards. The adapter reference is dropped in onDestroyView, while the presenter is kept.
 */
package roomlist4;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.rush.roomlist.model.LiveRoomBean;

import java.util.ArrayList;

import category.model.MultiTypeItem;
import home.recommend.RoomListSource;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import mvp.MvpPresenter;
import roomlist2.LiveRoomListAdapter;

public class LiveRecListFragment extends BaseRoomListFragment {

    public RoomListSource roomListSource;
    public LiveRoomListAdapter dataAdapter;

    public String categoryId;
    public String vertical;

    public static LiveRecListFragment newInstance(String cate2Id, String vertical, String pageCode, String title) {
        Bundle args = new Bundle();
        args.putString("cid2", cate2Id);
        args.putString("isVertical", vertical);
        args.putString("pageCode", pageCode);
        args.putString("tabTitle", title);
        LiveRecListFragment fragment = new LiveRecListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next getAdapter call, for a recreated view, build a fresh
        // one.
        dataAdapter = null;
    }

    @Override
    public MvpPresenter requirePresenter() {
        // Returns the same RoomListSource on every call for this fragment instance.
        if (roomListSource == null) {
            roomListSource = new RoomListSource();
        }
        return roomListSource;
    }

    @Override
    public BaseMultiItemQuickAdapter<MultiTypeItem<LiveRoomBean.RoomInfo>, BaseViewHolder> getAdapter() {
        if (dataAdapter == null) {
            // Starts with an empty list rather than null.
            dataAdapter = new LiveRoomListAdapter(new ArrayList<MultiTypeItem<LiveRoomBean.RoomInfo>>());
        }
        return dataAdapter;
    }

    @Override
    public void initList(RecyclerView container) {

    }

    @Override
    public String[] getChannelTags() {
        // Two tags, category id then orientation flag. Both are null until onViewCreated has read
        // the arguments.
        return new String[]{categoryId, vertical};
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString("cid2");
            vertical = getArguments().getString("isVertical");
            // pageName is a field of the base class; it receives the page code from the arguments.
            pageName = getArguments().getString("pageCode");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

    }

}
