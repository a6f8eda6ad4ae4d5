/*
 * Supplies one page of live rooms for the base list presenter by forwarding a category value,
 * paging and a flag to ListObservableHelper.getLiveRoomsPage.
 */
package com.evmeto.rush.roomlist.presenter;

import android.text.TextUtils;

import com.evmeto.rush.roomlist.helper.ListObservableHelper;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;

import java.util.List;

import rx.Observable;

public class LiveRecSecondPresenter extends BaseRoomListPresenter<LiveRoomBean.RoomInfo> {

    @Override
    protected Observable<List<MulLiveItem<LiveRoomBean.RoomInfo>>> createRoomObservable(
            int apiType, int page, int size, String... params) {
        // params[0] is passed as the category value, and params[1] gives a flag that is true only
        // for exactly "1", so null or "true" give false.
        return ListObservableHelper.getLiveRoomsPage(getApi(),
                params[0],
                page, size,
                TextUtils.equals("1", params[1]));
    }
}
