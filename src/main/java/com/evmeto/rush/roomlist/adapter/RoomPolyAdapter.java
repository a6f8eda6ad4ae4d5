/*
 * Binds each LiveRecRoom into the LiveRecRoomItem of the fixed module_list_item_rec_room_cate
 * layout. It sets no tag on the view, so a click handler cannot read the room back from it.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.LiveRecRoom;
import com.evmeto.rush.roomlist.widget.LiveRecRoomItem;

import java.util.List;

public class RoomPolyAdapter extends BaseQuickAdapter<LiveRecRoom, BaseViewHolder> {

    public RoomPolyAdapter(@Nullable List<LiveRecRoom> data) {
        super(R.layout.module_list_item_rec_room_cate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRecRoom item) {
        LiveRecRoomItem liveRoomItem = (LiveRecRoomItem) helper.getView(R.id.live_room_view);
        liveRoomItem.setupView(item);
    }
}
