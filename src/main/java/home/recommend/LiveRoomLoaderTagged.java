/*
 * Loads one page of recommended live rooms for a category through the shared request helper;
 * filters[0] is the category id, and filters[1] sets the flag for any value except "0".
 */
package home.recommend;

import android.text.TextUtils;

import com.evmeto.rush.roomlist.model.LiveRoomBean;

import java.util.List;

import rx.Observable;

import ui.roomlist.RoomListRequests;

import category.model.MultiTypeItem;

public class LiveRoomLoaderTagged extends PagedListPresenter<LiveRoomBean.RoomInfo> {

    @Override
    public Observable<List<MultiTypeItem<LiveRoomBean.RoomInfo>>>
    fetchData(int offset, int position, int step, String... filters) {
        // Callers must pass at least two filter strings, or indexing here or on the next line
        // throws ArrayIndexOutOfBoundsException.
        String cateId = filters[0];
        boolean useFlag = !TextUtils.equals("0", filters[1]);
        return RoomListRequests.getRecommendRooms(getApi(), cateId, position, step, useFlag);
    }
}
