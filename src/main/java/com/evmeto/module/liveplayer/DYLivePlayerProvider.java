/*
 * Implements the live module's provider interface by sending each call to a player activity, a
 * Flutter page, the floating live window, a context-scoped store or the ad cache. Two static
 * fields hold state shared across calls: requestLiveJson clears adInfo and fills it once an ad
 * arrives, and resumeLive reports a click on whatever adInfo holds, so it does nothing until such
 * a result has been stored. enterLiveRoom and createShotCallback work together so that a
 * screenshot taken by a VIP user is passed on to the report screen.
 */
package com.evmeto.module.liveplayer;

import app.beldafen.LiveFloatManager;
import app.beldafen.RoomInfoHolder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import room.config.LiveRoomConfig;
import room.config.PlayerConfig;

import screenshot.ScreenshotListener;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.screenshot.ShotActivity;
import com.evmeto.lib.screenshot.ShotResult;
import com.evmeto.liveplayer.activity.PlayerActivity;
import com.evmeto.liveplayer.audio.activity.AudioPlayerActivity;
import com.evmeto.liveplayer.mobile.activity.MobilePlayerActivity;
import com.evmeto.liveplayer.mvp.presenter.LiveRoomPresenter;
import com.evmeto.liveplayer.share.LPShare;
import com.evmeto.module.base.provider.IModuleFlutterProvider;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.room.report.ReportActivity;
import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.douyu.bean.DyAdBean;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.player.PlayerType;

import app.util.ScreenUtils;

import java.util.HashMap;

import io.flutter.plugin.common.MethodChannel;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import io.flutter.plugin.platform.PlatformView;

import flutter.FlutterNavigator;
import flutter.FlutterPageParams;

import ad.click.AdClickHandler;

import ad2.AdManager;

import ad3.ObtaNixCache;

import report.ReportConstants;

import eventbus.ContextStore;

import api.ApiSubscriber;

import aldeto.AldeToPlayer;

@Route
public class DYLivePlayerProvider implements IModuleLiveProvider {
    /**
     * Replaced each time createShotCallback runs, so it holds only the most recently built
     * listener.
     */
    public static ScreenshotListener shotCallback;

    /**
     * Cleared to null at the start of every requestLiveJson and read by resumeLive.
     */
    public static DyAdInfo adInfo;

    /**
     * Returns its argument so the stored value can be used inline.
     */
    public static DyAdInfo setAdInfo(DyAdInfo dyAdInfo) {
        adInfo = dyAdInfo;
        return dyAdInfo;
    }

    @Override
    public void enterLiveRoomWithSource(Context context, String source, String tag) {
        MobilePlayerActivity.start(context, source, tag);
    }

    @Override
    public void openLiveRecord(Context context, String path) {
        AudioPlayerActivity.start(context, path);
    }

    @Override
    public void openLivePlayback(Context context, String json) {
        // A null parse result stops here without showing any dialog.
        RoomInfoBean roomInfo = JSON.parseObject(json, RoomInfoBean.class);
        if (roomInfo == null) {
            return;
        }
        boolean isPortrait = ScreenUtils.isPortrait();
        // The context is cast to Activity, so any other Context throws ClassCastException.
        // Portrait picks VERTICAL_HALF, and anything else picks LANDSCAPE_FULL_NEW.
        LPShare share = new LPShare((Activity) context, isPortrait ? LPShare.Mode.VERTICAL_HALF : LPShare.Mode.LANDSCAPE_FULL_NEW, roomInfo);
        share.showShareDialog();
    }

    @Override
    public void openLiveCategory(Context context, String cid2) {
        IModuleFlutterProvider module = DYRouter.getInstance().navigation(IModuleFlutterProvider.class);
        // The Flutter page is used only when the module resolves and reports that Flutter is
        // running; otherwise the native PlayerActivity opens with the same cid2.
        if (module != null && module.isFlutterRunning()) {
            HashMap<String, Object> map = new HashMap<>();
            // The Flutter page receives cid2 under the key "rid".
            map.put("rid", cid2);
            FlutterPageParams request = new FlutterPageParams.Builder()
                    .pageName("live/player")
                    .arguments(map)
                    .build();
            FlutterNavigator.getInstance().openPage(request);
        } else {
            PlayerActivity.start(context, cid2);
        }
    }

    @Override
    public void reportLiveStat(String cid2) {
        new PlayerConfig().setVideoH265Support(cid2);
    }

    @Override
    public void setLiveRoomId(String cid2) {
        LiveRoomConfig.getInstance().setUserLevelSwitch(cid2);
    }

    @Override
    public String getLiveStatus(Context context) {
        // Reads the room id from the RoomInfoHolder stored for this context.
        return ContextStore.getInstance(context, RoomInfoHolder.class).getRoomIdOrEmpty();
    }

    @Override
    public void resumeLive() {
        // Nothing is reported until a requestLiveJson callback has stored an ad.
        if (adInfo != null) {
            AdClickHandler.handleClick(adInfo);
            AdManager.getInstance().clickAd(adInfo);
        }
    }

    @Override
    public boolean isLiveMode() {
        return LiveFloatManager.getInstance().isShowing();
    }

    @Override
    public PlatformView requestLiveInfo(String cid2, MethodChannel params) {
        return AldeToPlayer.getInstance(PlayerType.PLAYER_LIVE, cid2, params);
    }

    @Override
    public void stopLive() {
        // Closing happens only while the floating window is showing; releaseLive below applies the
        // same guard but pauses instead.
        if (LiveFloatManager.getInstance().isShowing()) {
            LiveFloatManager.getInstance().close();
        }
    }

    @Override
    public void releaseLive() {
        if (LiveFloatManager.getInstance().isShowing()) {
            LiveFloatManager.getInstance().pause();
        }
    }

    @Override
    public void enterLiveRoom(Context context, String caseId,
                              String caseType, String caseEvent) {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Non-VIP users are sent to the user center, which needs an Activity context. VIP users
        // get the screenshot screen, whose result goes to the listener built below.
        if (!userProvider.isVip()) {
            userProvider.openUserCenter((Activity) context);
        } else {
            ShotActivity.Companion.start(context, null, createShotCallback(context, caseId, caseType, caseEvent));
        }
    }

    public static ScreenshotListener createShotCallback(Context context, String caseId,
                                                        String caseType, String caseEvent) {
        // The anonymous listener captures context and the three strings. Assigning it to the
        // static field keeps a reference to it after this method returns.
        shotCallback = new ScreenshotListener() {
            @Override
            public void onResult(@NotNull ShotResult shotResult) {
                Bundle bundle = new Bundle();
                // The argument order maps caseId to room_id, caseType to anchorId and caseEvent to
                // anchorNickname.
                bundle.putString("room_id", caseId);
                bundle.putString("anchorId", caseType);
                bundle.putString("anchorNickname", caseEvent);
                // A failed shot, where getFlag is false, still opens the report screen, but with
                // an empty picture path.
                bundle.putString("shotPicPath", shotResult.getFlag() ? shotResult.getResult() : "");
                bundle.putInt("dot_type", 0);
                bundle.putString("jumpType", ReportConstants.FROM_LIVE);
                ReportActivity.startReportWithBundle(context, bundle);
            }
        };
        return shotCallback;
    }

    @Override
    public String getLiveRoomId(Activity activity) {
        // The result is "{}" when the activity is not one of the three player activities or has no
        // room info. An exception while filling the object is printed, and whatever was put before
        // it is still returned.
        JSONObject object = new JSONObject();
        try {
            if (activity instanceof MobilePlayerActivity || activity instanceof AudioPlayerActivity || activity instanceof PlayerActivity) {
                RoomInfoHolder roomInfoHolder = ContextStore.getInstance(activity, RoomInfoHolder.class);
                if (roomInfoHolder != null && roomInfoHolder.getRoomInfo() != null) {
                    putRoomFields(activity, object, roomInfoHolder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    @Override
    public void enterLiveRoomById(Context context, String roomId) {
        // The presenter is looked up from the context's store, so the request goes to the
        // presenter tied to that context.
        LiveRoomPresenter presenter = ContextStore.getInstance(context, LiveRoomPresenter.class);
        presenter.requestRoomInfo(roomId);
    }

    @Override
    public void requestLiveJson(Activity activity, String roomId, String id,
                                String type, ApiSubscriber<com.alibaba.fastjson.JSONObject> apiSubscriber) {
        // Cleared first so that resumeLive cannot act on the previous room's ad while this request
        // is pending or if it yields nothing.
        adInfo = null;
        ObtaNixCache.getInstance().requestAd(
                activity,
                3,
                "7113226",
                roomId,
                id,
                type,
                new ObtaNixCache.AdCallback() {
                    @Override
                    public void onResult(AdBean adBean, boolean timeout) {
                        // A timeout, a null ad or a missing DyAdBean each return without calling
                        // the subscriber, so adInfo stays null.
                        if (timeout) {
                            return;
                        }
                        if (adBean == null) {
                            return;
                        }
                        DyAdBean dyAdBean = adBean.getDyAdBean();
                        if (dyAdBean == null) {
                            return;
                        }
                        DyAdInfo dyAdInfo = new DyAdInfo(dyAdBean);
                        // Stored before the subscriber is notified, so resumeLive can already
                        // report a click once the JSON has been delivered.
                        setAdInfo(dyAdInfo);

                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("srcId", dyAdBean.getSrcid());
                        jsonObject.put("link", dyAdBean.getLink());
                        // Text comes from the ad's EcBean btext, next to srcId and link from the
                        // DyAdBean.
                        jsonObject.put("text", dyAdInfo.getEcBean().getBtext());
                        apiSubscriber.onNext(jsonObject);
                    }
                }
        );
    }

    @Override
    public boolean isLiveRunning(Context context) {
        LiveRoomPresenter presenter = ContextStore.getInstance(context, LiveRoomPresenter.class);
        // Reports whether the context's presenter has a follow request in flight.
        return presenter.isFollowRequesting();
    }

    private void putRoomFields(Activity activity, JSONObject object, RoomInfoHolder roomInfoHolder) throws JSONException {
        // Repeats the caller's null check, so the method stays safe to call on its own.
        if (roomInfoHolder != null && roomInfoHolder.getRoomInfo() != null) {
            RoomInfoBean roomInfoBean = roomInfoHolder.getRoomInfo();
            object.put("roomId", roomInfoBean.roomId);
            object.put("cateId1", roomInfoBean.cid1);
            object.put("cateId", roomInfoBean.cid2);
            object.put("cid3", roomInfoBean.cid3);
            object.put("avatar", roomInfoBean.ownerAvatar);
            object.put("nickname", roomInfoBean.nickname);
            object.put("anchorUid", roomInfoBean.ownerUid);
            object.put("roomType", roomInfoBean.roomType);
            object.put("isVertical", roomInfoBean.isVertical());
            // isAnchor and isAnchorGame are always false here.
            object.put("isAnchor", false);
            object.put("isAnchorGame", false);
            object.put("roomDetails", roomInfoHolder.getRoomInfo().showDetails);
            object.put("roomName", roomInfoHolder.getRoomInfo().roomName);
            object.put("cateName", roomInfoHolder.getRoomInfo().cate2Name);
            // True only when the activity is an AudioPlayerActivity.
            object.put("isAudio", activity instanceof AudioPlayerActivity);
            // Comparing with "1".equals makes a null value give false; "0" or any other string
            // also gives false.
            object.put("creditIllegal", "1".equals(roomInfoHolder.getRoomInfo().creditIllegal));
            object.put("roomShowType", roomInfoBean.showType);
        }
    }

}
