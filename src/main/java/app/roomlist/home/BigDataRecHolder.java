/*
 * Shows a titled two-column grid of recommended rooms inside one home-list row, using the
 * recycled-view pool passed in by the caller. The holder owns the rooms list that its adapter
 * displays, so updateRooms changes the content by refilling that same list and notifying the
 * adapter. An item click either opens a room and sends a tracking event, or opens a
 * second-category page when the item carries a third-category bean. SecondCateHolder extends this
 * class and reuses the grid and updateRooms.
 */
package app.roomlist.home;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.model.LiveRecRoom;
import com.evmeto.rush.roomlist.model.home.HomeBigDataRec;
import com.evmeto.sdk.dot2.DotExt;

import app.util.DensityUtils;
import app.util.ResourceUtils;

import dot.DotManager;

import java.util.ArrayList;
import java.util.List;

import roomlist2.RecRoomAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

import app.jump.RoomJumpHelper;

public class BigDataRecHolder extends BaseViewHolder {

    /**
     * Public so that subclasses can reach the adapter and its list. The adapter was built on
     * rooms, so the list has to be changed in place; assigning a new list to the field would leave
     * the adapter showing the old one.
     */
    public RecRoomAdapter adapter;
    public List<LiveRecRoom> rooms;

    public BigDataRecHolder(View itemView, RecyclerView.RecycledViewPool pool) {
        super(itemView);

        RecyclerView rec = (RecyclerView) getView(R.id.rec_room_rv);
        GridLayoutManager manager = new GridLayoutManager(rec.getContext(), 2);
        rec.setRecycledViewPool(pool);
        rec.setLayoutManager(manager);
        CardSpaceDecoration spaceDecoration = new CardSpaceDecoration();
        rec.addItemDecoration(spaceDecoration);

        rooms = new ArrayList<>();
        adapter = new RecRoomAdapter(R.layout.module_list_item_rec_room_cate, rooms);
        rec.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The room comes from the clicked view's tag, not from the position. A view
                // without a LiveRecRoom tag makes the click do nothing.
                Object obj = view.getTag();
                if (obj != null && obj instanceof LiveRecRoom) {
                    LiveRecRoom recRoom = (LiveRecRoom) obj;

                    // Only the room branch sends a tracking event. The second-category branch just
                    // opens the page.
                    if (recRoom.localRecCate3Bean == null) {
                        //房间
                        RoomJumpHelper.jumpToRoom(view.getContext(), recRoom);
                        DotManager dotManager = DotManager.getInstance();
                        dotManager.trackEvent("10070010200C.1.1",
                                DotExt.obtain()
                                        .set_room_id(recRoom.roomId)
                                        .set_pos(String.valueOf(recRoom.localDotPos))
                                        .set_cate_id(recRoom.cid2));
                    } else {
                        //二级分类
                        SecondCategoryInfoActivity.startSecondCategoryInfoWithCid3(
                                view.getContext(),
                                recRoom.localRecCate3Bean.localCate2Id,
                                recRoom.localRecCate3Bean.localCate2Name,
                                recRoom.localRecCate3Bean.cate3Id,
                                recRoom.localRecCate3Bean.localIsVertical);
                    }
                }
            }
        });

    }

    public void bindBigDataRec(HomeBigDataRec bigDataRec) {
        TextView title = (TextView) getView(R.id.title_tv);
        // The text is compared before it is set, so a rebind with the same title leaves the view
        // untouched.
        if (!TextUtils.equals(title.getText(), ResourceUtils.getString(R.string.m_roomlist_bigdata_rec))) {
            title.setText(R.string.m_roomlist_bigdata_rec);
        }

        updateRooms(bigDataRec.hotRec);

    }

    /**
     * A null list keeps the current rooms.
     */
    public void updateRooms(List<LiveRecRoom> list) {
        if (list == null) {
            return;
        }
        // A list of the same size whose entries are all already present counts as unchanged, so a
        // pure reordering is skipped. Current [a, b] with new [a, a] is also skipped, because a is
        // contained.
        if (list.size() == rooms.size() && rooms.containsAll(list)) {
            return;
        }
        rooms.clear();
        rooms.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public static class CardSpaceDecoration extends RecyclerView.ItemDecoration {

        public int spacing = DensityUtils.dp2px(2.5f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            // Even layout positions get 2.5dp on the right and odd positions get 2.5dp on the
            // left. This leaves a 5dp gap between the two columns and none at the outer edges.
            // Position 3, for example, is odd and gets its gap on the left.
            if (pos % 2 == 0) {
                outRect.set(0, 0, spacing, 0);
            } else {
                outRect.set(spacing, 0, 0, 0);
            }
        }
    }


}
