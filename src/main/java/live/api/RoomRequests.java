/*
 * Builds the room info and stream address requests declared in RoomApi and picks the host
 * constant, user token and any signature for each. Signed requests first go through
 * encryptRtmpParams, which reads the server time and asks UrlClient for three strings that go into
 * an RtmpEncryptBean along with that time. Most helpers subscribe the given subscriber at once.
 * buildRoomRtmpObservable instead returns an unsubscribed Observable, so the caller decides when
 * the request runs.
 */
package live.api;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.model.bean.RtmpEncryptBean;

import app.config.ApiConfig;
import app.config.ServerTime;
import app.config.ServiceFactory;
import app.player.util.FreeFlowHelper;
import app.util.DeviceInfo;
import app.util.NumberUtils;
import network.url.UrlClient;
import room.config.PlayerConfig;

import app.rx.SimpleSubscriber;

import rx.Observable;
import rx.Subscription;

public class RoomRequests {

    public static Subscription fetchRoomInfo(String roomId, SimpleSubscriber<RoomInfoBean> subscriber) {
        return ServiceFactory
                .createService(RoomApi.class)
                .getRoomInfo(roomId, ApiConfig.API_URL)
                .subscribe(subscriber);
    }

    public static Subscription fetchRoomRtmpEncrypted(String roomId, String uid, SimpleSubscriber<RoomRtmpInfo> subscriber) {
        // Both parameter arrays are null, so, unlike the player requests, no extra name and value
        // pairs are handed to the signer.
        RtmpEncryptBean args = encryptRtmpParams(roomId, null, null);
        return ServiceFactory
                .createService(RoomApi.class)
                .getAudioRtmpInfoSigned(roomId, ApiConfig.CAPI_URL, uid, args.cptl, args.csign)
                .subscribe(subscriber);
    }

    public static Subscription fetchRoomRtmp(String roomId, String uid, SimpleSubscriber<RoomRtmpInfo> subscriber) {
        return ServiceFactory
                .createService(RoomApi.class)
                .getAudioRtmpInfo(roomId, ApiConfig.CAPI_URL, uid)
                .subscribe(subscriber);
    }

    public static Observable<RoomRtmpInfo> buildRoomRtmpObservable(String roomId, String rate, String cdn) {

        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // The uid is used as the token only for a VIP user. With no user provider or a non-VIP
        // user, an empty token is sent.
        String uid = userProvider != null && userProvider.isVip() ? userProvider.getUid() : "";

        String txdw = FreeFlowHelper.getFreeFlowFlag(DYBaseApplication.getInstance());

        PlayerConfig config = new PlayerConfig();
        RoomApi roomApi = ServiceFactory.createService(RoomApi.class);

        String hevc = config.getVideoH265Support();
        IModuleSettingsProvider settingsProvider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        if (settingsProvider != null) {
            // hevc is replaced with "0" only when settings block it and do not also allow it.
            // Otherwise the value from PlayerConfig stands.
            if (settingsProvider.isHevcBlocked() && !settingsProvider.isHevcAllowed()) {
                hevc = "0";
            }
        }

        String device = DYDeviceUtils.getDashedModel();

        // Names and values are handed to the signer by position, so both arrays must keep the same
        // order and length. client_sys is passed to the signer but is not one of the query
        // parameters of the request below.
        String[] params = new String[]{"token", "rate", "cdn", "txdw", "hevc", "device", "client_sys"};
        String[] values = new String[]{uid, rate, cdn, txdw, hevc, device, "android"};

        RtmpEncryptBean args = encryptRtmpParams(roomId, params, values);

        // name_time carries the same server time that was used for signing, taken from the bean.
        return roomApi.getPlayerStreamInfoV2(roomId, ApiConfig.PLAY_CLIENT_CDN_URL, uid, rate, cdn, txdw, hevc, args.cptl, args.csign, device, String.valueOf(args.time));
    }

    public static void fetchRoomRtmpBasic(String roomId, String rate, String cdn, SimpleSubscriber<RoomRtmpInfo> subscriber) {

        String uid = "";
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider != null) {
            if (userProvider.isVip())
                uid = userProvider.getUid();
        }

        ServiceFactory
                .createService(RoomApi.class)
                .getPlayerRtmpInfo(roomId, ApiConfig.PLAY_CLIENT_CDN_URL, uid, rate, cdn, "0")
                .subscribe(subscriber);
    }

    public static Subscription fetchRoomRtmpByRate(String roomId, String rate, SimpleSubscriber<RoomRtmpInfo> subscriber) {

        // txdw is fixed to "0" and the same value is both signed and sent. This variant sends no
        // token.
        String txdw = "0";
        String[] params = new String[]{"rate", "txdw"};
        String[] values = new String[]{rate, txdw};

        RtmpEncryptBean args = encryptRtmpParams(roomId, params, values);

        String device = DYDeviceUtils.getDashedModel();

        return ServiceFactory
                .createService(RoomApi.class)
                .getPlayerStreamInfo(roomId, ApiConfig.PLAY_CLIENT_CDN_URL, rate, txdw, args.cptl, args.csign, device)
                .subscribe(subscriber);
    }

    /**
     * Reads the server clock once and uses that one timestamp both for the signer and for the
     * returned bean. The room id string goes through NumberUtils.parseInt first. Callers always
     * get a non-null bean whose cptl and csign can be read without a null check.
     */
    public static RtmpEncryptBean encryptRtmpParams(String roomId, String[] params, String[] values) {
        long ts = ServerTime.getCurrentServerTime();
        String[] args = UrlClient.getInstance()
                .getVideoAuthParams(
                        DYBaseApplication.getInstance(),
                        NumberUtils.parseInt(roomId),
                        ts, DeviceInfo.getDeviceId(),
                        params, values, null, null);

        // fall back to empty signature fields when the result is not the expected triple
        if (args != null && args.length == 3) {
            return new RtmpEncryptBean(ts, args[0], args[1], args[2]);
        } else {
            return new RtmpEncryptBean(ts, "", "", "");
        }
    }
}
