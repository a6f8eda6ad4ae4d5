/*
 * Drives a live room screen: loadRoomInfo fetches room data, stores it in the shared
 * RoomInfoManager and connects the danmu channel, while startPlay requests the stream URL and
 * hands it to the view. The roomId field, set by loadRoomInfo, is what the lifecycle callbacks and
 * the delayed link PK reloads later use. clearMixedUrl carries a one-shot flag from a link PK
 * start to the next stream response. Registration in the constructor is paired in onDestroy, and
 * APM traces are opened and closed in matching pairs keyed per room.
 */
package com.evmeto.module.liveplayer.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evmeto.dot.sdk.util.DYDotExtUtils;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.utils.DYNetUtils;
import app.util.NumberUtils;
import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.liveplayer.danmu.LiveDanmuManager;
import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.liveplayer.danmu.utils.DanmakuHelper;
import com.evmeto.module.base.event.LoginSuccessMsgEvent;
import com.evmeto.module.liveplayer.common.LinkPkUserManager;
import com.evmeto.module.liveplayer.common.RoomInfoManager;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;
import com.evmeto.module.liveplayer.dot.amp.ApmManager;
import com.evmeto.module.liveplayer.dot.heart.LiveWatchTask;
import com.evmeto.module.liveplayer.model.api.PlayerApi;
import com.evmeto.module.liveplayer.model.api.PlayerRequest;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.model.event.CheckCatonUploadEvent;
import com.evmeto.module.liveplayer.mvp.contract.IBaseLiveContract;
import com.evmeto.module.liveplayer.util.ProviderUtil;
import com.evmeto.module.liveplayer.util.constant.LPConst;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.pelsatia.injection.PelsaTiaHost;
import com.orhanobut.logger.MasterLog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.Subscription;

public class BaseLivePresenter extends LiveMvpPresenter<IBaseLiveContract.IBaseLiveView>
        implements DanmakuHelper.Callback, IBaseLiveContract.IBaseLivePresenter {

    private static final int MSG_LINK_PK_DELAY = 1003;
    private DanmakuHelper danmakuHelper;
    private MyHandler handler;
    private boolean clearMixedUrl;
    private String roomId;

    private LiveDanmuManager danmuManager;
    private Subscription rtmpSubscription;
    private Subscription roomInfoSubscription;
    private LinkPkUserManager linkPkUserManager;
    private PlayerApi playerApi;

    public BaseLivePresenter(Context context) {
        super(context);
        // Lets onEventMainThread(LoginSuccessMsgEvent) receive login events so the danmu
        // connection can be re-established.
        EventBus.a().register(this);
        // onDestroy unregisters this from PelsaTiaHost.
        PelsaTiaHost.getInstance().register(this);
        // Calling getDanmuManager here creates the danmu manager at construction, so danmakuHelper
        // and every later caller share one instance.
        danmakuHelper = new DanmakuHelper(getDanmuManager(), this);
        // Needs a thread with a Looper, since the no-argument Handler constructor binds to the
        // constructing thread's looper.
        handler = new MyHandler(this);
    }

    protected int getPresenterType() {
        return 2;
    }

    private PlayerApi getPlayerApi() {
        if (playerApi == null) {
            playerApi = ServiceGenerator.create(PlayerApi.class);
        }
        return playerApi;
    }

    private LiveDanmuManager getDanmuManager() {
        if (danmuManager == null) {
            danmuManager = new LiveDanmuManager(2);
        }
        return danmuManager;
    }

    public void loadRoomInfo(final String roomId) {
        //apm 进直播间起点

        final String key = ApmManager.getRoomKey(getLiveContext(), roomId);
        // Closes the UI stage trace for this room and opens the room-info traces that onNext or
        // onFailure close.
        ApmManager.getInstance().endTrace("rml_fs_c|prf_pl_ui", key, "0");
        ApmManager.getInstance().startTrace("rml_fs_c|prf_pl_ro", key);
        ApmManager.getInstance().startTrace("rml_fs_h|prf_pl_ro", key);

        // Must run before roomId is overwritten, because it closes the danmu of the previously
        // loaded room. On the first call that id is still null. It passes false, as onStop does,
        // rather than the true used in onDestroy.
        getDanmuManager().closeDanmu(this.roomId, false);
        this.roomId = roomId;

        // Kept so cancelRoomInfoRequest can unsubscribe it; a newer call simply overwrites it.
        roomInfoSubscription = getPlayerApi().getRoomInfo(roomId, DYHostAPI.videoApiHost).subscribe(new APISubscriber<RoomInfoBean>() {
            @Override
            public void onNext(RoomInfoBean roomInfoBean) {
                // A detached view drops the result and leaves the room-info traces open.
                if (!isViewAttached()) {
                    return;
                }
                // Stored before the view is notified, so onRoomInfoSuccess and later resumeDanmu
                // calls can read this bean.
                LPManagerPolymer.getManager(getLiveContext(), RoomInfoManager.class).setRoomInfo(roomInfoBean);
                //apm 进直播间终点
                final String str = ApmManager.getRoomKey(getLiveContext(), roomId);
                ApmManager.getInstance().endTrace("rml_fs_c|prf_pl_ro", str, "0");
                ApmManager.getInstance().endTrace("rml_fs_h|prf_pl_ro", str, "0");

                getLiveView().onRoomInfoSuccess();
                getDanmuManager().connectDanmu(roomInfoBean.roomId, roomInfoBean.roomDanmuInfo.danmuServerInfos);
            }

            @Override
            protected void onFailure(int code, String msg, Throwable throwable) {
                if (!isViewAttached()) {
                    return;
                }
                // Clearing the stored bean makes resumeDanmu fall back to reloading room info
                // instead of reconnecting.
                LPManagerPolymer.getManager(getLiveContext(), RoomInfoManager.class).setRoomInfo(null);
                //apm 进直播间请求失败
                final String str = ApmManager.getRoomKey(getLiveContext(), roomId);
                ApmManager.getInstance().endTrace("rml_fs_c|prf_pl_ro", str, String.valueOf(code));
                ApmManager.getInstance().endTrace("rml_fs_h|prf_pl_ro", str, String.valueOf(code));
                getLiveView().onRoomInfoError(code, msg);
            }
        });

    }

    public void startPlay(String roomId) {
        if (!isViewAttached()) {
            return;
        }
        //启动定时卡顿上报
        postEvent(LiveWatchTask.class,new CheckCatonUploadEvent());
        // The event is posted before the network check, so it goes out even when the mobile tip is
        // shown. The tip blocks play only when mobile play is not allowed, a network is up, it is
        // not Wi-Fi, and play has not been confirmed. With no network at all, the request below is
        // still attempted.
        boolean networkAvailable = DYNetUtils.isNetworkAvailable();
        boolean notWifi = !DYNetUtils.isWifi();

        if (!ProviderUtil.isMobilePlayAllowed() && networkAvailable && notWifi && !LPConst.mobilePlayConfirmed) {
            getLiveView().showMobileNetworkTip();
        } else {
            getLiveView().hideMobileNetworkTip();
            getLiveView().showLoading();
            // The running player is stopped before the new URL is requested.
            getLiveView().stopPlayer();
            final String rate = getPlayerRate() + "";
            String cdnKey = getPlayerCdn();
            final String key = ApmManager.getRoomKey(getLiveContext(), roomId);
            ApmManager.getInstance().startTrace("rml_fs_c|prf_pl_rt", key);
            ApmManager.getInstance().startTrace("rml_fs_h|prf_pl_rt", key);
            // Stored so cancelRtmpRequest can unsubscribe it; this first attempt passes isRetry
            // false.
            rtmpSubscription = PlayerRequest.requestRtmp(roomId, rate, cdnKey)
                    .subscribe(createRtmpSubscriber(roomId, rate, cdnKey, false));
        }
    }

    private APISubscriber<RoomRtmpInfo> createRtmpSubscriber(final String roomId, final String
            rate, final String cdnKey, final boolean isRetry) {
        // Captured when the subscriber is built, so each attempt, including the retry, times
        // itself from its own creation.
        final long url_start = System.currentTimeMillis();
        return new APISubscriber<RoomRtmpInfo>() {
            @Override
            public void onNext(RoomRtmpInfo roomRtmpInfo) {
                // Timing is logged before the attach check, so it is recorded even when the result
                // is then dropped.
                StepLog.logState("LiveTime", StepLog.STATE.SUCCESS, "consume time for url is " + (System.currentTimeMillis() - url_start));
                if (!isViewAttached()) {
                    return;
                }

                // One-shot: a link PK start sets the flag, and the first successful response after
                // it has mixedUrl blanked and the flag reset.
                if (clearMixedUrl) {
                    roomRtmpInfo.mixedUrl = "";
                    clearMixedUrl = false;
                }
                //apm 播放流请求终点
                final String str = ApmManager.getRoomKey(getLiveContext(), roomId);
                ApmManager.getInstance().endTrace("rml_fs_c|prf_pl_rt", str, "0");
                ApmManager.getInstance().endTrace("rml_fs_h|prf_pl_rt", str, "0");
                // After ending the stream-request traces, opens the next-stage traces under the
                // same key.
                ApmManager.getInstance().startTrace("rml_fs_c|prf_pl_ss", str);
                ApmManager.getInstance().startTrace("rml_fs_h|prf_pl_ss", str);
                getLiveView().onRtmpSuccess(roomRtmpInfo);
            }

            @Override
            protected void onFailure(int errorCode, String msg, Throwable throwable) {
                StepLog.logState("LiveTime", StepLog.STATE.FAILED, "consume time for url is " + (System.currentTimeMillis() - url_start));
                MasterLog.error("Singlee getRtmpSubscriber code :" + errorCode + "  msg :" + msg);
                if (!isViewAttached()) {
                    return;
                }
                //apm 播放流请求失败
                if (!isRetry) {//重试的 请求错误不记录 已第一次为准
                    String code = DYDotExtUtils.toExt("errorcode", String.valueOf(errorCode));
                    ApmManager.getInstance().reportEvent("room_op_fail", roomId, code);
                }

                // Only a first failure with 2006 is retried, and only once, through
                // requestRtmpAgain with isRetry true. Any failure of the retry falls to the else
                // branch: for example, 2006 followed by 2006 again ends in showErrorView.
                if (errorCode == 2006 && !isRetry) {
                    PlayerRequest.requestRtmpAgain(roomId, rate, cdnKey, createRtmpSubscriber(roomId, rate, cdnKey, true));
                } else {
                    getLiveView().hideLoading();
                    getLiveView().onRtmpRequestFailed();
                    // Both branches first hide loading and call onRtmpRequestFailed. Code 114 then
                    // goes to onRoomNotAvailable instead of the error view and onRtmpError.
                    if (errorCode == 114) {
                        getLiveView().onRoomNotAvailable();
                    } else {
                        getLiveView().showErrorView();
                        getLiveView().onRtmpError(errorCode, msg);
                    }
                }
            }
        };

    }

    public void resumeDanmu() {
        // With a stored bean, the danmu reconnects directly. Otherwise a known roomId triggers
        // loadRoomInfo, whose success connects it; with neither, nothing happens.
        RoomInfoBean roomInfoBean = LPManagerPolymer.getManager(getLiveContext(), RoomInfoManager.class).getRoomInfo();
        if (roomInfoBean != null) {
            getDanmuManager().connectDanmu(roomInfoBean.roomId, roomInfoBean.roomDanmuInfo.danmuServerInfos);
        } else if (!TextUtils.isEmpty(roomId)) {
            loadRoomInfo(roomId);
        }
    }

    public void cancelRtmpRequest() {
        if (rtmpSubscription != null && !rtmpSubscription.isUnsubscribed()) {
            rtmpSubscription.unsubscribe();
            rtmpSubscription = null;
        }
    }

    public void cancelRoomInfoRequest() {
        if (roomInfoSubscription != null && !roomInfoSubscription.isUnsubscribed()) {
            roomInfoSubscription.unsubscribe();
            roomInfoSubscription = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onStop closing the danmu, so returning to the screen reconnects it.
        resumeDanmu();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        danmakuHelper.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDanmuManager().closeDanmu(roomId, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.a().c(this);
        PelsaTiaHost.getInstance().unregister(this);
        danmakuHelper.release();
        // Runs after the helper is released, and passes true, unlike the false used in onStop and
        // loadRoomInfo.
        getDanmuManager().closeDanmu(roomId, true);
    }

    protected int getPlayerRate() {
        // Builds a new PlayerConfig on each call rather than keeping one; subclasses can override
        // this and getPlayerCdn.
        return new PlayerConfig().getVideoRate();
    }

    protected String getPlayerCdn() {
        return new PlayerConfig().getCdn();
    }

    @Override
    public void onDanmuConnected() {
    }

    @Override
    public void onVideoCodecChanged(int videoCodecId) {

    }

    public boolean checkDanmuFilter(String content) {
        return danmakuHelper.isFiltered(content);
    }

    @Override
    public void onDanmuMessage(String msg, boolean isWeb) {
    }

    @SuppressWarnings(value = {"unused"})
    public void onEventMainThread(LoginSuccessMsgEvent event) {
        // Runs on the main thread by this EventBus's onEventMainThread naming rule, and reconnects
        // the danmu after a login.
        getDanmuManager().reconnect();
    }

    protected void onLinkPkBroadcast(LinkPkBroadcastBean linkPkBean) {
        // Unparseable cmd values become -1 and are ignored, like any code other than 1, 12, 2, 13
        // and 9.
        int cmd = NumberUtils.parseInt(linkPkBean.cmd, -1);

        MasterLog.infoWithTag("Singlee onReceiveLinkMicStart cmdType :" + cmd);

        // 1 only records the PK, and 12 only schedules a reload. 2, 13 and 9 first stop the player
        // and release the PK state, then schedule one. Each delay is parseCountdown(cd) seconds:
        // cd "5" gives 5000 ms.
        if (cmd == 1) {
            startLinkPk(linkPkBean);
        } else if (cmd == 12) {
            handler.sendEmptyMessageDelayed(MSG_LINK_PK_DELAY, parseCountdown(linkPkBean.cd) * 1000);
        } else if (cmd == 2) {
            getLiveView().stopPlayer();
            releaseLinkPk();
            handler.sendEmptyMessageDelayed(MSG_LINK_PK_DELAY, parseCountdown(linkPkBean.cd) * 1000);
        } else if (cmd == 13 || cmd == 9) {
            getLiveView().stopPlayer();
            releaseLinkPk();
            handler.sendEmptyMessageDelayed(MSG_LINK_PK_DELAY, parseCountdown(linkPkBean.cd) * 1000);
        }
    }

    private void startLinkPk(LinkPkBroadcastBean linkPkBean) {
        // While a manager exists, later start beans are ignored; releaseLinkPk must null it before
        // a new one is built.
        if (linkPkUserManager == null) {
            linkPkUserManager = new LinkPkUserManager(linkPkBean);
        }
        // Makes the next successful stream response drop its mixedUrl.
        clearMixedUrl = true;
    }

    private void releaseLinkPk() {
        if (linkPkUserManager != null) {
            linkPkUserManager.release();
            linkPkUserManager = null;
        }
    }

    private void reloadRtmpUrl() {
        // Uses the roomId field and isRetry false, so the reloaded request still gets its one 2006
        // retry. Unlike startPlay, it shows no loading and starts no APM traces.
        String rate = getPlayerRate() + "";
        String cdn = getPlayerCdn();
        PlayerRequest.requestRtmp(roomId, rate, cdn)
                .subscribe(createRtmpSubscriber(roomId, rate, cdn, false));
    }

    private int parseCountdown(String countdown) {
        // Clamps to 1..1000 seconds: "0" gives 1, "30" gives 30 and "5000" gives 1000, which keeps
        // the later multiplication by 1000 within int range.
        int second = Math.max(1, NumberUtils.toInt(countdown));
        second = Math.min(second, 1000);
        return NumberUtils.atLeast(1, second);
    }

    public void setBlockedWords(String[] blockedWords) {
        danmakuHelper.setBlockedWords(blockedWords);
    }

    private static class MyHandler extends Handler {
        /**
         * Held weakly so a pending delayed message does not keep the presenter alive; once the
         * presenter is collected, the message is dropped.
         */
        WeakReference<BaseLivePresenter> presenterRef;

        private MyHandler(BaseLivePresenter baseLivePresenter) {
            this.presenterRef = new WeakReference<>(baseLivePresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (presenterRef != null && presenterRef.get() != null) {
                presenterRef.get().onHandlerMessage(msg);
            }
        }
    }

    private void onHandlerMessage(Message msg) {
        // Only MSG_LINK_PK_DELAY is handled; each such message reloads the stream URL for the
        // current roomId.
        if (msg.what == MSG_LINK_PK_DELAY) {
            reloadRtmpUrl();
        }
    }


}
