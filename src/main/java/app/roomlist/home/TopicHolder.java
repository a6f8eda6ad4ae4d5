/*
 * Shows a horizontal strip of topics in a home-list row, with each item inset 10dp on its left.
 * bindTopics records the row position and refills the holder-owned list that the adapter displays.
 * The click handler reads both: depending on the topic's jump type it opens a live room or a
 * second-category page, then sends a tracking event with the row position and cate3Id.
 */
package app.roomlist.home;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.model.home.HomeTopic;
import com.evmeto.rush.roomlist.model.home.HomeTopicData;
import com.evmeto.sdk.dot2.DotExt;

import app.util.DensityUtils;

import dot.DotManager;

import java.util.ArrayList;
import java.util.List;

import roomlist2.TopicAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

import app.jump.RoomJumpHelper;

public class TopicHolder extends BaseViewHolder {

    private List<HomeTopic> topics;
    private TopicAdapter adapter;
    /**
     * Row position from the last bindTopics call with non-null data. Every click event sends it.
     */
    private int pos;

    public TopicHolder(View itemView) {
        super(itemView);
        RecyclerView rec = (RecyclerView) getView(R.id.rec_cate_rv);
        rec.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(),
                RecyclerView.HORIZONTAL, false);
        rec.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setInitialPrefetchItemCount(5);
        rec.setOverScrollMode(View.OVER_SCROLL_NEVER);
        TopicSpaceDecoration spaceDecoration = new TopicSpaceDecoration(itemView.getContext());
        rec.addItemDecoration(spaceDecoration);

        topics = new ArrayList<>();
        adapter = new TopicAdapter(R.layout.module_roomlist_topic_item, topics);
        rec.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are read through the adapter. A null result stops the click before any
                // navigation or tracking.
                HomeTopic listCategory = TopicHolder.this.adapter.getItem(position);
                if (listCategory == null) return;


                // Jump type "1" opens the live room, and "4" opens the second-category page with
                // cate3Id. Any other type navigates nowhere but is still tracked below.
                if ("1".equals(listCategory.jumpType)) {
                    RoomJumpHelper.jumpToLiveUrl(
                            view.getContext(),
                            listCategory.roomId,
                            listCategory.getRoomCover(),
                            listCategory.nrt,
                            listCategory.isVertical);
                } else if ("4".equals(listCategory.jumpType)) {
                    //原生二级分类
                    SecondCategoryInfoActivity.startSecondCategoryInfoWithCid3(view.getContext(),
                            listCategory.cate2Id,
                            listCategory.cate2Name,
                            listCategory.cate3Id,
                            listCategory.isVerticalCate());
                }


                DotManager dotManager = DotManager.getInstance();
                dotManager.trackEvent("10070010200B.1.1",
                        DotExt.obtain()
                                .set_room_id(listCategory.roomId)
                                .set_pos(String.valueOf(pos))
                                .set_child_id(listCategory.cate3Id));


            }
        });
    }

    public void bindTopics(HomeTopicData data) {
        if (data == null) return;
        // pos is updated before the list checks, so it changes even when the topics are empty or
        // unchanged.
        pos = data.pos;
        List<HomeTopic> topicList = data.topics;
        if (topicList == null || topicList.isEmpty()) {
            return;
        }
        // A list of the same size that contains every current topic counts as unchanged and skips
        // the refresh. A null or empty list keeps the previous topics.
        if (topicList.size() == topics.size() && topicList.containsAll(topics)) {
            return;
        }
        topics.clear();
        topics.addAll(topicList);
        adapter.notifyDataSetChanged();
    }


    public static class TopicSpaceDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public TopicSpaceDecoration(Context context) {
            spacing = DensityUtils.dp2px(10.0f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item, the first included, gets the spacing on its left and nothing on its
            // right. The strip therefore starts 10dp in from its edge, and the last item has no
            // inset after it.
            outRect.set(spacing, 0, 0, 0);
        }
    }
}
