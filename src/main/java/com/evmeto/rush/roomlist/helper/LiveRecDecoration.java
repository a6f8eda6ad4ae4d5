/*
 * Adds horizontal insets to the two-column room cells of a LiveRecAdapter list. Section headers,
 * cells without a room, other adapters and out-of-range positions keep the base class's offsets.
 */
package com.evmeto.rush.roomlist.helper;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.rush.roomlist.adapter.LiveRecAdapter;
import com.evmeto.rush.roomlist.model.LiveRecRoom;
import com.evmeto.rush.roomlist.model.LiveRecSectionEntity;

public class LiveRecDecoration extends RecyclerView.ItemDecoration {
    private int spacing = DYDensityUtils.dip2px(8.0F); // default 8dp
    private int bottomOffset = 0; // default 0
    private int leftOffset = DYDensityUtils.dip2px(2.0F);
    private int rightOffset = DYDensityUtils.dip2px(2.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) return;

        int position = parent.getLayoutManager().getPosition(view);
        adapter.getItemViewType(position);

        if (adapter instanceof LiveRecAdapter) {
            LiveRecAdapter itemAdapter = (LiveRecAdapter) adapter;
            // Guards against positions outside the adapter's current items before getItem is
            // called.
            if (position < 0 || position >= itemAdapter.getItemCount())
                return;

            LiveRecSectionEntity sectionEntity = (LiveRecSectionEntity) itemAdapter.getItem(position);
            if (sectionEntity == null || sectionEntity.isHeader)
                return;

            LiveRecRoom liveRecRoom = sectionEntity.t;
            if (liveRecRoom == null) return;

            // 双列类型
            if (liveRecRoom.isLeftRoom) {
                // Left cells get an inset on their right edge and right cells on their left. With
                // the 2dp defaults the two columns are 4dp apart and the outer edges get nothing.
                // bottomOffset is 0, so rows get no extra vertical gap.
                outRect.set(0, 0, leftOffset, bottomOffset);
            } else {
                outRect.set(rightOffset, 0, 0, bottomOffset);
            }
        }
    }
}
