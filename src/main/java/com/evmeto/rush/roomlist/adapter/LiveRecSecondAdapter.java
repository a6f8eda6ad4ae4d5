/*
 * Room list adapter that adds nothing to BaseRoomListAdapter and passes its MulLiveItem list of
 * RoomInfo straight through.
 */
package com.evmeto.rush.roomlist.adapter;

import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;

import java.util.List;

public class LiveRecSecondAdapter extends BaseRoomListAdapter {

    public LiveRecSecondAdapter(List<MulLiveItem<LiveRoomBean.RoomInfo>> data) {
        super(data);
    }
}
