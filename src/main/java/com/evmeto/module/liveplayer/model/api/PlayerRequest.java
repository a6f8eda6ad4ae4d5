/*
 * Static helpers that build PlayerApi calls for room info and audio or video stream addresses. The
 * signed helpers collect the login token, txdw status, hevc support and device info, pass
 * key/value pairs to buildRtmpEncryptBean, and send the resulting cptl, csign and time with the
 * request. Five helpers subscribe the given subscriber at once; getPlayerRtmpInfo instead returns
 * the Observable unsubscribed.
 */
package com.evmeto.module.liveplayer.model.api;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.http.MakeUrlClient;
import com.evmeto.lib.utils.DYDeviceUtils;
import app.util.NumberUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.model.bean.RtmpEncryptBean;
import com.evmeto.module.liveplayer.util.PlayerUtils;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import rx.Observable;
import rx.Subscription;

public class PlayerRequest {
    public static Subscription getRoomInfo(String roomId, APISubscriber<RoomInfoBean> subscriber) {
        return ServiceGenerator.create(PlayerApi.class).getRoomInfo(roomId,DYHostAPI.videoApiHost).subscribe(subscriber);
    }

    /**
     * Signing time is taken when this method runs, not at subscription, so a late subscription
     * sends an older time.
     */
    public static Observable<RoomRtmpInfo> getPlayerRtmpInfo(String roomId,String rate,String cdn){

        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Token stays empty when no user provider is routed or nobody is logged in, and that empty
        // value is still signed and sent.
        String token = "";
        if(userProvider != null && userProvider.isLogin())
            token = userProvider.getToken();
        String txdw = PlayerUtils.getFreeFlowStatus(DYBaseApplication.getInstance());
        PlayerConfig playerConfig = new PlayerConfig();

        PlayerApi api = ServiceGenerator.create(PlayerApi.class);

        // Whatever PlayerConfig reports, decoding settings enabled with HEVC off force hevcSupport
        // to 0 for both the signature and the request.
        String hevcSupport = playerConfig.getVideoH265Support();
        IModuleSettingsProvider settingsProvider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        if (settingsProvider != null && settingsProvider.isDecodeSettingEnabled() && !settingsProvider.isHevcEnabled()) {
            hevcSupport = "0";
        }

        String device = DYDeviceUtils.getDeviceInfo();

        // Keys and values pair by index, so hevc at index 4 signs hevcSupport; client_sys is
        // signed as android but is not a request parameter.
        RtmpEncryptBean rtmpEncryptBean = buildRtmpEncryptBean(roomId
                , new String[]{"token", "rate", "cdn", "txdw", "hevc", "device", "client_sys"}
                , new String[]{token, rate, cdn, txdw, hevcSupport, device, "android"});
        // The signing time goes out as name_time, so the signed time and the sent time match.
        return api.getPlayerStreamDetail(roomId,DYHostAPI.playClientHost,token,rate,cdn,txdw,hevcSupport,rtmpEncryptBean.cptl,rtmpEncryptBean.csign,device,String.valueOf(rtmpEncryptBean.time));
    }

    /**
     * Unsigned request with txdw fixed to 0; it subscribes at once and returns nothing.
     */
    public static void requestPlayerRtmpInfo(String roomId, String rate, String cdn, APISubscriber<RoomRtmpInfo> subscriber) {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        String token = "";
        if(userProvider != null && userProvider.isLogin())
            token = userProvider.getToken();
        ServiceGenerator.create(PlayerApi.class).getPlayerStream(roomId,DYHostAPI.playClientHost
                ,token, rate, cdn, "0").subscribe(subscriber);
    }

    public static Subscription getSignedRtmpInfo(String roomId,String token,APISubscriber<RoomRtmpInfo> subscriber){

        // No extra key/value pairs are passed to the signer here.
        RtmpEncryptBean rtmpEncryptBean = buildRtmpEncryptBean(roomId, (String[])null, null);
        return ServiceGenerator.create(PlayerApi.class).getAudioStreamSigned(roomId,DYHostAPI.liveBaseUrl,token,rtmpEncryptBean.cptl,rtmpEncryptBean.csign).subscribe(subscriber);
    }

    public static Subscription getAudioRtmpInfo(String roomId,String token,APISubscriber<RoomRtmpInfo> subscriber){
        // Unsigned audio request sent to liveBaseUrl, like the signed variant.
        return ServiceGenerator.create(PlayerApi.class).getAudioStream(roomId,DYHostAPI.liveBaseUrl,token).subscribe(subscriber);
    }


    public static Subscription getRtmpInfoByRate(String roomId, String rate, APISubscriber<RoomRtmpInfo> subscriber) {

        // Signs rate with txdw 0, and the request also sends txdw as 0, so both agree.
        RtmpEncryptBean rtmpEncryptBean = buildRtmpEncryptBean(roomId, new String[]{"rate", "txdw"}, new String[]{rate, "0"});

        return ServiceGenerator.create(PlayerApi.class).getPlayerStreamByDevice(roomId, DYHostAPI.playClientHost, rate, "0", rtmpEncryptBean.cptl, rtmpEncryptBean.csign, DYDeviceUtils.getDeviceInfo()).subscribe(subscriber);
    }

    // Signs the request parameters; falls back to empty values when signing fails
    private static RtmpEncryptBean buildRtmpEncryptBean(String roomId, String[]kays,String[]values){
        // Server time in seconds, shared by the signature and the returned bean.
        long time = DYNetTime.getServerTimeSeconds();
        String[] cptl_csign = MakeUrlClient.getInstance().getSignedArray(DYBaseApplication.getInstance(), NumberUtils.parseInt(roomId), time, DYUUIDUtils.getUUID()
                , kays, values, null, null);

        // Only a three-element result is used; null or any other length gives the empty-string
        // bean with the same time.
        if (cptl_csign != null && cptl_csign.length == 3) {
            return new RtmpEncryptBean(time,cptl_csign[0],cptl_csign[1],cptl_csign[2]);
        }else{
            return new RtmpEncryptBean(time, "", "", "");
        }
    }
}
