package home.recommend;

import android.text.TextUtils;

import com.evmeto.rush.roomlist.model.LiveRoomBean;

import java.util.List;

import category.model.MultiTypeItem;
import repo.RoomRepository;
import rx.Observable;

public class LocationRoomPresenter extends LocationListPresenter<LiveRoomBean.RoomInfo> {
    @Override
    public Observable<List<MultiTypeItem<LiveRoomBean.RoomInfo>>> loadData(int page, int offset, int limit, double latitude, double longitude, String... params) {
        String firstParam = params[0];
        String secondParam = params[1];
        String thirdParam = params[2];
        boolean enabled = TextUtils.equals("1", params[3]);
        return RoomRepository.loadLocationRooms(getOwner(), firstParam, secondParam, thirdParam, latitude, longitude, offset, limit, enabled);
    }
}
