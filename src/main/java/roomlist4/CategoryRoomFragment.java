/*
 * Room list fragment for a category and its third-level category, built on BaseRoomListFragment.
 * newInstance packs the from tag, cid, cid3 and isVertical values into the arguments, and
 * onViewCreated copies them into the public fields. getAdapter and requirePresenter lazily build
 * one RoomGridAdapter and one LiveRoomLoaderTagged. The cid3 and isVertical values form the
 * channel tags, the cid is used for the tab report, and the from tag decides whether the tab is
 * reported and goes with every room click report.
 */
package roomlist4;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.rush.roomlist.model.LiveRoomBean;

import category.model.MultiTypeItem;

import home.recommend.LiveRoomLoaderTagged;
import home.recommend.PagedListPresenter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import roomlist2.RoomGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Room list fragment of a category and its third-level category (cid, cid3).
 */
public class CategoryRoomFragment extends BaseRoomListFragment<LiveRoomBean.RoomInfo> {
    /**
     * These fields stay null or 0 until onViewCreated reads the arguments, so getChannelTags
     * called earlier returns nulls.
     */
    public String isVertical;
    public int fromTag;
    public String categoryId;
    public String thirdCategoryId;
    public LiveRoomLoaderTagged roomLoader;
    public RoomGridAdapter adapter;

    /**
     * Instantiate a new fragment.
     *
     * @param from    the from tag value
     * @param cidId   cid id
     * @param cid3Id  cid3 id
     * @param topicId the isVertical flag
     */
    public static CategoryRoomFragment newInstance(int from, String cidId, String cid3Id, String topicId) {
        Bundle args = new Bundle();
        args.putInt("fromTag", from);
        args.putString("cid", cidId);
        args.putString("cid3", cid3Id);
        // The topicId parameter is stored under the isVertical key.
        args.putString("isVertical", topicId);
        CategoryRoomFragment fragment = new CategoryRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getString("cid");
            thirdCategoryId = args.getString("cid3");
            // getString with a default also returns "0" when the stored value is null, e.g. when
            // newInstance got a null topicId.
            isVertical = args.getString("isVertical", "0");
            fromTag = args.getInt("fromTag", 0);
        }
    }

    @Override
    public BaseMultiItemQuickAdapter<MultiTypeItem<LiveRoomBean.RoomInfo>, BaseViewHolder> getAdapter() {
        // Created once and reused, so every call returns the same adapter instance.
        if (adapter == null) adapter = new RoomGridAdapter(new ArrayList<>());
        return adapter;
    }

    @Override
    public String[] getChannelTags() {
        // Only cid3 and isVertical form the tags; e.g. a cid3 of "123" with no vertical flag gives
        // {"123", "0"}.
        return new String[]{thirdCategoryId, isVertical};
    }

    @Override
    public PagedListPresenter<LiveRoomBean.RoomInfo> requirePresenter() {
        if (roomLoader == null) {
            roomLoader = new LiveRoomLoaderTagged();
        }
        return roomLoader;
    }

    @Override
    public void showRoomPage(int page, List<MultiTypeItem<LiveRoomBean.RoomInfo>> list) {
        super.showRoomPage(page, list);
        // report the tab once the first page is shown, only for from tag 2
        if (fromTag == 2 && page == 0) {
            super.reportTabClick(categoryId);
        }
    }


    @Override
    public void reportClickRoom(int position, String rid, String nickname, String roomname) {
        super.reportClickRoom(position, rid, nickname, roomname);
        // The plain base report runs first, then reportDot adds the from tag.
        super.reportDot(fromTag, position, rid, nickname, roomname);
    }

    @Override
    public void initList(RecyclerView mList) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

}
