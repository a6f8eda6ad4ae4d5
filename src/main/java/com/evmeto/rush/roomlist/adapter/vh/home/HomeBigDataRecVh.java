/*
 * Renders a home row with a title and a two-column grid of recommended live rooms. The constructor
 * wires the inner RecyclerView once, using a view pool supplied by the caller so cells can be
 * shared across rows. It backs the adapter with recRooms, which updateRooms refills in place
 * before notifying the adapter. HomeSecondCateVh reuses this grid and its click routing with its
 * own title and data.
 */
package com.evmeto.rush.roomlist.adapter.vh.home;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.list.common.RoomJumpHelper;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.adapter.LiveRoomAdapter;
import com.evmeto.rush.roomlist.model.LiveRecRoom;
import com.evmeto.rush.roomlist.model.home.HomeBigDataRec;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

import java.util.ArrayList;
import java.util.List;

public class HomeBigDataRecVh extends BaseViewHolder {

    /**
     * Handed to the adapter at construction, then cleared and refilled by updateRooms rather than
     * replaced.
     */
    private List<LiveRecRoom> recRooms;
    private LiveRoomAdapter adapter;

    public HomeBigDataRecVh(View itemView, RecyclerView.RecycledViewPool recycledViewPool) {
        super(itemView);
        RecyclerView roomList = getView(R.id.rec_room_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(roomList.getContext(), 2);
        roomList.setRecycledViewPool(recycledViewPool);
        roomList.setLayoutManager(gridLayoutManager);
        roomList.addItemDecoration(new MyItemDecoration());

        recRooms = new ArrayList<>();

        adapter = new LiveRoomAdapter(R.layout.module_list_item_rec_room_cate, recRooms);
        roomList.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Room data comes from the clicked cell's tag, not from the position argument; a
                // cell with no tag, or with a tag of another type, is ignored.
                Object object = view.getTag();
                if (object == null) {
                    return;
                }
                if (object instanceof LiveRecRoom) {
                    LiveRecRoom data = (LiveRecRoom) object;
                    // With no third-level category bean the item is a room, so the room opens and
                    // a tracking event carries the room id, dot position and category id.
                    // Otherwise the item stands for a category, and its info screen opens with the
                    // bean's second-level id and name, third-level id and vertical flag.
                    if (data.localRecCate3Bean == null) {
                        RoomJumpHelper.openRoom(view.getContext(), data);
                        DYPointManager.getInstance().track(
                                "10070010200C.1.1",
                                DotExt.obtain().set_room_id(data.roomId).set_pos(String.valueOf(data.localDotPos))
                                        .set_cate_id(data.cid2));
                    } else {
                        SecondCategoryInfoActivity.start(
                                view.getContext(),
                                data.localRecCate3Bean.localCate2Id,
                                data.localRecCate3Bean.localCate2Name,
                                data.localRecCate3Bean.cate3Id,
                                data.localRecCate3Bean.localIsVertical);
                    }
                }
            }
        });
    }

    public void bind(HomeBigDataRec data) {
        TextView textView = getView(R.id.title_tv);
        // The title is written only when its text differs, so an unchanged rebind skips setText.
        if (!TextUtils.equals(textView.getText(), DYResUtils.getString2(R.string.m_roomlist_bigdata_rec))) {
            textView.setText(R.string.m_roomlist_bigdata_rec);
        }

        // 大数据推荐数据
        updateRooms(data.hotRec);
    }

    protected void updateRooms(List<LiveRecRoom> roomList) {
        if (roomList == null) {
            return;
        }

        // The refresh is skipped when the sizes match and every incoming room is already held; for
        // example, the same three rooms in a new order count as unchanged.
        if (roomList.size() == recRooms.size() && recRooms.containsAll(roomList)) {
            return;
        }

        recRooms.clear();
        recRooms.addAll(roomList);

        adapter.notifyDataSetChanged();
    }

    private static class MyItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = DYDensityUtils.dpToPx(2.5f);

        public MyItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Even layout positions form the left column and get spacing on their right, while odd
            // positions get it on their left, so the two columns end up 5dp apart.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.set(0, 0, spacing, 0);
            } else {
                outRect.set(spacing, 0, 0, 0);
            }

        }
    }
}
