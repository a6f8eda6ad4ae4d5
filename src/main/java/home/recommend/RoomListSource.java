package home.recommend;

import android.text.TextUtils;

import com.evmeto.rush.roomlist.model.LiveRoomBean;

import java.util.List;

import category.model.MultiTypeItem;
import ui.roomlist.RoomListRequests;
import rx.Observable;

public class RoomListSource extends PagedListPresenter<LiveRoomBean.RoomInfo> {
    @Override
    public Observable<List<MultiTypeItem<LiveRoomBean.RoomInfo>>> fetchData(int page, int offset, int limit, String... params) {
        String firstParam = params[0];
        String secondParam = params[1];
        return RoomListRequests.getLiveRooms(getApi(), firstParam, offset, limit, TextUtils.equals("1", secondParam));
    }
}
