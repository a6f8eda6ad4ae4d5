/*
 * Fetches nearby rooms for a paged category list, passing the coordinates, offset, limit and the
 * first three string parameters to the nearby-rooms request.
 */
package home.recommend;

import android.text.TextUtils;

import com.evmeto.rush.roomlist.model.LiveRoomBean;

import java.util.List;

import category.model.MultiTypeItem;
import rx.Observable;
import ui.roomlist.RoomListRequests;

public class LocationRoomPresenter extends PagedCategoryPresenter<LiveRoomBean.RoomInfo> {
    @Override
    public Observable<List<MultiTypeItem<LiveRoomBean.RoomInfo>>> fetchDataAt(int page, int offset, int limit, double latitude, double longitude, String... params) {
        // params needs at least four entries; the fourth turns the flag on only when it equals
        // "1".
        String firstParam = params[0];
        String secondParam = params[1];
        String thirdParam = params[2];
        boolean enabled = TextUtils.equals("1", params[3]);
        return RoomListRequests.getNearbyRooms(getApi(), firstParam, secondParam, thirdParam, longitude, latitude, offset, limit, enabled);
    }
}
