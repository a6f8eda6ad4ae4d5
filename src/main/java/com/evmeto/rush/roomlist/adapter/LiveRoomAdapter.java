/*
 * Binds each LiveRecRoom into a LiveRecRoomItem inside a layout the caller chooses, which must
 * contain that view under live_room_view.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.LiveRecRoom;
import com.evmeto.rush.roomlist.widget.LiveRecRoomItem;

import java.util.List;

public class LiveRoomAdapter extends BaseQuickAdapter<LiveRecRoom, BaseViewHolder> {

    public LiveRoomAdapter(int layoutResId, @Nullable List<LiveRecRoom> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRecRoom item) {
        LiveRecRoomItem liveRecRoomItem = (LiveRecRoomItem) helper.getView(R.id.live_room_view);
        liveRecRoomItem.setupView(item);
        // The room is stored as the view's tag, so a click handler can read back the bound item
        // from the view alone.
        liveRecRoomItem.setTag(item);
    }
}
