package roomlist2;

import com.evmeto.rush.roomlist.model.LiveRoomBean;

import category.model.MultiTypeItem;

import java.util.List;

/**
 * Rooms of a whole second-level category (page 0 of a category screen); the item types and binding are LiveRoomAdapter's.
 */
public class RoomListAdapter extends LiveRoomAdapter {

    public RoomListAdapter(List<MultiTypeItem<LiveRoomBean.RoomInfo>> data) {
        super(data);
    }
}
