package home.recommend;

import android.text.TextUtils;

import com.evmeto.rush.roomlist.model.LiveRoomBean;

import java.util.List;

import item.ListItem;
import repo.RoomRepository;
import rx.Observable;

public class RoomListPresenter extends PagedListPresenter<LiveRoomBean.RoomInfo> {
    @Override
    public Observable<List<ListItem<LiveRoomBean.RoomInfo>>> loadData(int page, int offset, int limit, String... params) {
        String firstParam = params[0];
        String secondParam = params[1];
        return RoomRepository.loadRooms(getOwner(), firstParam, offset, limit, TextUtils.equals("1", secondParam));
    }
}
