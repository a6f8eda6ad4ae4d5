/*
 * Wraps room list network calls as RxJava 1 observables and converts their responses into items
 * for the room list adapters. Each room call maps its raw response through toMulLiveItems or an
 * equivalent loop. That wrapping turns every room into a MulLiveItem whose first value is 2 when
 * isLandscapeThirdTitle is set and 1 otherwise. The nearby-anchor call also signs its query
 * parameters with the server time before calling the API. All requests use host constants from
 * DYHostAPI, and the three category room calls send PLATFORM as the platform value.
 */
package com.evmeto.rush.roomlist.helper;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.model.CateInfo;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.LiveRoomBean.RoomInfo;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.rush.roomlist.model.SecondCateCombineInfo;
import com.evmeto.rush.roomlist.model.ThirdTitleBean;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.net.utils.DYEncryptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 列表数据接口的辅助类
 */
public class ListObservableHelper {
    public static final String PLATFORM = "android";

    public static Observable<List<MulLiveItem<RoomInfo>>> getLiveRooms(RoomListApi roomListApi, String secondCateId
            , int offset, final int limit, final boolean isLandscapeThirdTitle) {
        // This call passes 2 as the first argument together with a second-category id, while
        // getLiveRoomsByType3 passes 3 with a third-title id to the same API method; offset and
        // limit pass straight through.
        return roomListApi.getRoomListByCate(
                2, secondCateId, offset, limit, PLATFORM, DYHostAPI.videoApiHost)
                .map(new Func1<Object, List<MulLiveItem<RoomInfo>>>() {
                    @Override
                    public List<MulLiveItem<RoomInfo>> call(Object liveRoomBean) {
                        // The response arrives as Object and is cast to LiveRoomBean; a null or
                        // empty room list maps to a null emission, not an empty list.
                        return toMulLiveItems((LiveRoomBean) liveRoomBean, isLandscapeThirdTitle);
                    }
                });
    }

    public static Observable<List<MulLiveItem<RoomInfo>>> getLiveRoomsPage(RoomListApi roomListApi, String secondCateId, int pageType, int pageSize, final boolean isLandscapeThirdTitle) {
        // Same request as getLiveRooms, with pageType and pageSize placed in the offset and limit
        // argument slots.
        return roomListApi.getRoomListByCate(
                2, secondCateId, pageType, pageSize, PLATFORM, DYHostAPI.videoApiHost)
                .map(new Func1<Object, List<MulLiveItem<RoomInfo>>>() {
                    @Override
                    public List<MulLiveItem<RoomInfo>> call(Object liveRoomBean) {
                        return toMulLiveItems((LiveRoomBean) liveRoomBean, isLandscapeThirdTitle);
                    }
                });
    }


    public static Observable<List<MulLiveItem<RoomInfo>>> getLiveRoomsByType3(RoomListApi roomListApi, String thirdTitleId
            , int offset, final int limit, final boolean isLandscapeThirdTitle) {
        return roomListApi.getRoomListByCate(
                3, thirdTitleId, offset, limit, PLATFORM, DYHostAPI.videoApiHost)
                .map(new Func1<Object, List<MulLiveItem<RoomInfo>>>() {
                    @Override
                    public List<MulLiveItem<RoomInfo>> call(Object liveRoomBean) {
                        return toMulLiveItems((LiveRoomBean) liveRoomBean, isLandscapeThirdTitle);
                    }
                });
    }

    public static Observable<List<ThirdTitleBean>> getThirdTitles(RoomListApi roomListApi, String secondCateId) {
        return roomListApi.getThirdTitles(secondCateId, DYHostAPI.videoApiHost);
    }

    public static Observable<List<CateInfo>> getCateInfos(RoomListApi roomListApi, String categoryId) {
        // An error becomes a null item followed by completion, so subscribers see onNext(null)
        // instead of onError and have to treat null as the failure case.
        return roomListApi.getTabCateInfo(DYHostAPI.videoApiHost, categoryId).onErrorReturn(new Func1<Throwable, List<CateInfo>>() {
            @Override
            public List<CateInfo> call(Throwable throwable) {
                return null;
            }
        });
    }

    public static Observable<List<SecondCateCombineInfo>> getSecondCateCombines(RoomListApi roomListApi, String categoryId) {
        return roomListApi.getBatchCateRec(DYHostAPI.videoApiHost, categoryId);
    }

    public static Observable<List<MulLiveItem<RoomInfo>>> getNearbyAnchors(RoomListApi roomListApi, String cate1Id,
                                                                           String cate2Id, String cate3Id, double lng, double lat, int offset, int limit,
                                                                           final boolean isLandscapeThirdTitle) {
        // This map is used only to compute the signature; the request itself passes the same
        // values as separate arguments, and bonusParams stays empty.
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> bonusParams = new HashMap<>();
        params.put("cate1_id", cate1Id);
        params.put("cate2_id", cate2Id);
        params.put("cate3_id", cate3Id);
        // Numbers are put in the map in their String.valueOf form, so an offset of 0 is signed as
        // "0".
        params.put("longitude", String.valueOf(lng));
        params.put("latitude", String.valueOf(lat));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));

        // The signature covers the path, the parameter map and the current server time in seconds;
        // rndtime is then read from the server clock again for the request.
        String sign = DYEncryptionUtil.buildSignedUrlFromMap(DYEnvConfig.application, "applivecompanion/getNearbyAnchorNew?", params, bonusParams, String.valueOf(DYNetTime.getServerTimeSeconds()));
        String rndtime = String.valueOf(DYNetTime.getServerTimeSeconds());

        return roomListApi.getNearbyAnchors(DYHostAPI.liveBaseUrl, cate1Id, cate2Id, cate3Id, lng, lat, offset, limit, sign, "rush", rndtime).map(new Func1<List<RoomInfo>, List<MulLiveItem<RoomInfo>>>() {
            @Override
            public List<MulLiveItem<RoomInfo>> call(List<RoomInfo> roomBeen) {
                List<MulLiveItem<RoomInfo>> mulLiveItems = new ArrayList<>();
                for (RoomInfo roomInfo : roomBeen) {
                    // Marks each room as coming from the nearby list before wrapping it, using the
                    // same 2-or-1 item choice as toMulLiveItems.
                    roomInfo.isNear = true;
                    mulLiveItems.add(isLandscapeThirdTitle ? new MulLiveItem<RoomInfo>(2, 1, roomInfo) : new MulLiveItem<RoomInfo>(1, 1, roomInfo));
                }
                return mulLiveItems;
            }
        });
    }

    public static List<MulLiveItem<RoomInfo>> toMulLiveItems(LiveRoomBean liveRoomBean, boolean isLandscapeThirdTitle) {
        // Returns null, not an empty list, when the bean or its list is null or empty. Otherwise
        // it returns one item per room in response order; for example, three rooms with
        // isLandscapeThirdTitle false give three items built as (1, 1, room).
        if (liveRoomBean == null) {
            return null;
        } else if (liveRoomBean.list == null || liveRoomBean.list.isEmpty()) {
            return null;
        }

        List<RoomInfo> roomBeen = liveRoomBean.list;
        List<MulLiveItem<RoomInfo>> mulLiveItems = new ArrayList<>();
        for (RoomInfo roomInfo : roomBeen) {
            mulLiveItems.add(isLandscapeThirdTitle ? new MulLiveItem<RoomInfo>(2, 1, roomInfo) : new MulLiveItem<RoomInfo>(1, 1, roomInfo));
        }
        return mulLiveItems;
    }
}
