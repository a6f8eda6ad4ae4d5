/*
 * Drives the live room screen: loading room info, fetching the stream url, sending danmaku and
 * reacting to link-mic and PK broadcasts. onLoadStart and network changes call refreshRoomInfo,
 * which points the danmaku cache at stored servers or else requests the info and stores it in
 * RoomInfoHolder. Stream requests go through requestRtmp, whose subscriber hands the result or
 * error to the RtmpView and reports timing events to ApmReporter. Link broadcasts toggle
 * linkMicActive and schedule a delayed stream reload through RoomHandler; onHide, or a play start
 * on a finishing activity, releases the registrations, the danmaku helper and the cache.
 */
package app.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.liveplayer.danmu.utils.DanmakuHelper;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.mvp.password.PasswordRoomPresenter;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.danmaku.DanmakuCache;
import app.dot.ApmReporter;
import app.event.RefreshEvent;
import live.api.RoomApi;
import live.api.RoomRequests;
import app.live.view.RtmpStreamContract;
import app.logger.AppLog;
import app.rx.SimpleSubscriber;
import app.player.util.FreeFlowHelper;
import app.player.util.ModuleNavigator;
import app.beldafen.LinkPkManager;
import app.beldafen.LoginVerifyHandler;
import app.beldafen.RoomInfoHolder;
import app.util.NumberUtils;
import pelsatia.PelsaTiaDispatcher;
import eventbus.ContextStore;
import json.JsonUtils;
import room.config.PlayerConfig;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;
import rx.Subscription;

/*
* 房间主页：
* 直播流请求
* */
public abstract class RoomPresenter extends BasePresenter<RtmpStreamContract.RtmpView> implements RtmpStreamContract.RtmpListener,
        DanmakuHelper.DanmakuListener {

    /**
     * Message what value that makes handleRoomMessage reload the stream.
     */
    public static final int HANDLE_LINK_MIC_DELAY = 1003;
    public DanmakuHelper danmakuHelper;//弹幕辅助
    public DanmakuCache danmakuCache;//弹幕缓存
    public LoginVerifyHandler loginVerifyHandler;
    public String roomId;
    public boolean linkMicActive;//连麦是否启动
    /**
     * Holds the latest stream request so cancelRtmpRequest can cancel it; each fetch overwrites
     * it.
     */
    public Subscription roomSubscription;
    /**
     * Holds the room info request started by requestRoomInfo; cancelRoomInfoRequest cancels it.
     */
    public Subscription pkSubscription;
    public RoomApi roomApi;
    /**
     * Posts the delayed reloads; it holds this presenter weakly, so pending messages do not keep
     * it alive.
     */
    public RoomHandler handler;
    /**
     * Non-null only between a start broadcast and the next release; releaseLinkPk resets and drops
     * it.
     */
    public LinkPkManager linkPkTimer;
    public final PasswordRoomPresenter passwordPresenter;

    public RoomPresenter(Context context, String roomId) {
        super(context);
        this.roomId = roomId;
        EventBus.getDefault().register(this);
        PelsaTiaDispatcher.getInstance().register(this);
        // getDanmakuCache calls getRoomType from this constructor, before subclass fields are set,
        // so an override must not depend on them.
        danmakuHelper = new DanmakuHelper(getDanmakuCache(), this);
        handler = new RoomHandler(this);
        passwordPresenter = new PasswordRoomPresenter(context);
    }

    /**
     * Created lazily and kept for the presenter's lifetime; a RefreshEvent resets its contents
     * rather than replacing it.
     */
    private DanmakuCache getDanmakuCache() {
        if (danmakuCache == null) {
            danmakuCache = new DanmakuCache(getRoomType());
        }
        return danmakuCache;
    }

    public abstract int getRoomType();

    private RoomApi getRoomApi() {
        if (roomApi == null) {
            roomApi = ServiceFactory.createService(RoomApi.class);
        }
        return roomApi;
    }

    private void releaseRoom() {
        EventBus.getDefault().unregister(this);
        PelsaTiaDispatcher.getInstance().unregister(this);
        danmakuHelper.release();
        if (loginVerifyHandler != null) {
            loginVerifyHandler.release();
        }
        // The true flag is passed only here, on release; every other update call passes false.
        getDanmakuCache().update(roomId, true);
    }


    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        refreshRoomInfo();
    }

    @Override
    public void onHide() {
        super.onHide();
        releaseRoom();
    }

    @Override
    public void onChatDisabled() {
        if (loginVerifyHandler == null) {
            loginVerifyHandler = new LoginVerifyHandler((FragmentActivity) getActivity());
        }
        loginVerifyHandler.verify(roomId);
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
        refreshRoomInfo();
    }

    @Override
    public void onPlayStart() {
        super.onPlayStart();
        // A play start on a finishing activity releases the room at once instead of waiting for
        // onHide.
        if (getActivity().isFinishing()) {
            releaseRoom();
        }
    }

    @Override
    public void onSeekDone() {
        super.onSeekDone();
    }

    public void cancelRoomInfoRequest() {
        if (pkSubscription != null && !pkSubscription.isUnsubscribed()) {
            pkSubscription.unsubscribe();
            pkSubscription = null;
        }
    }

    public void cancelRtmpRequest() {
        if (roomSubscription != null) {
            if (!roomSubscription.isUnsubscribed()) {
                roomSubscription.unsubscribe();
                roomSubscription = null;
            }
        }
    }

    public void refreshRoomInfo() {
        // With stored info only the danmaku servers are refreshed and nothing is requested;
        // without it, and with a non-empty roomId, the info is requested.
        RoomInfoBean info = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        if (info != null) {
            getDanmakuCache().updateServers(info.roomId, info.roomDanmuInfo.danmuServerInfos);
        } else if (!TextUtils.isEmpty(roomId)) {
            requestRoomInfo(roomId);
        }
    }

    /**
     * Returns the RTMP CDN from PlayerConfig, which loadRoomRtmp and fetchRtmp pass as the cdn
     * argument.
     */
    public String getAccessToken() {
        return new PlayerConfig().getRtmpCdn();
    }

    /**
     * Returns the live definition from PlayerConfig, which the stream requests send as a string.
     */
    public int getUserId(){
        return new PlayerConfig().getLiveDefinition();
    }

    /**
     * EventBus calls this on the main thread for each RefreshEvent, since the constructor
     * registers this presenter.
     */
    public void onEventMainThread(RefreshEvent reloadEvent) {
        getDanmakuCache().reset();
    }

    public boolean isLinkMicRunning() {
        return linkMicActive;
    }

    public void cancelPasswordRoom() {
        passwordPresenter.bindPasswordView();
    }

    @Override
    public void onBufferChanged() {
        super.onBufferChanged();
        getDanmakuCache().update(roomId, false);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        getDanmakuCache().update(roomId, false);
        danmakuHelper.reset();
    }

    /**
     * Returns whatever the helper's sendDanmaku reports for this text.
     */
    public boolean isDanmuOpen(String danmaku) {
        return danmakuHelper.sendDanmaku(danmaku);
    }

    /**
     * Tracking keys come from hashOfWithSuffix on the activity and room id, so begin and report
     * calls for one room share a key.
     */
    public void reportRoomFailure(String roomId) {
        String key = ApmReporter.hashOfWithSuffix(getActivity(), roomId);
        ApmReporter.getInstance().beginTracking("rml_fs_h|prf_pl_ho|1", key);
        ApmReporter.getInstance().beginTracking("rml_fs_h|prf_pl_ro", key);
        ApmReporter.getInstance().beginTracking("rml_fs_h|prf_pl_rt", key);
    }

    public void reportRoomClose(String roomId) {
        String key = ApmReporter.hashOfWithSuffix(getActivity(), roomId);
        ApmReporter.getInstance().beginTracking("rml_fs_c|prf_pl_co|1", key);
        ApmReporter.getInstance().beginTracking("rml_fs_c|prf_pl_ui", key);
    }

    public void requestRoomInfo(final String roomId2) {
        // Starts timing the room info stage under both key prefixes; onNext or onError later
        // reports the result under the same key.
        String key = ApmReporter.hashOfWithSuffix(getActivity(), roomId2);
        ApmReporter.getInstance().reportDotEventSimple("rml_fs_c|prf_pl_ui", key, "0");
        ApmReporter.getInstance().beginTracking("rml_fs_c|prf_pl_ro", key);
        ApmReporter.getInstance().beginTracking("rml_fs_h|prf_pl_ro", key);
        getDanmakuCache().update(roomId, false);
        pkSubscription = getRoomApi().getRoomInfo(roomId2, ApiConfig.API_URL)
                .subscribe(new SimpleSubscriber<RoomInfoBean>() {

                    @Override
                    public void onError(int code, String msg, Throwable cause) {
                        if (!isViewAttached()) return;
                        // On failure the stored info is cleared, so the next refreshRoomInfo
                        // requests again; the error code is reported for both stages before the
                        // view gets setBackupUrl.
                        ContextStore.getInstance(getActivity(), RoomInfoHolder.class).setRoomInfo((RoomInfoBean) null);
                        String key = ApmReporter.hashOfWithSuffix(getActivity(), roomId2);
                        ApmReporter.getInstance().reportDotEventSimple("rml_fs_c|prf_pl_ro", key, String.valueOf(code));
                        ApmReporter.getInstance().reportDotEventSimple("rml_fs_h|prf_pl_ro", key, String.valueOf(code));
                        getView().setBackupUrl(code, msg);
                    }

                    @Override
                    public void onNext(RoomInfoBean roomInfoBean) {
                        if (!isViewAttached()) return;
                        // Stored before onRtmpStop, so anything reading RoomInfoHolder from that
                        // callback sees the new info.
                        ContextStore.getInstance(getActivity(), RoomInfoHolder.class).setRoomInfo(roomInfoBean);
                        String key = ApmReporter.hashOfWithSuffix(getActivity(), roomId2);
                        ApmReporter.getInstance().reportDotEventSimple("rml_fs_c|prf_pl_ro", key, "0");
                        ApmReporter.getInstance().reportDotEventSimple("rml_fs_h|prf_pl_ro", key, "0");
                        getView().onRtmpStop();
                    }
                });
    }

    private void handleRoomMessage(Message msg) {
        switch (msg.what) {
            case HANDLE_LINK_MIC_DELAY:
                loadRoomRtmp();
                break;
        }
    }

    public static class RoomHandler extends Handler {
        public WeakReference<RoomPresenter> activityRef;

        public RoomHandler(RoomPresenter activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the presenter has been collected are dropped.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().handleRoomMessage(msg);
            }
        }
    }

    private void loadRoomRtmp() {
        if (!isViewAttached()) return;
        // Without free flow nothing is requested and the player is not started.
        if (FreeFlowHelper.isFreeFlow()) {
            getView().startPlayer();
        } else {
            return;
        }
        String liveDefinition = String.valueOf(getUserId());
        String cdn = getAccessToken();
        roomSubscription = RoomRequests.buildRoomRtmpObservable(roomId, liveDefinition, cdn)
                .subscribe(requestRtmp(roomId, liveDefinition, cdn, false, true));
    }

    public void fetchRtmp(String roomId, boolean autoPlay) {
        if (!isViewAttached()) return;
        // reconnect always runs, startPlayer only with autoPlay; stream-stage timing begins here,
        // which loadRoomRtmp does not do.
        getView().reconnect();
        if (autoPlay) {
            getView().startPlayer();
        }
        String liveDefinition = String.valueOf(getUserId());
        String cdn = getAccessToken();
        String key = ApmReporter.hashOfWithSuffix(getActivity(), roomId);
        ApmReporter.getInstance().beginTracking("rml_fs_c|prf_pl_rt", key);
        ApmReporter.getInstance().beginTracking("rml_fs_h|prf_pl_rt", key);
        roomSubscription = RoomRequests.buildRoomRtmpObservable(roomId, liveDefinition, cdn)
                .subscribe(requestRtmp(roomId, liveDefinition, cdn, false, false));
    }

    private SimpleSubscriber<RoomRtmpInfo> requestRtmp(final String roomId, final String liveDefinition,
                                                       final String cdn, final boolean isRetry, final boolean requestMix) {

        // Captured when the subscriber is built, so the logged time spans the whole request up to
        // the callback.
        final long beginTime = System.currentTimeMillis();

        return new SimpleSubscriber<RoomRtmpInfo>() {

            @Override
            public void onError(int code, String msg, Throwable cause) {
                StepLog.logState("LiveTime", StepLog.STATE.FAILED, "consume time for url is " + (System.currentTimeMillis() - beginTime));
                AppLog.logErrorDefault("Marlo getRtmpSubscriber code :" + code + "  msg :" + msg);
                if (!isViewAttached()) return;
                // Only a first attempt reports room_op_fail, so a failed retry is not counted
                // twice.
                if (!isRetry) {
                    String properties = JsonUtils.toJson("errorcode", String.valueOf(code));
                    ApmReporter.getInstance().reportDotEvent("room_op_fail", roomId, properties);
                }
                // Error 2006 on a first attempt triggers one retry through fetchRoomRtmpBasic with
                // isRetry true; a second 2006 falls through. Code 114 stops the player and calls
                // onRtmpStart; any other code stops, pauses and passes the code and message to
                // setUrl.
                if (code == 2006 && !isRetry) {
                    RoomRequests.fetchRoomRtmpBasic(roomId, liveDefinition, cdn,
                            requestRtmp(roomId, liveDefinition, cdn, true, requestMix));
                } else {
                    getView().stopPlayer();
                    if (code == 114) {
                        getView().onRtmpStart();
                    } else {
                        getView().pausePlayer();
                        getView().setUrl(code, msg);
                    }
                }
            }

            @Override
            public void onNext(RoomRtmpInfo roomRtmpInfo) {
                StepLog.logState("LiveTime", StepLog.STATE.SUCCESS, "consume time for url is " + (System.currentTimeMillis() - beginTime));
                if (!isViewAttached())
                    return;
                // When link mic is no longer active at response time, the mixed url of a mix
                // request is blanked before the view gets the info.
                if (requestMix && !linkMicActive) {
                    roomRtmpInfo.mixedUrl = "";
                }
                String key = ApmReporter.hashOfWithSuffix(getActivity(), roomId);
                ApmReporter.getInstance().reportDotEventSimple("rml_fs_c|prf_pl_rt", key, "0");
                ApmReporter.getInstance().reportDotEventSimple("rml_fs_h|prf_pl_rt", key, "0");
                ApmReporter.getInstance().beginTracking("rml_fs_c|prf_pl_ss", key);
                ApmReporter.getInstance().beginTracking("rml_fs_h|prf_pl_ss", key);
                getView().setRtmpInfo(roomRtmpInfo);

                ModuleNavigator.refreshFreeFlow();
            }
        };
    }

    /**
     * 连麦相关的处理
     */
    public void onLinkPkBroadcast(LinkPkBroadcastBean bean) {
        // Any cmd value other than 1, 12, 2, 13 or 9, including the -1 fallback given to toInt, is
        // ignored.
        int type = NumberUtils.toInt(bean.cmd,-1);
        AppLog.logDebug("Marlo onReceiveLinkMicStart cmdType :" + type);
        // 1 starts link mic; 12 only schedules a reload; 2, 13 and 9 end link PK first and then
        // schedule a reload after the cd delay.
        if (type == 1) {
            startLinkMic(bean);
        } else if (type == 12) {
            handler.sendEmptyMessageDelayed(HANDLE_LINK_MIC_DELAY, clampDelaySeconds(bean.cd) * 1000);
        } else if (type == 2) {
            releaseLinkPk();
            handler.sendEmptyMessageDelayed(HANDLE_LINK_MIC_DELAY, clampDelaySeconds(bean.cd) * 1000);
        } else if (type == 13) {
            releaseLinkPk();
            handler.sendEmptyMessageDelayed(HANDLE_LINK_MIC_DELAY, clampDelaySeconds(bean.cd) * 1000);
        } else if (type == 9) {
            releaseLinkPk();
            handler.sendEmptyMessageDelayed(HANDLE_LINK_MIC_DELAY, clampDelaySeconds(bean.cd) * 1000);
        }

    }

    private void releaseLinkPk() {
        if (linkPkTimer != null) {
            linkPkTimer.reset();
            linkPkTimer = null;
        }
        linkMicActive = false;
    }

    /**
     * 这里控制了多长时间从新去拉流
     */
    private int clampDelaySeconds(String param) {
        // Worked example: cd 5 gives 5, a 5000 ms delay; 0 or a negative value gives 1; 5000 gives
        // 1000.
        int second = NumberUtils.parseInt(param);
        //限制在1～1000之间
        second = Math.min(Math.max(1, second), 1000);
        return NumberUtils.atLeast(1, second);
    }

    private void startLinkMic(LinkPkBroadcastBean bean) {
        // An existing manager is kept on repeated start broadcasts, so it keeps the bean from the
        // first one.
        if (linkPkTimer == null) {
            linkPkTimer = new LinkPkManager(bean);
        }
        linkMicActive = true;
    }

    public void sendMessages(String[] messages) {
        danmakuHelper.sendMessages(messages);
    }

}
