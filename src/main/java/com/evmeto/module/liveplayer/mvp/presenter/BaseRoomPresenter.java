/*
 * Drives a live room screen. It fetches room details and the stream address through PlayerApi and
 * PlayerRequest, passes the results to the attached IBaseRoomView, and keeps the room's danmu
 * connection in step with activity and stream lifecycle callbacks. Room details are stored in the
 * activity's RoomInfoManager, where getRoomInfo later reads them to connect danmu servers. Link PK
 * broadcasts toggle the linkPking flag and schedule a delayed stream re-request through a weakly
 * held Handler; that request's result drops mixedUrl when no PK is running. ApmManager performance
 * traces are opened and closed along this path.
 */
package com.evmeto.module.liveplayer.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.evmeto.dot.sdk.util.DYDotExtUtils;
import com.evmeto.lib.elsatix.log.StepLog;
import app.util.NumberUtils;
import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.liveplayer.danmu.LiveDanmuManager;
import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.liveplayer.danmu.utils.DanmakuHelper;
import com.evmeto.module.base.event.LoginSuccessMsgEvent;
import com.evmeto.module.liveplayer.common.DanmuBlackListHelper;
import com.evmeto.module.liveplayer.common.LinkPkUserManager;
import com.evmeto.module.liveplayer.common.RoomInfoManager;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;
import com.evmeto.module.liveplayer.dot.amp.ApmManager;
import com.evmeto.module.liveplayer.model.api.PlayerApi;
import com.evmeto.module.liveplayer.model.api.PlayerRequest;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.mvp.contract.IBaseRoomContract;
import com.evmeto.module.liveplayer.util.PlayerUtils;
import com.evmeto.module.liveplayer.util.ProviderUtil;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.pelsatia.injection.PelsaTiaHost;
import com.orhanobut.logger.MasterLog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.Subscription;

public abstract class BaseRoomPresenter extends LiveMvpPresenter<IBaseRoomContract.IBaseRoomView> implements DanmakuHelper.Callback, IBaseRoomContract.IBaseRoomPresenter {

    /**
     * Message code queued on handler for a delayed stream re-request; dispatchMessage acts on no
     * other code.
     */
    private static final int RETRY_MSG_WHAT = 1003;
    private PlayerApi playerApi;
    private String roomId;
    /**
     * Held so cancelStreamRequest can cancel the stream address call started by startPlay or
     * retryPlayRequest.
     */
    private Subscription streamSubscription;
    private Subscription roomInfoSubscription;
    private LiveDanmuManager danmuManager;
    private DanmakuHelper danmakuHelper;
    private DanmuBlackListHelper danmuBlackListHelper;
    private LinkPkUserManager linkPkUserManager;
    /**
     * Set by startLinkPk and cleared by stopLinkPk; read when a re-requested stream address
     * arrives, to decide whether mixedUrl is kept.
     */
    private boolean linkPking;
    private MyHandler handler;

    /**
     * Registers on EventBus and PelsaTiaHost here; release() undoes both.
     */
    public BaseRoomPresenter(Context context, String roomId) {
        super(context);
        this.roomId = roomId;
        EventBus.getDefault().register(this);
        PelsaTiaHost.getInstance().register(this);
        // getDanmuManager calls the abstract getRoomType here, during construction, so subclasses
        // must answer it without relying on their own instance fields, which are not assigned yet.
        danmakuHelper = new DanmakuHelper(getDanmuManager(), this);
        // The no-argument Handler binds to the calling thread's Looper, so the presenter has to be
        // built on a thread that has one; delayed retries then run on that thread.
        handler = new MyHandler(this);
    }

    /**
     * 上报播放核心加载打点
     */
    public void reportCoreLoad(String pid){
        // Opens two traces keyed with properties built from the activity and pid; loadRoomInfo
        // later closes the second of them with result "0".
        String properties = ApmManager.buildProperties(getActivity(), pid);
        ApmManager.getInstance().traceStart("rml_fs_c|prf_pl_co|1", properties);
        ApmManager.getInstance().traceStart("rml_fs_c|prf_pl_ui", properties);
    }

    /**
     * 上报首页房间信息加载打点
     * */
    public void reportHomeLoad(String pid){
        // Opens three traces; the second is closed when room info succeeds or fails, and the third
        // when a stream address arrives.
        String properties = ApmManager.buildProperties(getActivity(), pid);
        ApmManager.getInstance().traceStart("rml_fs_h|prf_pl_ho|1", properties);
        ApmManager.getInstance().traceStart("rml_fs_h|prf_pl_ro", properties);
        ApmManager.getInstance().traceStart("rml_fs_h|prf_pl_rt", properties);
    }

    /**
     * Created on first use and reused for every later request.
     */
    private PlayerApi getPlayerApi() {
        if (playerApi == null) {
            playerApi = ServiceGenerator.create(PlayerApi.class);
        }
        return playerApi;
    }

    /**
     * Lazy because the constructor reaches it before any other method; the room type passed in is
     * fixed by that first call.
     */
    private LiveDanmuManager getDanmuManager() {
        if (danmuManager == null) {
            danmuManager = new LiveDanmuManager(getRoomType());
        }
        return danmuManager;
    }

    protected abstract int getRoomType();

    /**
     * Closes the UI trace opened by reportCoreLoad, opens the room info traces, reconnects danmu
     * for the stored roomId, then fetches details for id. Either callback returns early when the
     * view is gone. Otherwise success stores the bean in RoomInfoManager and hides loading, and
     * failure stores null there and reports the error to the view, closing the same traces with
     * the error code instead of "0".
     */
    public void loadRoomInfo(final String id) {
        final String properties = ApmManager.buildProperties(getActivity(), id);
        ApmManager.getInstance().traceEnd("rml_fs_c|prf_pl_ui", properties,"0");
        ApmManager.getInstance().traceStart("rml_fs_c|prf_pl_ro", properties);
        ApmManager.getInstance().traceStart("rml_fs_h|prf_pl_ro", properties);
        getDanmuManager().connectRoom(roomId, false);
        //请求房间人信息
        roomInfoSubscription = getPlayerApi().getRoomInfo(id, DYHostAPI.videoApiHost).subscribe(new APISubscriber<RoomInfoBean>() {
            @Override
            public void onNext(RoomInfoBean roomInfoBean) {
                handleRoomInfo(roomInfoBean);
            }

            @Override
            protected void handleError(int errorCode, String msg, Throwable throwable) {
                if (!isViewAttached()) {
                    return;
                }
                // Storing null makes a later getRoomInfo call run loadRoomInfo again instead of
                // connecting danmu servers.
                LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class).setRoomInfo(null);
                String propertiesError = ApmManager.buildProperties(getActivity(), id);

                ApmManager.getInstance().traceEnd("rml_fs_c|prf_pl_ro", propertiesError, String.valueOf(errorCode));
                ApmManager.getInstance().traceEnd("rml_fs_h|prf_pl_ro", propertiesError, String.valueOf(errorCode));
                getView().onRoomError(errorCode, msg);
            }

            public void handleRoomInfo(RoomInfoBean roomInfoBean) {
                if (!isViewAttached()) {
                    return;
                }
                LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class).setRoomInfo(roomInfoBean);
                String propertiesSuccess = ApmManager.buildProperties(getActivity(), id);
                ApmManager.getInstance().traceEnd("rml_fs_c|prf_pl_ro", propertiesSuccess,"0");
                ApmManager.getInstance().traceEnd("rml_fs_h|prf_pl_ro", propertiesSuccess,"0");
                getView().hideLoading();
            }
        });
    }

    /**
     * Asks the view to refresh and shows the player only when isFreezed is true. It then requests
     * the stream address with the configured quality and CDN. Both subscriber flags are false, so
     * error 2006 gets one fallback request and the mixed URL is left as returned.
     */
    public void startPlay(String id, boolean isFreezed) {
        if (!isViewAttached()) {
            return;
        }
        getView().refreshRoom();
        if (isFreezed) {
            getView().showPlayer();
        }
        String rate = String.valueOf(getConfigQuality());
        String cdn = getConfigCdn();
        String properties = ApmManager.buildProperties(getActivity(), id);
        ApmManager.getInstance().traceStart("rml_fs_c|prf_pl_rt", properties);
        ApmManager.getInstance().traceStart("rml_fs_h|prf_pl_rt", properties);
        streamSubscription = PlayerRequest.getRtmpInfo(id, rate, cdn).subscribe(createRtmpSubscriber(id, rate, cdn, false, false));
    }

    /**
     * Builds the callback for a stream address request. isPullFlowPlay marks the fallback sent
     * after error 2006; it suppresses the failure event and blocks a second fallback, so a chain
     * is at most two requests. isRequestLinkPk marks requests sent by retryPlayRequest.
     */
    private APISubscriber<RoomRtmpInfo> createRtmpSubscriber(final String id, final String rate, final String cdn, final boolean isPullFlowPlay, final boolean isRequestLinkPk) {
        // Captured when the subscriber is built, so the logged elapsed time spans the whole
        // request and not just the callback.
        final long startTimeStamp=System.currentTimeMillis();
        return new APISubscriber<RoomRtmpInfo>() {
            @Override
            public void onNext(RoomRtmpInfo roomRtmpInfo) {
                handleRtmpInfo(roomRtmpInfo);
            }

            @Override
            protected void handleError(int code, String msg, Throwable throwable) {
                StepLog.log("LiveTime", StepLog.STATE.FAILED,"consume time for url is "+(System.currentTimeMillis()-startTimeStamp));

                MasterLog.error("Singlee getRtmpSubscriber code :" + code + "  msg :" + msg);
                if (!isViewAttached()) {
                    return;
                }
                //拉流播放的不统计点
                if (!isPullFlowPlay) {
                    String dotInfo = DYDotExtUtils.toJsonFromPairs("errorcode", String.valueOf(code));
                    ApmManager.getInstance().reportEvent("room_op_fail", id, dotInfo);
                }
                // Example: the first request fails with 2006, so a fallback goes out with
                // isPullFlowPlay true. If that also fails with 2006, it reaches the else branch.
                // Code 114 hides the player and the offline view without calling onRtmpError; any
                // other code shows the offline view and passes the error to the view.
                if (code == 2006 && !isPullFlowPlay) {
                    PlayerRequest.requestPlayerRtmpInfo(id, rate, cdn, createRtmpSubscriber(id, rate, cdn, true, isRequestLinkPk));
                } else {
                    getView().hidePlayer();
                    if (code == 114) {
                        getView().hideOffline();
                    } else {
                        getView().showOffline();
                        getView().onRtmpError(code, msg);
                    }
                }

            }

            public void handleRtmpInfo(RoomRtmpInfo roomRtmpInfo) {
                StepLog.log("LiveTime", StepLog.STATE.SUCCESS,"consume time for url is "+(System.currentTimeMillis()-startTimeStamp));
                if (!isViewAttached()) {
                    return;
                }

                // Only for PK re-requests: if the PK ended before the answer arrived, the mixed
                // URL is blanked, so the view receives none.
                if (isRequestLinkPk && !linkPking) {
                    roomRtmpInfo.mixedUrl = "";
                }

                // Closes the address traces with "0" and opens the next stage's traces before
                // handing the info to the view.
                String properties = ApmManager.buildProperties(getActivity(), id);
                ApmManager.getInstance().traceEnd("rml_fs_c|prf_pl_rt", properties,"0");
                ApmManager.getInstance().traceEnd("rml_fs_h|prf_pl_rt", properties,"0");
                ApmManager.getInstance().traceStart("rml_fs_c|prf_pl_ss", properties);
                ApmManager.getInstance().traceStart("rml_fs_h|prf_pl_ss", properties);
                getView().showRoomInfo(roomRtmpInfo);
                ProviderUtil.stopFreeFlow();
            }
        };
    }

    /**
     * 获取房间信息
     */
    public void getRoomInfo() {
        // Stored details mean loadRoomInfo already succeeded, so their danmu servers are connected
        // directly. Otherwise a fresh load starts, and that load does not connect servers by
        // itself.
        RoomInfoBean roomInfoBean = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class).getRoomInfo();
        if (roomInfoBean != null) {
            getDanmuManager().connectServers(roomInfoBean.roomId, roomInfoBean.roomDanmuInfo.danmuServerInfos);
        } else {
            //房间信息尚未获取时重新拉取
            if (!TextUtils.isEmpty(roomId)) {
                loadRoomInfo(roomId);
            }
        }
    }

    /**
     * Does nothing when no request is pending or it has already finished; the reference is nulled
     * only after cancelling.
     */
    public void cancelStreamRequest() {
        if (streamSubscription != null && !streamSubscription.isUnsubscribed()) {
            streamSubscription.unsubscribe();
            streamSubscription = null;
        }
    }

    /**
     * Same rule as cancelStreamRequest, applied to the room details request.
     */
    public void cancelRoomInfoRequest() {
        if (roomInfoSubscription != null && !roomInfoSubscription.isUnsubscribed()) {
            roomInfoSubscription.unsubscribe();
            roomInfoSubscription = null;
        }
    }

    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        // release() also runs from onActivityResumed and onLowMemory, so one presenter can release
        // more than once.
        release();
    }

    @Override
    public void onActivityStopped() {
        super.onActivityStopped();
    }

    @Override
    public void onStreamStarted() {
        super.onStreamStarted();
        // Danmu servers are connected once the stream starts, using room details already stored or
        // fetched now.
        getRoomInfo();
    }

    @Override
    public void onStreamStopped() {
        super.onStreamStopped();
        getDanmuManager().connectRoom(roomId, false);
        // The attach pairs with the detach done in release().
        danmakuHelper.attach();
    }

    @Override
    public void onActivityResumed() {
        super.onActivityResumed();
        // A finishing activity releases on resume instead of waiting for destruction.
        if (getActivity().isFinishing()) {
            release();
        }
    }

    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
        getDanmuManager().connectRoom(roomId, false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        release();
    }

    /**
     * Detaches the danmu helper, releases the blacklist helper if one was ever created, and
     * unregisters from PelsaTiaHost.
     */
    private void release() {
        EventBus.getDefault().unregister(this);
        PelsaTiaHost.getInstance().unregister(this);
        danmakuHelper.detach();
        if (danmuBlackListHelper != null) {
            danmuBlackListHelper.release();
        }
        getDanmuManager().connectRoom(roomId, true);
    }

    /**
     * 获取清晰度配置
     */
    protected int getConfigQuality() {
        // Protected so subclasses can supply another quality; startPlay and retryPlayRequest turn
        // it into a string for the request.
        return new PlayerConfig().getLiveDefinition();
    }

    /**
     * 获取Cdn配置
     */
    protected String getConfigCdn() {
        return new PlayerConfig().getRtmpCdn();
    }

    /**
     * 判断是否被屏蔽
     */
    public boolean shouldBlockDanmu(String nickName) {
        return danmakuHelper.isBlocked(nickName);
    }

    /**
     * EventBus delivers each LoginSuccessMsgEvent to this method on the main thread while the
     * presenter is registered; the danmu manager is stopped and is not restarted here.
     */
    public void onEventMainThread(LoginSuccessMsgEvent loginSuccessMsgEvent) {
        getDanmuManager().stop();
    }

    /**
     * 处理连麦pk广播
     */
    protected void handleLinkPkBroadcast(LinkPkBroadcastBean bean) {
        // -1 is the default passed in, and it matches no branch below, so the broadcast is
        // ignored.
        int cmdType = NumberUtils.parseIntWithDefault(bean.cmd, -1);
        MasterLog.infoWithTag("Singlee onReceiveLinkMicStart cmdType :" + cmdType);
        // 1 starts a PK; 12 only schedules a retry; 2, 13 and 9 end the PK and then schedule a
        // retry. Each retry is a delayed RETRY_MSG_WHAT that reaches retryPlayRequest through the
        // handler.
        if (cmdType == 1) {
            startLinkPk(bean);
        } else if (cmdType == 12) {
            // The clamped cd is in seconds; for example cd "3" waits 3000 ms.
            handler.sendEmptyMessageDelayed(RETRY_MSG_WHAT, parseRetryDelay(bean.cd) * 1000);
        } else if (cmdType == 2) {
            stopLinkPk();
            handler.sendEmptyMessageDelayed(RETRY_MSG_WHAT, parseRetryDelay(bean.cd) * 1000);
        } else if (cmdType == 13 || cmdType == 9) {
            stopLinkPk();
            handler.sendEmptyMessageDelayed(RETRY_MSG_WHAT, parseRetryDelay(bean.cd) * 1000);
        }
    }

    /**
     * The manager is built from the first start's bean only; a repeated start while one exists
     * keeps the old manager and just sets the flag.
     */
    private void startLinkPk(LinkPkBroadcastBean bean) {
        if (linkPkUserManager == null) {
            linkPkUserManager = new LinkPkUserManager(bean);
        }
        linkPking = true;
    }

    /**
     * Dropping the manager lets the next start build one from its own bean.
     */
    private void stopLinkPk() {
        if (linkPkUserManager != null) {
            linkPkUserManager.reset();
            linkPkUserManager = null;
        }
        linkPking = false;
    }

    public boolean isLinkPking() {
        return linkPking;
    }

    /**
     * Runs from the delayed handler message. Nothing is requested unless the view is still
     * attached and free flow is available. The request passes isRequestLinkPk true, so a PK that
     * ended in the meantime blanks mixedUrl.
     */
    private void retryPlayRequest() {
        if (!isViewAttached()) {
            return;
        }
        if (PlayerUtils.isFreeFlowAvailable()) {
            getView().showPlayer();
            String rate = String.valueOf(getConfigQuality());
            String cdn = getConfigCdn();
            streamSubscription = PlayerRequest.getRtmpInfo(roomId, rate, cdn).subscribe(createRtmpSubscriber(roomId, rate, cdn, false, true));
        }
    }

    /**
     * 解析重试的延迟时间
     */
    private int parseRetryDelay(String cd) {
        // Clamps the parsed seconds to 1..1000: a parsed 0 or a negative value becomes 1, 5000
        // becomes 1000, and 3 stays 3. The largest delay, 1000 s, is 1,000,000 ms and fits in an
        // int.
        return NumberUtils.max(1, Math.min(Math.max(1, NumberUtils.parseInt(cd)), 1000));
    }

    /***
     * 动态更新弹幕服务器
     * @param servers 所有danmu服务器
     */
    public void updateDanmuServers(String[] servers) {
        danmakuHelper.setServers(servers);
    }

    private void dispatchMessage(Message message) {
        // Messages with any other what value are ignored.
        if (message.what == RETRY_MSG_WHAT) {
            retryPlayRequest();
        }

    }

    @Override
    public void requestBlackListVerify(){
        // Built on the first request and released in release(); the cast requires the hosting
        // activity to be a FragmentActivity.
        if (danmuBlackListHelper == null){
            danmuBlackListHelper = new DanmuBlackListHelper((FragmentActivity) getActivity());
        }
        danmuBlackListHelper.requestVerify(roomId);
    }

    /**
     * Static and holding only a weak reference, so queued delayed messages do not keep the
     * presenter reachable; a message that arrives after the presenter is collected is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<BaseRoomPresenter> presenterRef;

        private MyHandler(BaseRoomPresenter baseRoomPresenter) {
            this.presenterRef = new WeakReference<>(baseRoomPresenter);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (presenterRef == null || presenterRef.get() == null) {
                return;
            }
            presenterRef.get().dispatchMessage(message);

        }
    }
}
