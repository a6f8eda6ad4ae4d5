/*
 * Passes its MulLiveItem list of RoomInfo to BaseRoomListAdapter and adds no behavior of its own.
 */
package com.evmeto.rush.roomlist.adapter;

import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;

import java.util.List;

public class SecondLevelRoomListAdapter extends BaseRoomListAdapter {

    public SecondLevelRoomListAdapter(List<MulLiveItem<LiveRoomBean.RoomInfo>> data) {
        super(data);
    }
}
