/*
 * Builds the Rx streams that fetch room lists, category tabs and third-level titles from
 * RoomListApi, and turns room results into MultiTypeItem wrappers. The three paged room calls
 * share toRoomItems for conversion and differ only in the first argument passed to getRoomList.
 * The nearby call signs its parameters with the server time before requesting and marks each
 * returned room as near.
 */
package ui.roomlist;

import com.evmeto.rush.roomlist.model.CateInfo;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.SecondCateCombineInfo;
import com.evmeto.rush.roomlist.model.ThirdTitleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.ApiConfig;
import app.config.ServerTime;
import app.context.AppConfig;
import category.model.MultiTypeItem;
import net.jalrenix.UrlSigner;
import roomlist.api.RoomListApi;
import rx.Observable;
import rx.functions.Func1;

public class RoomListRequests {

    /**
     * Emits null rather than an empty list when the response is null or its room list is null or
     * empty, because toRoomItems does so.
     */
    public static Observable<List<MultiTypeItem<LiveRoomBean.RoomInfo>>> getLiveRooms(RoomListApi roomListService, String cateId, int currentPage, int len, final boolean isNeedSpanSize) {
        return roomListService.getRoomList(2, cateId, currentPage, len, "android", ApiConfig.API_URL).map(new Func1<LiveRoomBean, List<MultiTypeItem<LiveRoomBean.RoomInfo>>>() {
            @Override
            public List<MultiTypeItem<LiveRoomBean.RoomInfo>> call(LiveRoomBean liveRoomBean) {
                return toRoomItems(liveRoomBean, isNeedSpanSize);
            }
        });
    }


    /**
     * Sends the same request as getLiveRooms, with 2 as the first getRoomList argument.
     */
    public static Observable<List<MultiTypeItem<LiveRoomBean.RoomInfo>>> getHotRooms(RoomListApi roomListService, String cateId, int currentPage, int len, final boolean isNeedSpanSize) {
        return roomListService.getRoomList(2, cateId, currentPage, len, "android", ApiConfig.API_URL).map(new Func1<LiveRoomBean, List<MultiTypeItem<LiveRoomBean.RoomInfo>>>() {
            @Override
            public List<MultiTypeItem<LiveRoomBean.RoomInfo>> call(LiveRoomBean liveRoomBean) {
                return toRoomItems(liveRoomBean, isNeedSpanSize);
            }
        });
    }

    /**
     * Matches getLiveRooms except that 3 is passed as the first getRoomList argument.
     */
    public static Observable<List<MultiTypeItem<LiveRoomBean.RoomInfo>>> getRecommendRooms(RoomListApi roomListService, String cateId, int currentPage, int len, final boolean isNeedSpanSize) {
        return roomListService.getRoomList(3, cateId, currentPage, len, "android", ApiConfig.API_URL).map(new Func1<LiveRoomBean, List<MultiTypeItem<LiveRoomBean.RoomInfo>>>() {
            @Override
            public List<MultiTypeItem<LiveRoomBean.RoomInfo>> call(LiveRoomBean liveRoomBean) {
                return toRoomItems(liveRoomBean, isNeedSpanSize);
            }
        });
    }

    /**
     * Passes the category id straight through and returns the API stream without any mapping or
     * error handling.
     */
    public static Observable<List<SecondCateCombineInfo>> getSecondCates(RoomListApi roomListService, String cateId) {
        return roomListService.getBatchCateRecommend(ApiConfig.API_URL, cateId);
    }

    /**
     * Any error from getHomeTabs becomes a single null emission followed by completion.
     * Subscribers therefore never see onError here and must handle a null list.
     */
    public static Observable<List<CateInfo>> getCates(RoomListApi roomListService, String cate1Id) {
        return roomListService
                .getHomeTabs(ApiConfig.API_URL, cate1Id)
                .onErrorReturn(new Func1<Throwable, List<CateInfo>>() {
                    @Override
                    public List<CateInfo> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    public static Observable<List<ThirdTitleBean>> getThirdTitles(RoomListApi roomListService, String cate2) {
        return roomListService.getThirdTitles(cate2, ApiConfig.API_URL);
    }

    public static Observable<List<MultiTypeItem<LiveRoomBean.RoomInfo>>> getNearbyRooms(RoomListApi roomListService, String cate1, String cate2, String cate3, double longitude, double latitude, int offset, int limit, final boolean isNeedSpanSize) {
        // params is used only to build the signature, and the request itself passes the same
        // values as separate arguments. files is passed empty.
        Map<String, String> params = new HashMap<>();
        Map<String, String> files = new HashMap<>();

        params.put("cate1_id", cate1);
        params.put("cate2_id", cate2);
        params.put("cate3_id", cate3);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));

        // The signature is computed from the endpoint path, the params map and the server time as
        // a string. The values later passed to getNearbyAnchors are the same ones put into params.
        String sign = UrlSigner.signUrlWithParams(AppConfig.application, "applivecompanion/getNearbyAnchorNew?", params, files, String.valueOf(ServerTime.getCurrentServerTime()));
        String timestamp = String.valueOf(ServerTime.getCurrentServerTime());

        Observable<List<LiveRoomBean.RoomInfo>> observable = roomListService.getNearbyAnchors(ApiConfig.CAPI_URL, cate1, cate2, cate3, longitude, latitude, offset, limit, sign, "rush", timestamp);

        return observable.map(new Func1<List<LiveRoomBean.RoomInfo>, List<MultiTypeItem<LiveRoomBean.RoomInfo>>>() {
            @Override
            public List<MultiTypeItem<LiveRoomBean.RoomInfo>> call(List<LiveRoomBean.RoomInfo> roomInfoList) {
                List<MultiTypeItem<LiveRoomBean.RoomInfo>> infoList = new ArrayList<>();
                // isNear is set on each room here, which makes bindNearRoomCard show the distance
                // text. toRoomItems does not touch isNear, so rooms from the other calls keep the
                // value the response gave.
                for (LiveRoomBean.RoomInfo roomInfo : roomInfoList) {
                    roomInfo.isNear = true;
                    // isNeedSpanSize only picks the first MultiTypeItem argument, 2 or 1; the
                    // second argument is 1 in both cases.
                    infoList.add(isNeedSpanSize ?
                            new MultiTypeItem<>(2, 1, roomInfo) :
                            new MultiTypeItem<>(1, 1, roomInfo));
                }
                return infoList;
            }
        });
    }

    /**
     * Wraps each room in list order. A null bean, a null list or an empty list all give null, not
     * an empty list, so callers must check for null.
     */
    public static List<MultiTypeItem<LiveRoomBean.RoomInfo>> toRoomItems(LiveRoomBean liveRoomBean, boolean isNeedSpanSize) {
        if (liveRoomBean == null) {
            return null;
        }

        List<LiveRoomBean.RoomInfo> roomList = liveRoomBean.list;
        List<MultiTypeItem<LiveRoomBean.RoomInfo>> infoList = null;

        if (roomList != null && !roomList.isEmpty()) {
            infoList = new ArrayList<>();
            for (LiveRoomBean.RoomInfo roomInfo : roomList) {
                infoList.add(isNeedSpanSize ?
                        new MultiTypeItem<>(2, 1, roomInfo) :
                        new MultiTypeItem<>(1, 1, roomInfo));
            }
        }
        return infoList;
    }

    /**
     * Same value as the platform argument written inline in each getRoomList call.
     */
    public static final String PLATFORM = "android";
}
