/*
 * Binds a horizontally scrolling row of home-page topics. The constructor sets up the inner
 * RecyclerView, a TopicAdapter backed by the holder's own topics list, and a click handler. Later,
 * updateTopics replaces that list's contents and refreshes the adapter. Because the adapter and
 * the holder share one list instance, changing topics in place is how new data reaches the row.
 * The pos from the latest updateTopics call is kept and reported with each click.
 */
package com.evmeto.rush.roomlist.adapter.vh.home;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.list.common.RoomJumpHelper;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.adapter.TopicAdapter;
import com.evmeto.rush.roomlist.model.home.HomeTopic;
import com.evmeto.rush.roomlist.model.home.HomeTopicData;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

import java.util.ArrayList;
import java.util.List;

public class HomeTopicVh extends BaseViewHolder {

    /**
     * The same list instance is handed to topicAdapter, so it is cleared and refilled rather than
     * replaced; a new list would not reach the adapter.
     */
    private List<HomeTopic> topics;
    private TopicAdapter topicAdapter;
    /**
     * Row position taken from the last HomeTopicData, sent as the pos of the click tracking event.
     */
    private int position;

    public HomeTopicVh(View itemView) {
        super(itemView);
        RecyclerView recyclerView = getView(R.id.rec_cate_rv);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setInitialPrefetchItemCount(5);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new HomeTopicDecoration(itemView.getContext()));
        topics = new ArrayList<>();
        topicAdapter = new TopicAdapter(R.layout.module_roomlist_topic_item, topics);
        recyclerView.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                HomeTopic topic = topicAdapter.getItem(i);
                if (topic == null) {
                    return;
                }
                // 1: 直播间, 4: 二级分类
                if ("1".equals(topic.jumpType)) {
                    RoomJumpHelper.openRoomById(view.getContext(), topic.roomId, topic.getRoomCover(), topic.nrt, topic.isVertical);
                } else if ("4".equals(topic.jumpType)) {
                    SecondCategoryInfoActivity.startWithCate3(view.getContext(), topic.cate2Id, topic.cate2Name, topic.cate3Id, topic.isVerticalCate());
                }
                // Tracking runs for every non-null topic, including jump types other than 1 and 4
                // that open nothing.
                DYPointManager.getInstance().track("10070010200B.1.1", DotExt.obtain().set_room_id(topic.roomId).set_pos(String.valueOf(position)).set_child_id(topic.cate3Id));
            }
        });
    }

    public void updateTopics(HomeTopicData topicData) {
        if (topicData == null) {
            return;
        }
        // Stored before the empty check, so an empty topic list still updates the tracked position
        // while the old topics stay on screen.
        position = topicData.pos;
        List<HomeTopic> list = topicData.topics;
        if (list == null || list.isEmpty()) {
            return;
        }

        // Skips the refresh when the new list has the same size and holds every current topic,
        // judged by HomeTopic.equals. Order is ignored, so [a, b] arriving while [b, a] is shown
        // keeps the old order.
        if (list.size() == topics.size() && list.containsAll(topics)) {
            return;
        }

        topics.clear();
        topics.addAll(list);
        topicAdapter.notifyDataSetChanged();
    }

    private static class HomeTopicDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        HomeTopicDecoration(Context context) {
            spacing = DYDensityUtils.dpToPx(10.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every child, including the first, gets 10dp on its left and no other offset.
            outRect.set(spacing, 0, 0, 0);
        }
    }
}
