/*
 * Room list fragment for a second-level category, built on the raw BaseRoomListFragment type.
 * newInstance packs the from tag, cid2 and isVertical values into the arguments, and onViewCreated
 * copies them into the public fields. getAdapter and requirePresenter lazily build one
 * RoomListAdapter and one LiveRoomLoaderPlain. The cid2 and isVertical values form the channel
 * tags, cid2 is also the tab report id, and the from tag decides the tab report and goes with
 * every room click report.
 */
package roomlist4;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.rush.roomlist.model.LiveRoomBean;

import category.model.MultiTypeItem;

import home.recommend.LiveRoomLoaderPlain;
import home.recommend.PagedListPresenter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import roomlist2.RoomListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Room list fragment of a second-level category (cid2).
 */
public class SingleCategoryRoomFragment extends BaseRoomListFragment {
    /**
     * These fields are null or 0 until onViewCreated reads the arguments, so getChannelTags called
     * earlier returns nulls.
     */
    public int fromTag;
    public String secondCategoryId;
    public RoomListAdapter adapter;
    public LiveRoomLoaderPlain roomLoader;
    public String isVertical;

    /**
     * Instantiate a new fragment.
     *
     * @param from      The from tag value
     * @param cidName   The second category id
     * @param topicName The isVertical flag
     */
    public static SingleCategoryRoomFragment newInstance(int from, String cidName, String topicName) {
        Bundle args = new Bundle();
        args.putInt("fromTag", from);
        args.putString("cid2", cidName);
        args.putString("isVertical", topicName);
        SingleCategoryRoomFragment fragment = new SingleCategoryRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Instantiate a new fragment with from tag 0.
     */
    public static SingleCategoryRoomFragment newInstanceDefault(String cidName, String topicName) {
        // With from tag 0 the first-page tab report in showRoomPage never fires, and reportDot
        // receives 0.
        return SingleCategoryRoomFragment.newInstance(0, cidName, topicName);
    }

    @Override
    public BaseMultiItemQuickAdapter<MultiTypeItem<LiveRoomBean.RoomInfo>, BaseViewHolder> getAdapter() {
        // Built once, so later calls get the same adapter instance.
        if (adapter == null) adapter = new RoomListAdapter(new ArrayList<>());
        return adapter;
    }

    @Override
    public String[] getChannelTags() {
        // E.g. a cid2 of "45" with a null isVertical gives {"45", "0"}, since onViewCreated falls
        // back to "0".
        return new String[]{secondCategoryId, isVertical};
    }

    @Override
    public PagedListPresenter requirePresenter() {
        if (roomLoader == null) {
            roomLoader = new LiveRoomLoaderPlain();
        }
        return roomLoader;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            secondCategoryId = args.getString("cid2");
            // The default "0" also applies when the stored isVertical value is null.
            isVertical = args.getString("isVertical", "0");
            fromTag = args.getInt("fromTag", 0);
        }
    }

    @Override
    public void showRoomPage(int page, List list) {
        super.showRoomPage(page, list);
        // report the tab once the first page is shown, only for from tag 2
        if (fromTag == 2 && page == 0) {
            super.reportTabClick(secondCategoryId);
        }
    }

    @Override
    public void reportClickRoom(int position, String rid, String nickname, String roomname) {
        super.reportClickRoom(position, rid, nickname, roomname);
        // reportDot runs after the base click report and carries the from tag set in newInstance.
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
