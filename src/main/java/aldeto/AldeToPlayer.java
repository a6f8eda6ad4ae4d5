/*
 * Bridges a native live-stream player to a Flutter platform view. Flutter drives it over the
 * MethodChannel (start, pause, refresh, switchStream, decode and content-mode changes).
 * requestStream fetches RTMP info for a room using the rate and CDN read from PlayerConfig; the
 * subscriber caches the response, answers any waiting stream-info callback and opens the video
 * URL. Events flow back on the same channel: a render-start info event becomes status 100 via the
 * handler, request error 114 becomes status 200, and network listener events become 301 to 303.
 * The shared streamReady flag keeps the render-start status to once per request.
 */
package aldeto;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import app.player.DYMediaPlayer;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.player.IMediaPlayer;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.evmeto.module.liveplayer.model.bean.LineBean;
import com.evmeto.module.liveplayer.model.bean.LiveRateBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.sdk.player.PlayerType;
import com.evmeto.sdk.player.widget.PlayerView2;

import app.util.NumberUtils;

import live.api.RoomRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.logger.AppLog;

import app.player.util.ModuleNavigator;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCall;

import io.flutter.plugin.platform.PlatformView;

import rx.Subscription;

import app.context.AppConfig;
import app.ui.ActivityStackManager;
import app.dot.ApmReporter;
import room.config.PlayerConfig;
import elsatix.LogUtils;
import callbacks.ValueCallback2;
import render.FrameDrawer;
import video.texture.GLTextureHolder;
import app.handler.CountUpController;
import app.handler.WeakMessageHandler;
import subscriber.ApiSubscriber;

/**
 * Construction registers this object with the channel and as a network listener; dispose undoes
 * the network registration and drops the view.
 */
public class AldeToPlayer extends DYMediaPlayer implements PlatformView,
        MethodChannel.MethodCallHandler,
        DYNetUtils.NetworkStatusListener,
        CountUpController {


    public static final String TAG7 = "AldeToPlayer";
    public String roomId;
    public MethodChannel channel;
    public PlayerView2 playerView;
    public Subscription rtmpSubscription;
    /**
     * Set once the first rendered frame of the current request has been reported to Flutter; stop,
     * refreshStream, requestStream and view detach clear it so the next render start is reported
     * again.
     */
    public boolean streamReady = false;
    /**
     * A stream-info callback waiting for the first RTMP response; set by fetchStreamInfo and
     * cleared after onNext answers it.
     */
    public ValueCallback2<Map<String, Object>> streamCallback;
    /**
     * Last successful RTMP response, set in onNext and read by buildStreamInfo and
     * fetchStreamInfo.
     */
    public RoomRtmpInfo roomRtmpInfo;
    public Runnable pendingRunnable;
    /**
     * Application-scope handler that delivers message 3 from onInfo; released when the Flutter
     * view detaches.
     */
    public WeakMessageHandler handler;

    /**
     * @param type 播放类型
     */
    public AldeToPlayer(PlayerType type, String roomId, MethodChannel channel) {
        super(type);
        this.roomId = roomId;
        this.channel = channel;
        // Replaces any handler previously set on this channel, so every call on it now reaches
        // onMethodCall.
        this.channel.setMethodCallHandler(this);
        // This registration is undone only in dispose.
        initNetworkListener();

        handler = DYMagicHandlerFactory.getApplicationHandler(DYMagicHandlerFactory.Scope.USE_APPLICATION_HANDLER, this);
        handler.setListener(new WeakMessageHandler.Callback2() {
            @Override
            public void onMessage(Message msg) {
                switch (msg.what) {
                    // 由onInfo在what为3时发送
                    case 3: {
                        // Checked again here because onInfo can queue several message 3s before
                        // the first is handled; only the first flips the flag and sends status
                        // 100.
                        if (!streamReady) {
                            streamReady = true;
                            if (channel != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("status", 100);
                                channel.invokeMethod("onPlayStatusChanged", map);
                            }
                        }
                        break;
                    }
                }
            }
        });
    }


    /**
     * 注册网络监听器
     */
    private void initNetworkListener() {
        DYNetUtils.addNetworkListener(this);
    }

    @Override
    public void stop() {
        super.stop();
        streamReady = false;
    }

    /**
     * Returns the CDN name read from PlayerConfig; requestStream sends it as the cdn argument and
     * switchStream writes it.
     */
    public String acquireWifiLock() {
        PlayerConfig config = new PlayerConfig();
        return config.getRtmpCdn();
    }

    /**
     * Returns the live definition read from PlayerConfig as an int; requestStream sends it as the
     * rate string, so 2 becomes "2".
     */
    public int releaseWifiLock() {
        PlayerConfig config = new PlayerConfig();
        return config.getLiveDefinition();
    }

    /**
     * 获取VideoView
     */
    public PlayerView2 getPlayerView() {
        // Created lazily and reused until dispose() drops it. The surface callbacks hand each new
        // holder or GL surface to the player and clear it with null when the surface is destroyed.
        if (playerView == null) {
            playerView = new PlayerView2(AppConfig.application);
            playerView.setOnSurfaceAvailableListener(new FrameDrawer() {

                @Override
                public void onSurfaceDestroyed(SurfaceView surface, SurfaceHolder holder) {
                    super.onSurfaceDestroyed(surface, holder);
                    setSurfaceHolder(null);
                }

                @Override
                public void onSurfaceCreated(SurfaceView view, SurfaceHolder holder) {
                    super.onSurfaceCreated(view, holder);
                    setSurfaceHolder(holder);
                }

                @Override
                public void onSurfaceDestroyed(GLTextureHolder glSurfaceHolder) {
                    AppLog.logInfoWithTag(TAG7, "onGLSurfaceDestroyed");
                    setGLSurface(null);
                }

                @Override
                public void onSurfaceCreated(GLTextureHolder glSurfaceHolder) {
                    AppLog.logInfoWithTag(TAG7, "onGLSurfaceCreated");
                    setGLSurface(glSurfaceHolder);
                }
            });
        }
        AppLog.logInfoWithTag(TAG7, "mVideoView instance:" + playerView);
        return playerView;
    }

    /**
     * 用于刷新时重新播放
     */
    public void refreshStream() {
        // Always reuses the room id given at construction, not a room id passed later to the start
        // call.
        streamReady = false;
        requestStream(roomId);
    }

    @Override
    public void onFlutterViewDetached() {
        // Releases the handler and resets the flag but does not stop or destroy the player; that
        // is left to dispose.
        handler.release();
        streamReady = false;
    }

    @Override
    public void onNetworkLost() {
        // Status 302 is sent on loss, 303 on restore and 301 on any other change, all as
        // onNetworkStatusChanged; nothing is sent while the channel is null.
        if (channel != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", 302);
            channel.invokeMethod("onNetworkStatusChanged", map);
        }
    }

    @Override
    public void onNetworkRestored() {
        if (channel != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", 303);
            channel.invokeMethod("onNetworkStatusChanged", map);
        }
    }

    @Override
    public void onNetworkChanged() {
        if (channel != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", 301);
            channel.invokeMethod("onNetworkStatusChanged", map);
        }
    }

    @Override
    public View getView() {
        // Flutter fetches the view here, which is what first creates the PlayerView2 and wires its
        // surfaces to this player.
        return getPlayerView();
    }

    /**
     * 拉流
     */
    public void requestStream(String roomId) {
        // Reset first so the render start of the new stream is reported even if an earlier
        // stream's already was.
        streamReady = false;
        String rate = String.valueOf(releaseWifiLock());
        String cdn = acquireWifiLock();
        // Both APM trackings start under the same tag, derived from the top activity and the room
        // id.
        String tag = ApmReporter.hashOfWithSuffix(ActivityStackManager.getInstance().getTopActivity(), roomId);
        ApmReporter.getInstance()
                .beginTracking("rml_fs_c|prf_pl_rt", tag);
        ApmReporter.getInstance()
                .beginTracking("rml_fs_h|prf_pl_rt", tag);
        // The subscription is kept in rtmpSubscription; the response arrives in the subscriber's
        // onNext or onError.
        rtmpSubscription = RoomRequests.buildRoomRtmpObservable(roomId, rate, cdn)
                .subscribe(createRtmpSubscriber(roomId, rate, cdn, false, false));
    }

    @Override
    public void onInfo(IMediaPlayer mp, int what, int extra) {
        super.onInfo(mp, what, extra);
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Only a render start seen while streamReady is false is passed on; the handler
                // callback repeats the check before notifying.
                if (!streamReady) {
                    handler.sendEmptyMessage(3);
                }
                break;
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        super.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
        // The view exists only after getView or getPlayerView has run; size changes before then
        // reach only the base class.
        if (playerView != null) {
            playerView.setVideoSize(width, height);
        }
    }

    /**
     * Needs roomRtmpInfo to be set, so it runs only from onNext or from fetchStreamInfo once a
     * response exists. The line and rate lists go in under cdnsWithName and rateSetting only when
     * present, while rtmp_cdn and the formatted rate are always added.
     */
    private void buildStreamInfo(ValueCallback2<Map<String, Object>> callBack) {

        Map<String, Object> map = new HashMap<>();
        if (roomRtmpInfo.lineBeans != null) {
            List<Map<String, String>> lineBeansList = new ArrayList();
            for (LineBean lineBean : roomRtmpInfo.lineBeans) {
                lineBeansList.add(lineBean.toMap());
            }
            map.put("cdnsWithName", lineBeansList);
        }
        if (roomRtmpInfo.rateBeanList != null) {
            List<Map<String, String>> rateBeanList = new ArrayList<>();
            for (LiveRateBean liveRateBean : roomRtmpInfo.rateBeanList) {
                rateBeanList.add(liveRateBean.toMap());
            }
            map.put("rateSetting", rateBeanList);
        }
        map.put("rtmp_cdn", roomRtmpInfo.rtmp_cdn);
        map.put("rate", NumberUtils.format(roomRtmpInfo.rate));

        callBack.onValue(map);
    }

    public static synchronized AldeToPlayer getInstance(PlayerType location, String roomRtmpId, MethodChannel channel) {
        // Only the live, mobile and audio types are handled; any other type returns null. For
        // those three, the scan of ALL_PLAYERS only logs, and a new player bound to the given
        // channel is returned every time.
        if (!(location == PlayerType.PLAYER_LIVE || location == PlayerType.PLAYER_MOBILE || location == PlayerType.PLAYER_AUDIO)) {
            return null;
        }

        for (DYMediaPlayer livePlayer : ALL_PLAYERS) {
            if (livePlayer.getPlayerType() == location) {
                LogUtils.logInfo(TAG7, "getInstance type: " + location);
                break;
            }
        }
        LogUtils.logInfo(TAG7, "getInstance livePlayer is null, new DYLivePlayer type: " + location);

        return new AldeToPlayer(location, roomRtmpId, channel);
    }

    public static synchronized AldeToPlayer findInstance(PlayerType location) {
        if (!(location == PlayerType.PLAYER_LIVE || location == PlayerType.PLAYER_MOBILE || location == PlayerType.PLAYER_AUDIO)) {
            return null;
        }

        for (DYMediaPlayer livePlayer : ALL_PLAYERS) {
            if (livePlayer.getPlayerType() == location) {
                LogUtils.logInfo(TAG7, "getInstance type: " + location);
                break;
            }
        }

        return null;
    }


    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // switchStream writes rate and CDN through this config before refreshStream, whose
        // requestStream reads them back from another PlayerConfig, so the writes must come first.
        PlayerConfig config = new PlayerConfig();
        AppLog.logInfoWithTag(TAG7, "method : " + call.method);
        switch (call.method) {
            case "start": {
                Object arguments = call.arguments;
                // Arguments that are not a map are ignored; the room id is used only for this
                // request and not stored in the field.
                if (arguments instanceof Map) {
                    Map<String, Object> args = (Map<String, Object>) arguments;
                    String roomId = (String) args.get("roomId");
                    requestStream(roomId);
                }
            }
            break;

            case "play":
                stop();
                break;
            case "pause":
                pause();
                break;
            case "destroy":
                dispose();
                break;

            case "refresh": {
                // The current stream is stopped, then a new RTMP request is made for the
                // constructor's room id.
                stopPlayback();
                refreshStream();
            }
            break;
            case "switchStream": {
                Object arguments = call.arguments;
                if (arguments instanceof Map) {
                    // rate must be an Integer and cdn a String; a missing rate throws on unboxing
                    // to int.
                    int ratio = (Integer) ((Map) call.arguments).get("rate");
                    String cdn = (String) ((Map) call.arguments).get("cdn");
                    config.setLiveDefinition(ratio);
                    config.setRtmpCdn(cdn);
                    stopPlayback();
                    refreshStream();
                }

                break;
            }

            case "currentStreamInfo": {
                // Answers at once if a response is cached, otherwise when the next onNext arrives.
                // onPair maps to result.error with value as the error code and err as the message.
                fetchStreamInfo(new ValueCallback2<Map<String, Object>>() {
                    @Override
                    public void onValue(Map<String, Object> streamInfo) {
                        super.onValue(streamInfo);
                        result.success(streamInfo);
                    }

                    @Override
                    public void onPair(String err, String value) {
                        super.onPair(err, value);
                        result.error(value, err, null);
                    }
                });
            }
            break;

            case "currentDecode": {
                // Reports the hard-decode flag held by ModuleNavigator; updateDecode writes that
                // flag and restarts the stream.
                boolean isHardDecode = ModuleNavigator.isSettingEnabled();
                result.success(isHardDecode);
            }
            break;

            case "updateDecode": {
                boolean hardDecode = (Boolean) ((Map) call.arguments).get("hardDecode");
                ModuleNavigator.setSettingsFlag(hardDecode);
                stopPlayback();
                refreshStream();
                break;
            }
            case "updateContentMode": {
                // The Flutter mode is remapped before use: 1 gives 0, 2 gives 4, and 0 or any
                // other value gives 3. The mapped value is both saved in PlayerConfig and applied
                // to the view.
                int ratio = (Integer) ((Map) call.arguments).get("mode");
                ratio = reportPlayerEvent(ratio);
                config.setVideoAspectRatio(ratio);
                playerView.setAspectRatio(ratio);
                break;
            }
        }
    }

    private ApiSubscriber<RoomRtmpInfo> createRtmpSubscriber(final String roomRtmpId,
                                                             final String cdnName,
                                                             final String rate,
                                                             final boolean isNobility,
                                                             final boolean isOnline) {
        // Taken when the subscriber is built, so both outcomes log the time elapsed since the
        // request started.
        final long requestTime = System.currentTimeMillis();
        return new ApiSubscriber<RoomRtmpInfo>() {

            @Override
            public void onError(int code, String msg, String data) {
                StepLog.logState("LiveTime", StepLog.STATE.FAILED,
                        "consume time for url is " + (System.currentTimeMillis() - requestTime));
                AppLog.logErrorDefault("Singlee getRtmpSubscriber code :" + code + "  msg :" + msg);
                // Only code 114 reaches Flutter, as status 200 on onStreamStatusChanged; every
                // other error is only logged.
                if (code == 114) {
                    if (channel != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("status", 200);
                        channel.invokeMethod("onStreamStatusChanged", map);
                    }
                }
            }

            @Override
            public void onNext(RoomRtmpInfo roomRtmpInfo) {
                StepLog.logState("LiveTime", StepLog.STATE.SUCCESS,
                        "consume time for url is " + (System.currentTimeMillis() - requestTime));
                ModuleNavigator.refreshFreeFlow();
                // Cached before the pending callback runs so buildStreamInfo reads this response;
                // the callback is then cleared so it fires once.
                AldeToPlayer.this.roomRtmpInfo = roomRtmpInfo;
                if (streamCallback != null) {
                    buildStreamInfo(streamCallback);
                    streamCallback = null;
                }
                // Playback opens on every successful response, whether or not a callback was
                // waiting.
                openVideo(roomRtmpInfo.getVideoUrl());

            }
        };
    }


    /**
     * Only one pending callback is kept, so a second call before data arrives replaces the first.
     * The stored callback runs once, on the next successful load, and is then cleared.
     */
    public void fetchStreamInfo(ValueCallback2<Map<String, Object>> callBack) {
        // roomRtmpInfo is not cleared by refresh or dispose, so after any response has arrived
        // this answers from the latest one without waiting.
        if (roomRtmpInfo != null) {
            buildStreamInfo(callBack);
        } else {
            streamCallback = callBack;
        }
    }

    @Override
    public void dispose() {
        // The base player is destroyed before the network listener is removed. Dropping
        // streamCallback means a pending stream-info request gets no answer, and clearing
        // playerView makes a later getView build a fresh view.
        this.destroy();
        DYNetUtils.removeNetworkListener(this);
        streamCallback = null;
        playerView = null;
    }

    /**
     * 将Flutter侧的显示模式转换为播放器的宽高比模式
     */
    private int reportPlayerEvent(int ratio) {
        switch (ratio) {
            case 1:
                return 0;
            case 2:
                return 4;
            case 0:
            default:
                return 3;
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onFlutterViewAttached(@NonNull View mView) {
        // These three overrides only defer to the PlatformView defaults.
        PlatformView.super.onFlutterViewAttached(mView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onInputConnectionLocked() {
        PlatformView.super.onInputConnectionLocked();
    }

    @SuppressLint("NewApi")
    @Override
    public void onInputConnectionUnlocked() {
        PlatformView.super.onInputConnectionUnlocked();
    }
}
