/*
 * Supplies the nearby-anchor request for a room list: the base presenter calls
 * createNearRoomObservable with paging and a location, and this class forwards them to
 * ListObservableHelper.getNearbyAnchors.
 */
package com.evmeto.rush.roomlist.presenter;

import android.text.TextUtils;

import com.evmeto.rush.roomlist.helper.ListObservableHelper;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;

import java.util.List;

import rx.Observable;

public class LiveRecSecondNearPresenter extends BaseNearRoomListPresenter<LiveRoomBean.RoomInfo> {

    @Override
    protected Observable<List<MulLiveItem<LiveRoomBean.RoomInfo>>> createNearRoomObservable(
            int apiType, int page, int size, double longitude,
            double latitude, String... params) {
        // params needs at least four entries: the first three pass through as strings, and the
        // fourth becomes a flag that is true only when it equals "1". Fewer entries throw
        // ArrayIndexOutOfBoundsException.
        return ListObservableHelper.getNearbyAnchors(
                getApi(),
                params[0],
                params[1],
                params[2],
                longitude, latitude, page, size,
                TextUtils.equals("1", params[3]));
    }
}
