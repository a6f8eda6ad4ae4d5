/*
 * Supplies a category room list to RoomListBaseFragment with a lazily built LocationRoomPresenter,
 * a lazily built adapter and four channel tags. Arguments written by newInstance are read back in
 * onViewCreated. The base class's hasData callback is forwarded to an optional PageSwitchListener,
 * which CateCombineFragment uses to move its pager. Room-click reporting and room-page display are
 * extended with extra reports keyed on fromTag.
 */
package roomlist4;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.rush.roomlist.model.LiveRoomBean;

import java.util.List;

import category.model.MultiTypeItem;
import home.recommend.LocationRoomPresenter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import mvp.MvpPresenter;
import roomlist2.LiveRoomListAdapter;

/**
 * Room list loaded by LocationRoomPresenter. fromTag records where it was opened from and is attached
 * to click reports.
 */
public class LiveRecTabFragment extends RoomListBaseFragment {

    /**
     * Single callback, invoked from hasData.
     */
    public interface PageSwitchListener {
        void onPageSwitch();
    }

    public LocationRoomPresenter locationRoomPresenter;
    public LiveRoomListAdapter dataAdapter;
    public String categoryId;
    public String vertical;
    public int fromTag;
    public PageSwitchListener pageListener;


    public static LiveRecTabFragment newInstance(int refer, String cate2Id, String vertical, String pageCode, String title) {
        Bundle args = new Bundle();
        args.putInt("fromTag", refer);
        args.putString("cid2", cate2Id);
        args.putString("isVertical", vertical);
        args.putString("pageCode", pageCode);
        args.putString("tabTitle", title);
        LiveRecTabFragment fragment = new LiveRecTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references are dropped, so after the view is recreated requirePresenter builds a
        // new LocationRoomPresenter. LiveRecListFragment, by contrast, keeps its presenter.
        locationRoomPresenter = null;
        dataAdapter = null;
    }

    @NonNull
    @Override
    public MvpPresenter requirePresenter() {
        if (locationRoomPresenter == null) {
            locationRoomPresenter = new LocationRoomPresenter();
        }
        return locationRoomPresenter;
    }

    @Override
    public BaseMultiItemQuickAdapter<MultiTypeItem<LiveRoomBean.RoomInfo>, BaseViewHolder> getAdapter() {
        if (dataAdapter == null) {
            // The adapter starts with null data.
            dataAdapter = new LiveRoomListAdapter(null);
        }
        return dataAdapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void hasData() {
        // The listener is optional; with none set, hasData does nothing.
        if (pageListener != null) {
            pageListener.onPageSwitch();
        }
    }

    @Override
    public void initList(RecyclerView container) {

    }

    @Override
    public String[] getChannelTags() {
        // Four slots, with empty strings first and third. For example, categoryId "12" and
        // vertical "1" give ["", "12", "", "1"].
        return new String[]{"", categoryId, "", vertical};
    }

    @Override
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString("cid2");
            vertical = getArguments().getString("isVertical");
            pageName = getArguments().getString("pageCode");
            // Defaults to 0 when no fromTag was stored.
            fromTag = getArguments().getInt("fromTag", 0);
        }
    }

    @Override
    public void reportClickRoom(int position, String rid, String sub_rt, String subDistrict) {
        super.reportClickRoom(position, rid, sub_rt, subDistrict);
        // The base report runs first, then a second report carries fromTag ahead of the same room
        // fields.
        super.reportDot(fromTag, position, rid, sub_rt, subDistrict);
    }

    public void setPageListener(PageSwitchListener l) {
        this.pageListener = l;
    }

    @Override
    public void showRoomPage(int count, List rooms) {
        super.showRoomPage(count, rooms);
        // Only when fromTag is 2 and the page delivered zero rooms is a tab click reported for the
        // category.
        if (fromTag == 2 && count == 0) {
            super.reportTabClick(categoryId);
        }
    }
}
