/*
 * Loads one page of hot live rooms for a category through the shared request helper; args[0] is
 * the category id, and args[1] turns the tagged flag on for any value except "0".
 */
package home.recommend;

import android.text.TextUtils;

import com.evmeto.rush.roomlist.model.LiveRoomBean;

import java.util.List;

import rx.Observable;

import ui.roomlist.RoomListRequests;

import category.model.MultiTypeItem;

public class LiveRoomLoaderPlain extends PagedListPresenter<LiveRoomBean.RoomInfo> {

    @Override
    public Observable<List<MultiTypeItem<LiveRoomBean.RoomInfo>>>
    fetchData(int offset, int position, int step, String... args) {
        // Callers must pass at least two strings, or indexing here or on the next line throws
        // ArrayIndexOutOfBoundsException.
        String cateId = args[0];
        boolean isTagged = !TextUtils.equals("0", args[1]);
        return RoomListRequests.getHotRooms(getApi(), cateId, position, step, isTagged);
    }
}
