/*
 * Behaves exactly like LiveRoomAdapter and adds no members of its own.
 */
package roomlist2;

import com.evmeto.rush.roomlist.model.LiveRoomBean;

import category.model.MultiTypeItem;

import java.util.List;

public class LiveRoomListAdapter extends LiveRoomAdapter {

    public LiveRoomListAdapter(List<MultiTypeItem<LiveRoomBean.RoomInfo>> data) {
        super(data);

    }
}
