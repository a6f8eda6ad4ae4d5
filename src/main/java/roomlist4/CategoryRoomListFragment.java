/*
 * Shows live rooms for a comma-separated list of category ids taken from the arguments, requesting
 * them a few categories at a time. refreshData rebuilds the id queue. getChannelTags removes up to
 * four ids per call and joins them, and isLoadMoreEnabled stays true while ids remain, so each
 * page uses the next batch. The adapter and presenter are created lazily, and the adapter is
 * dropped with the view. Clicks route by item view type to a room or a second-level category
 * screen, and a decoration offsets type 5 items sideways.
 */
package roomlist4;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.model.CateInfo;
import com.evmeto.rush.roomlist.model.LiveCombineBean;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import app.jump.RoomJumpHelper;
import category.model.MultiTypeItem;
import mvp.MvpPresenter;
import home.recommend.LiveCategoryPresenter;
import roomlist2.LiveCombineAdapter;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 按分类id分批加载的直播间列表
 */
public class CategoryRoomListFragment extends BaseRoomListFragment {

    /**
     * Built on the first getAdapter call and cleared in onDestroyView, so a recreated view gets a
     * fresh, empty adapter.
     */
    public LiveCombineAdapter categoryAdapter;
    /**
     * Created once by requirePresenter and reused for the fragment's lifetime, including across
     * view recreation.
     */
    public LiveCategoryPresenter presenter5;
    public List<String> cidList;
    /**
     * Points to the same list object as cidList, so removing ids while building a batch shrinks
     * cidList too. It stays null until refreshData sees non-null cids.
     */
    public List<String> remainingCids;
    public String cids;
    public String tabId;

    /**
     * refreshData reads back the cids, tabId and pageCode keys stored here.
     */
    public static CategoryRoomListFragment newInstance(String cids, String tabId, String pageName, String title){
        CategoryRoomListFragment f = new CategoryRoomListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cids",cids);
        bundle.putString("tabId",tabId);
        bundle.putString("tabTitle",title);
        bundle.putString("pageCode",pageName);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public MvpPresenter requirePresenter() {
        if(presenter5 == null) {
            presenter5 = new LiveCategoryPresenter();
        }
        return presenter5;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        categoryAdapter = null;
    }

    @Override
    public void initList(final RecyclerView roomListRv) {
        // Only adds the spacing; no layout manager or adapter is set here.
        roomListRv.addItemDecoration(new SpacingDecoration());
    }

    @Override
    public void showRoomPage(int currentPageIndex, List<MultiTypeItem<LiveCombineBean>> data) {
        super.showRoomPage(currentPageIndex, data);
    }


    @Override
    public BaseMultiItemQuickAdapter<MultiTypeItem<LiveCombineBean>, BaseViewHolder> getAdapter() {
        if (categoryAdapter == null) {
            categoryAdapter = new LiveCombineAdapter(new ArrayList<MultiTypeItem<LiveCombineBean>>());
        }
        return categoryAdapter;
    }

    /**
     * 每次取出最多4个分类id，拼接后作为请求参数
     */
    @Override
    public String[] getChannelTags() {
        // Each call removes the ids it returns, so successive calls move through the queue. With
        // [a, b, c, d, e] the first call returns "a,b,c,d" and leaves [e], the second returns "e",
        // and later calls fall through to the empty tag.
        if(remainingCids != null && !remainingCids.isEmpty()){
            Iterator<String> iterator = remainingCids.iterator();
            if(iterator.hasNext()) {
                int count = 0;
                StringBuilder channelTag = new StringBuilder(iterator.next());
                iterator.remove();
                // count starts at 0 after the first id, so at most three more are appended, four
                // in total.
                while (iterator.hasNext() && count< 3) {
                    String next = iterator.next();
                    iterator.remove();
                    count++;
                    channelTag.append(",");
                    channelTag.append(next);
                }
                return new String[]{ channelTag.toString(), tabId };
            }
        }
        // With no queue, or an empty one, the tag is an empty string, still paired with tabId.
        return new String[]{ "" , tabId };
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load more stays on while any id is left and turns off after the call that takes the last
        // one.
        return remainingCids != null && !remainingCids.isEmpty();
    }


    @Override
    public void onRoomItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultiTypeItem<LiveCombineBean> item = (MultiTypeItem<LiveCombineBean>) adapter.getItem(position);
        if (item == null) {
            return;
        }
        final LiveCombineBean liveCombineBean = item.data;
        // Types 1, 2 and 5 open the room. Type 4 opens the second-level category and passes true
        // for vertical only when isVertical is exactly "1". Any other type does nothing.
        switch (item.getItemType()) {
            case 1:
            case 2:
                RoomJumpHelper.jumpToRoom(getContext(), liveCombineBean.mRoomInfo);
                break;
            case 4:
                CateInfo cateTitle = liveCombineBean.cateTitle;
                SecondCategoryInfoActivity.startSecondCategoryInfo(getContext(), cateTitle.cate2Id, cateTitle.cate2Name, TextUtils.equals(cateTitle.isVertical, "1"));
                break;
            case 5:
                RoomJumpHelper.jumpToRoom(getContext(), liveCombineBean.mRoomInfo);
                break;
            default:
                break;
        }

    }

    @Override
    public void reportClickRoom(int currentPageIndex, String position, String roomId, String cateId) {
        super.reportClickRoom(currentPageIndex, position, roomId, cateId);
        // The click is reported twice: once by the base implementation and once as a dot with type
        // 1 and the same values.
        super.reportDot(1, currentPageIndex, position, roomId, cateId);
    }

    @Override
    public void refreshData() {
        // Arguments are read again on each refresh, so the queue restarts from the first id.
        cids = getArguments().getString("cids");
        tabId = getArguments().getString("tabId");
        pageName = getArguments().getString("pageCode");
        if(cids != null){
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and the
            // iterator removals in getChannelTags would throw on it. When cids is null, the
            // previous lists are kept.
            cidList = new ArrayList<>(Arrays.asList(cids.split(",")));
            remainingCids = cidList;
        }
        // The queue is rebuilt before the base refresh runs, so that refresh starts with every id
        // available.
        super.refreshData();
    }

    public class SpacingDecoration extends BaseRoomListFragment.SpaceItemDecoration {

        public int spacing2 = 0;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Only type 5 items get offsets. They get 2dp on the right when isEvenColumn holds for
            // the count from countRoomsBefore, and 2dp on the left otherwise, with spacing2 (0
            // unless changed) at the bottom. Other types keep the offsets they were given.
            int position = parent.getLayoutManager().getPosition(view);
            if (parent.getAdapter().getItemViewType(position) == 5) {
                int left = countRoomsBefore(getAdapter().getData(), position);
                if(isEvenColumn(left)){
                    outRect.set(0,0, DensityUtils.dp2px(2f), spacing2);
                }else{
                    outRect.set(DensityUtils.dp2px(2f),0, 0, spacing2);
                }
            }
        }

    }

    @Override
    public void onRoomItemLongClick(BaseQuickAdapter adapter, View view, int position) {

    }

}
