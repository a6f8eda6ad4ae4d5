package roomlist2;

import com.evmeto.rush.roomlist.model.LiveRoomBean;

import category.model.MultiTypeItem;

import java.util.List;

/**
 * Rooms of one third-level category; the item types and binding are LiveRoomAdapter's.
 */
public class RoomGridAdapter extends LiveRoomAdapter {

    public RoomGridAdapter(List<MultiTypeItem<LiveRoomBean.RoomInfo>> data) {
        super(data);
    }
}
