/*
 * Supplies one page of third-level category rooms by passing the category id, paging and a flag to
 * ListObservableHelper.getLiveRoomsByType3.
 */
package com.evmeto.rush.roomlist.presenter;

import android.text.TextUtils;

import com.evmeto.rush.roomlist.helper.ListObservableHelper;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;

import java.util.List;

import rx.Observable;

public class ThirdLevelRoomListPresenter extends BaseRoomListPresenter<LiveRoomBean.RoomInfo> {


    @Override
    protected Observable<List<MulLiveItem<LiveRoomBean.RoomInfo>>> createRoomObservable(
            int apiType, int page, int pageSize, String... cateId) {
        // The flag is false only when cateId[1] equals "0". Anything else, null included, gives
        // true. cateId must hold at least two entries.
        return ListObservableHelper.getLiveRoomsByType3(
                getApi(),
                cateId[0],
                page,
                pageSize,
                !TextUtils.equals("0", cateId[1]));
    }

}
