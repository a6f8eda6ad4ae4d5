/*
 * Bridges the RtcEngine interface to the native "dyrtc" library. Most public calls check that the
 * library is loaded, take apiLock, forward their arguments to one native method, and log any
 * exception instead of throwing it. Native code calls back through the @CalledByNative methods.
 * Events arrive as a type code plus a string, are queued in eventQueue, and are decoded by
 * processEvent on a dedicated handler thread, which dispatches them to the RtcEventHandler.
 * setEngineContext must run first, because it starts that event thread and creates the leave latch
 * and the audio manager that initWebRtc needs when the native join callback fires. Outgoing video
 * arrives as I420, RGBA or NV21 arrays or as GL textures and is sent as I420 planes; recorded and
 * played audio is copied to the FrameObserver, and recorded audio is also sampled for the local
 * speaking volume.
 */
package com.dy.rtc.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.projection.MediaProjection;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import app.util.FileUtil;

import com.dy.rtc.CalledByNative;
import com.dy.rtc.JavaI420Buffer;
import com.dy.rtc.NV21Buffer;
import com.dy.rtc.VideoFrame;
import com.dy.rtc.YuvHelper;
import com.dy.rtc.adm.JavaAudioDeviceModule;
import com.dy.rtc.audio.BuiltinAudioDecoderFactoryFactory;
import com.dy.rtc.audio.BuiltinAudioEncoderFactoryFactory;
import com.dy.rtc.bean.LayoutInfo;
import com.dy.rtc.bean.LiveTranscoding;
import com.dy.rtc.bean.VideoEncoderConfiguration;
import com.dy.rtc.video.VideoDecoderFactory;
import com.dy.rtc.video.VideoEncoderFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import media.GlDrawer;
import media.NativeLibrary;
import media.ScreenCaptureCallback;
import media.ScreenCapturer;
import media.SurfaceTextureBuffer;

import audio.AudioController;

import codec.AudioDecoderFactoryProvider;
import codec.AudioEncoderFactoryProvider;

import egl.EglBase;
import rtc.surface.TextureFrameHelper;
import egl.TextureSource;

import ipc.message.AudioVolumeInfo;
import ipc.message.DeviceInfo;
import ipc.message.FrameObserver;
import ipc.message.MessageParser;
import ipc.message.RawVideoFrame;
import ipc.message.RtcEngine;
import ipc.message.RtcEngineContext;
import ipc.message.RtcEventHandler;
import ipc.message.StatusCallback;

import video.VideoDecoderFactoryImpl;
import video.VideoEncoderFactoryImpl;

/**
 * RTCEngine引擎实现类
 */
public class DyRtcEngineImpl implements RtcEngine{

    public static final String TAG = "DyRtcEngineImpl";
    /**
     * setStatsListener writes its debug line only when frameCounter is a multiple of this value,
     * which gives one log line per 200 frames passed in.
     */
    public static final int LOG_FRAME_INTERVAL = 200;
    /**
     * Unbounded, so put in onNativeEvent does not wait for space. The loop posted by
     * setEngineContext drains it with take, and destroy clears it so events still waiting are
     * dropped.
     */
    public BlockingQueue<Message> eventQueue = new LinkedBlockingQueue();
    /**
     * setEngineContext creates a new latch with a count of one for each session, and
     * onNativeLeaveChannel counts it down. destroy waits on it for at most one second, so native
     * leave handling can finish before nativeDestroy, then sets it to null.
     */
    public CountDownLatch leaveLatch;
    /**
     * Volatile because the event loop reads it on its own thread while setEngineContext, destroy
     * and onNativeLeaveChannel write it from others. The loop checks it only between takes, so a
     * loop blocked in take keeps waiting until an event arrives or the thread is interrupted.
     */
    public volatile boolean stopped = false;
    /**
     * Last level computed by updateLocalVolume from recorded samples. Event 105 appends it to the
     * reported volume list under the local user id.
     */
    public int localVolume = 0;

    /**
     * Bound to the looper of dyrtcThread, which the constructor starts.
     */
    public Handler dyrtcHandler;

    /**
     * Its only posted task is the blocking loop over eventQueue, so setEngineContext replaces it
     * together with eventThread instead of reusing it.
     */
    public Handler eventThreadHandler;

    public HandlerThread eventThread;
    public RtcEventHandler eventHandler;
    public FrameObserver mediaHandler;
    public RtcEngineContext engineConfig;
    public String appId = null;

    /**
     * Set by event 104. Both must be positive before setStatsListener sends NV21 frames or
     * setupCaptureView sends textures. Volatile because the event thread writes them while capture
     * threads read them.
     */
    public volatile int adaptWidth = 0;
    public volatile int adaptHeight = 0;
    public volatile boolean paused = false;
    /**
     * Serializes the native-forwarding calls and the two handler setters. Native callbacks and the
     * audio listeners read eventHandler and mediaHandler without taking this lock.
     */
    public ReentrantLock apiLock = new ReentrantLock();
    public MessageParser eventParser;

    /**
     * Holds one entry for each remote uid that has already been reported through
     * onFirstRemoteVideoFrame from onNativeVideoFrame. Event 108 removes the uid, so a user who
     * leaves and returns is reported again.
     */
    public HashMap<Long, Boolean> firstFrameUids = new HashMap<>();
    /**
     * Receives every line from logDebug at level 0 and from logError at level -1, whether or not
     * debugEnabled is set.
     */
    public StatusCallback logCallback = null;
    /**
     * Only controls output to logcat. The one- and two-argument constructors pass false, so only
     * the three-argument constructor can keep it true.
     */
    public boolean debugEnabled = true;

    public HandlerThread dyrtcThread;

    public AppRTCAudioManager audioManager;
    /**
     * Held weakly so the engine does not keep the Context alive. initWebRtc and setEngineContext
     * stop early when it has been cleared.
     */
    public WeakReference<Context> contextRef;
    /**
     * Shared EGL base, set by setEventListener or created by startScreenShare. initWebRtc passes
     * its context to the video encoder factory only if it exists when the join callback runs;
     * otherwise the factory gets null.
     */
    public EglBase eglBase = null;
    /**
     * Passed to each SurfaceTextureBuffer built in setupCaptureView.
     */
    public GlDrawer renderClock;
    /**
     * Counts calls to setStatsListener to throttle logging. It is reset to zero just before it
     * could reach Long.MAX_VALUE.
     */
    public long frameCounter = 0;
    /**
     * Counts recorded-audio callbacks so updateLocalVolume does its computation only on every
     * sixth one.
     */
    public int volumeSampleCounter = 0;
    /**
     * Built in initWebRtc on the native join callback, then released and set to null in
     * destroyWebRtc. enableLocalVideo and enableAudio do nothing while it is null.
     */
    public AudioController audioEngine;

    /**
     * Created in startScreenShare together with captureThread; both are disposed and set to null
     * by enableVideo.
     */
    public ScreenCapturer screenCapturer;
    public TextureFrameHelper captureThread;

    /**
     * Runs for each recorded buffer. It passes the byte array, its length and three further values
     * to mediaHandler.onRecordAudioFrame when an observer is set, then passes the sample to
     * updateLocalVolume even when no observer is set.
     */
    public JavaAudioDeviceModule.i_2 audioSampleListener = new JavaAudioDeviceModule.i_2() {
        @Override
        public void a(JavaAudioDeviceModule.d_2 sample) {
            if (mediaHandler != null) {
                mediaHandler.onRecordAudioFrame(sample.c(), sample.c().length, sample.d(), sample.b(), sample.a());
            }
            updateLocalVolume(sample);
        }
    };
    /**
     * Passes each playout buffer's arguments unchanged to mediaHandler.onPlaybackAudioFrame. With
     * no observer set, the data goes nowhere.
     */
    public JavaAudioDeviceModule.h_2 audioPlayoutListener = new JavaAudioDeviceModule.h_2() {
        @Override
        public void a(byte[] audioData, int format, int sampleRate, int channelConfig, int volume) {
            if (mediaHandler != null) {
                mediaHandler.onPlaybackAudioFrame(audioData, format, sampleRate, channelConfig, volume);
            }
        }
    };

    /**
     * videoFrameListener checks this for null before each forwarding call.
     */
    public final TextureSource.MediaEventCallback mediaEventCallback = null;

    /**
     * Delegates with no log callback and with logcat output off.
     */
    public DyRtcEngineImpl(Context context) {
        this(context, null, false);
    }

    /**
     * Delegates with the given log callback and with logcat output off.
     */
    public DyRtcEngineImpl(Context context, StatusCallback callback) {
        this(context, callback, false);
    }

    /**
     * Loads the native library if this process has not loaded it yet, then starts the dyrtc
     * handler thread and creates the GlDrawer. The native-forwarding methods check
     * NativeLibrary.isLoaded() again, so if loading did not succeed they return without doing
     * anything.
     */
    public DyRtcEngineImpl(Context context, StatusCallback callback, boolean debug) {
        logCallback = callback;
        debugEnabled = debug;

        contextRef = new WeakReference<>(context);

        eventParser = new MessageParser();

        if (!NativeLibrary.isLoaded()) {
            NativeLibrary.load("dyrtc");
        }

        eglBase = null;
        dyrtcThread = new HandlerThread("dyrtc");
        dyrtcThread.start();
        dyrtcHandler = new Handler(dyrtcThread.getLooper());
        renderClock = new GlDrawer();
    }

    /**
     * Static so it works without an engine instance. It tries to load the library itself and
     * returns an empty string if the library is still not loaded afterwards.
     */
    public static String getSdkVersion() {
        if (!NativeLibrary.isLoaded()) {
            NativeLibrary.load("dyrtc");
        }

        if (NativeLibrary.isLoaded()) {
            return nativeGetVersion();
        }

        return "";
    }

    /**
     * Adds the level and class prefix, passes the message at level 0 to logCallback if one is set,
     * and writes to logcat only when debugEnabled is true.
     */
    private void logDebug(String msg) {
        msg = "[DEBUG][DyRtcEngineImpl]" + msg;
        if (logCallback != null) {
            logCallback.callback(0, msg);
        }

        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Same as logDebug but uses level -1 for the callback and Log.e for logcat.
     */
    private void logError(String msg) {
        msg = "[ERROR][DyRtcEngineImpl]" + msg;

        if (logCallback != null) {
            logCallback.callback(-1, msg);
        }

        if (debugEnabled) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Runs from onNativeJoinChannel. It requires audioManager, which setEngineContext creates only
     * after nativeInitialize returns 0. It registers a device-change callback with audioManager,
     * builds audioEngine with both audio listeners, and passes the audio module, the built-in
     * audio codec factory handles and the Java video codec factories to nativeInitFactory. It is
     * synchronized with destroyWebRtc, so building and teardown cannot overlap.
     */
    private synchronized void initWebRtc() {
        logDebug("initWebRtc start");

        // Without a live Context nothing is built and audioEngine stays null, but
        // onNativeJoinChannel still goes on to notify eventHandler.
        if (contextRef == null) return;

        Context context = contextRef.get();
        if (context == null) return;

        // Each time the callback is invoked it logs the devices and tells native two things:
        // whether the selected device is the wired headset, and whether this is an emulator.
        audioManager.a(true, new AppRTCAudioManager.b_2() {
            @Override
            public void a(AppRTCAudioManager.AudioDevice selectedAudioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                logDebug("onAudioDeviceChanged :selectedAudioDevice= " + selectedAudioDevice
                        + ", availableAudioDevices=" + availableAudioDevices);
                nativeUpdatePhoneState(selectedAudioDevice == AppRTCAudioManager.AudioDevice.WIRED_HEADSET,
                        DeviceInfo.isEmulator());
            }
        });

        // The builder result replaces audioEngine. Its native module handle becomes the first
        // argument of nativeInitFactory.
        audioEngine = JavaAudioDeviceModule.a(context)
                .a(audioSampleListener)
                .a(audioPlayoutListener)
                .a(false).b(false)
                .c(true).d(true)
                .a();

        AudioEncoderFactoryProvider audioEncoderFactory = new BuiltinAudioEncoderFactoryFactory();
        AudioDecoderFactoryProvider audioDecoderFactory = new BuiltinAudioDecoderFactoryFactory();

        // The encoder factory gets an EGL context only when eglBase was set before the join; the
        // decoder factory is given null.
        VideoEncoderFactoryImpl ve = new VideoEncoderFactoryImpl(eglBase == null ? null : eglBase.getContext(), false, false);
        VideoDecoderFactoryImpl vd = new VideoDecoderFactoryImpl(null);

        nativeInitFactory(audioEngine.getNativeModule(), audioEncoderFactory.createNativeFactory(),
                audioDecoderFactory.createNativeFactory(), ve, vd);

        logDebug("initWebRtc finished");
    }

    /**
     * Called on the native leave callback and for event 102. It releases audioEngine and sets it
     * to null, so a second call, and any later mute call, skips it. audioManager stays assigned
     * here; only destroy sets it to null.
     */
    private synchronized void destroyWebRtc() {
        logDebug("destoryWebRtc start");

        if (audioManager != null) {
            audioManager.d();
        }

        if (audioEngine != null) {
            audioEngine.release();
            audioEngine = null;
        }

        logDebug("destoryWebRtc end");
    }

    @Override
    public void setLogLevel(int level) {
        // The level is passed to nativeAdjustAudioMixingVolume. Nothing is returned, so a failed
        // native call shows only in the log.
        logDebug("adjustAudioMixingVolume " + level + ", NativeLibrary=" + NativeLibrary.isLoaded());

        if (!NativeLibrary.isLoaded()) {
            return;
        }
        // This pattern is shared by the native-forwarding methods below. The lock is held only
        // around the native call, exceptions are logged rather than rethrown, and the unlock sits
        // in finally so a throwing call cannot leave apiLock held.
        apiLock.lock();
        try {
            nativeAdjustAudioMixingVolume(level);
        } catch (Exception ex) {
            logError("adjustAudioMixingVolume failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("adjustAudioMixingVolume finished");
    }

    @Override
    public void setVideoProfile(int role) {
        // Passes role to nativeSetClientRole.
        logDebug("setClientRole start:NativeLibrary=" + NativeLibrary.isLoaded()
                + ", role=" + role);

        if (!NativeLibrary.isLoaded()) {
            return;
        }
        apiLock.lock();
        try {
            nativeSetClientRole(role);
        } catch (Exception ex) {
            logError("setClientRole failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
        logDebug("setClientRole finished");
    }

    /**
     * Returns the int from nativeGetAudioMixingPublishVolume. It returns 0 both when the library
     * is not loaded and when the call throws, so callers cannot tell either case from a real 0.
     */
    @Override
    public int getNetworkType() {
        if (!NativeLibrary.isLoaded()) {
            return 0;
        }

        int res = 0;
        apiLock.lock();
        try {
            res = nativeGetAudioMixingPublishVolume();
        } catch (Exception ex) {
            logError("setBizType failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        return res;
    }

    @Override
    public void startPreview() {
        // Calls nativeJoinChannel and drops its int result, so a failure shows only as an
        // exception in the log.
        logDebug("joinChannel start:NativeLibrary=" + NativeLibrary.isLoaded());

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeJoinChannel();
        } catch (Exception ex) {
            logError("joinChannel failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("joinChannel finished");
    }

    @Override
    public void destroy() {
        // Order of teardown: wait for the leave latch, destroy the native engine, stop the event
        // loop, then drop the handlers. All of it runs under apiLock, so no other API call can run
        // in between. Nothing happens at all when the library is not loaded.
        logDebug("destroy start:NativeLibrary=" + NativeLibrary.isLoaded());

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            // Waits at most one second. If leave never completes, or was never started,
            // destruction goes ahead after the timeout; an interrupt is logged and destruction
            // goes ahead as well.
            if (leaveLatch != null) {
                try {
                    leaveLatch.await(1, TimeUnit.SECONDS);
                } catch (InterruptedException ex) {
                    logError("destroy await failure = " + ex.toString());
                }
            }

            nativeDestroy();

            // Setting stopped and clearing the queue keeps the loop from handling leftover events,
            // and removeCallbacksAndMessages(null) drops anything still posted to the handler.
            stopped = true;
            eventQueue.clear();

            if (eventThreadHandler != null) {
                eventThreadHandler.removeCallbacksAndMessages(null);
                eventThreadHandler = null;
            }

            // quitSafely alone cannot end the loop, because the loop is blocked in
            // eventQueue.take(). The interrupt makes take throw, and the loop then breaks.
            if (eventThread != null) {
                eventThread.quitSafely();
                eventThread.interrupt();
                eventThread = null;
            }

            // Once both handlers are null, later callbacks from native and from the audio
            // listeners find nothing to notify.
            eventHandler = null;
            mediaHandler = null;

            leaveLatch = null;
            // audioManager is set to null without any further call on it; the next
            // setEngineContext creates a new one.
            audioManager = null;
        } catch (Exception ex) {
            logError("destroy failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
        logDebug("destroy finished");
    }

    @Override
    public void muteLocalAudio(boolean enable) {
        // Passes the flag to nativeSetAudioEnabled.
        logDebug("setAudioEnabled start:NativeLibrary=" + NativeLibrary.isLoaded()
                + ", enabled=" + enable);

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeSetAudioEnabled(enable);
        } catch (Exception ex) {
            logError("setAudioEnabled failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("setAudioEnabled finished");
    }

    @Override
    public void setLoopback(boolean enable) {
        // Passes the flag to nativeSetVideoEnabled.
        logDebug("setVideoEnabled start:NativeLibrary=" + NativeLibrary.isLoaded()
                + ", enabled=" + enable);

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeSetVideoEnabled(enable);
        } catch (Exception ex) {
            logError("setVideoEnabled failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("setVideoEnabled finished");
    }

    @Override
    public void enableLocalVideo(boolean enable) {
        // Calls muteMicrophone on audioEngine with the flag. There is no library check, and the
        // call has an effect only between the native join and leave, while audioEngine exists.
        logDebug("muteLocalAudio start");

        apiLock.lock();
        try {
            if (audioEngine != null) {
                audioEngine.muteMicrophone(enable);
            }
        } catch (Exception ex) {
            logError("muteLocalAudio failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("muteLocalAudio finished");
    }

    @Override
    public void enableAudio(boolean enable) {
        // Calls muteSpeaker on audioEngine with the flag. Like enableLocalVideo, it has an effect
        // only while audioEngine exists.
        logDebug("muteLocalSpeaker start");

        apiLock.lock();
        try {
            if (audioEngine != null) {
                audioEngine.muteSpeaker(enable);
            }
        } catch (Exception ex) {
            logError("muteLocalSpeaker failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("muteLocalSpeaker finished");
    }

    @Override
    public void muteLocalVideo(boolean enable) {
        // Passes the flag to nativeMuteLocalVideo.
        logDebug("muteLocalVideo start");

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeMuteLocalVideo(enable);
        } catch (Exception ex) {
            logError("muteLocalVideo failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("muteLocalVideo finished");
    }

    /**
     * Passes the flag to nativeMuteAllRemoteAudioStreams and writes only error logs.
     */
    @Override
    public void muteAllRemoteAudioStreams(boolean enable) {
        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeMuteAllRemoteAudioStreams(enable);
        } catch (Exception ex) {
            logError("nativeMuteAllRemoteAudioStreams failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
    }

    @Override
    public void setEngineContext(RtcEngineContext context) {
        // Must run before the join. It fills in a default log directory, restarts the event
        // thread, builds the device name, calls nativeInitialize, and then creates audioManager.
        // The context object is changed in place (logDir and deviceName) and kept as engineConfig.
        logDebug("initialize start:NativeLibrary=" + NativeLibrary.isLoaded()
                + "context=" + context);

        // A null context or an unloaded library leaves all engine state unchanged.
        if (context == null) {
            return;
        }

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        try {
            // Only an empty logDir is replaced, using a dyrtc folder from FileUtil with a trailing
            // separator. Any exception here sets logDir to an empty string. This step runs outside
            // apiLock.
            if (TextUtils.isEmpty(context.logDir)) {
                File logPath = FileUtil.getExternalSubFile("dyrtc");
                if (!logPath.exists()) {
                    logPath.mkdirs();
                }
                String path = logPath.getAbsolutePath() + File.separator;
                logDebug("logPath = " + path);
                context.logDir = path;
            }

        } catch (Exception ex) {
            context.logDir = "";
        }

        apiLock.lock();
        try {
            paused = false;
            // A new latch for each session. onNativeLeaveChannel counts it down and destroy waits
            // on it.
            leaveLatch = new CountDownLatch(1);
            // stopped must be false before the loop is posted, or the new loop would exit
            // immediately.
            stopped = false;

            //事件在独立线程中处理
            if (eventThreadHandler != null) {
                // A previous event thread is stopped the same way destroy does it: drop its posted
                // work, ask its looper to quit, and interrupt the blocking take.
                eventThreadHandler.removeCallbacksAndMessages(null);
            }
            if (eventThread != null) {
                eventThread.quitSafely();
                eventThread.interrupt();
            }
            // This looper runs one task that does not return until stopped is set or the thread is
            // interrupted, so the thread serves no other posted work.
            eventThread = new HandlerThread("RtcEngineHandlerThread");
            eventThread.start();
            eventThreadHandler = new Handler(eventThread.getLooper());
            eventThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    logDebug("RtcEngineHandlerThread start!");
                    while (!stopped) {
                        Message msg = null;
                        try {
                            // take blocks until onNativeEvent adds something. processEvent then
                            // runs on this thread, so every RtcEventHandler callback that comes
                            // from a queued event arrives here, in queue order.
                            msg = eventQueue.take();
                        } catch (InterruptedException e) {
                            // Clears the interrupt status before leaving the loop.
                            Thread.interrupted();
                            logDebug("RtcEngineHandlerThread mEventBlockingQueue interrupted!");
                            break;
                        }
                        processEvent(msg);
                    }
                    logDebug("RtcEngineHandlerThread finished!");
                }
            });

            // A marker for emulator or real device, chosen by DeviceInfo.isEmulator(), is appended
            // after the given name. If deviceName is null, StringBuilder writes the text null
            // before the marker.
            appId = context.appId;
            StringBuilder deviceName = new StringBuilder();
            deviceName.append(context.deviceName);
            if (DeviceInfo.isEmulator()) {
                deviceName.append("(模拟器)");
            } else {
                deviceName.append("(真机)");
            }
            context.deviceName = deviceName.toString();
            engineConfig = context;

            // The arguments are matched by position: rtcRole goes to role, bitrate to
            // tinyBandwidth, isScreen to enableTinyStream, and cdnUrl to channelName, as the
            // parameters are named in the native declaration.
            int status = nativeInitialize(context.channelId, context.userId, context.roomId,
                    context.bizType, context.networkType, context.appId, context.environment, context.deviceName, context.osName, context.appVersion,
                    context.nickName, context.tracerId, context.logDir
                    ,context.rtcRole, context.bitrate, context.isScreen, context.cdnUrl);

            // On a non-zero status the method stops before audioManager is created, while the new
            // event thread and latch stay in place. The return inside try still unlocks apiLock
            // through finally.
            if (status != 0) {
                logError("nativeInitialize error:" + status + ", params=" + context);
                return;
            }

            if (contextRef == null) return;
            Context ctx = contextRef.get();
            if (ctx != null) {
                // initWebRtc uses this instance when the join callback arrives.
                audioManager = AppRTCAudioManager.a(ctx);
            } else {
                logError("initialize context null");
                return;
            }
        } catch (Exception ex) {
            logError("initialize failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("initialize finished");
    }


    /**
     * Native join callback. It builds the audio stack through initWebRtc before notifying
     * eventHandler, so audioEngine already exists when onJoinChannel runs. It runs on the caller's
     * thread, not on the event thread, and does not take apiLock.
     */
    @CalledByNative
    private void onNativeJoinChannel(long channel, long uid) {
        logDebug("onNativeJoinChannel start channel = " + channel + ", uid=" + uid);

        initWebRtc();

        if (eventHandler != null) {
            eventHandler.onJoinChannel(channel, uid);
        }
        logDebug("onNativeJoinChannel finished");
    }

    /**
     * Tears down audio first, then notifies eventHandler. It then sets stopped, so the event loop
     * exits after its next take. Last, it counts down leaveLatch, which releases a destroy() that
     * is waiting on it.
     */
    @CalledByNative
    private void onNativeLeaveChannel(long channel, long uid) {
        logDebug("onNativeLeaveChannel start channel = " + channel + ", uid=" + uid);

        destroyWebRtc();

        if (eventHandler != null) {
            eventHandler.onLeaveChannel();
        }
        stopped = true;

        logDebug("onNativeLeaveChannel countDown");
        if (leaveLatch != null) {
            leaveLatch.countDown();
        }
        logDebug("onNativeLeaveChannel finished");
    }


    /**
     * Only queues the event: the type becomes Message.what and the string becomes Message.obj, and
     * processEvent decodes it later on the event thread. Nothing here checks stopped, so events
     * that arrive after destroy are still queued.
     */
    @CalledByNative
    private void onNativeEvent(int type, String data) {
        try {
            Message event = new Message();
            event.what = type;
            event.obj = data;
            eventQueue.put(event);
        } catch (Exception ex) {
            logError("onNativeEvent failure = " + ex.toString());
        }
    }

    /**
     * On every sixth callback, computes a decibel-style level from the recorded bytes. The bytes
     * are read as little-endian signed 16-bit values, squared and summed into a long, and the
     * level is 10*log10(1 + mean square), truncated to an int. Example: two samples of 100 give
     * sum 20000 and mean 10000; 10*log10(10001) ≈ 40.0004, so localVolume becomes 40. Silence
     * gives 0, and a run of full-scale -32768 samples gives about 90.
     */
    private void updateLocalVolume(JavaAudioDeviceModule.d_2 sample) {
        try {
            // 每 6 个采样回调计算一次本地音量
            if (volumeSampleCounter % 6 != 0) return;
            // An odd byte count drops the last byte. An array shorter than two bytes leaves
            // localVolume and the reset untouched, but finally still increments the counter.
            int length = sample.c().length / 2;
            if (length > 0) {
                long sum = 0;
                for (int i = 0; i < length; i++) {
                    // The low byte is masked to unsigned while the high byte keeps its sign, so
                    // the short is the signed sample. s*s is at most 2^30, which fits an int
                    // before it is added to the long sum.
                    short s = (short)((sample.c()[2*i] & 0xFF) | (sample.c()[2*i + 1] << 8));
                    sum +=s*s;
                }

                // Adding 1 keeps the logarithm defined for silence, and multiplying by 1f makes
                // the mean a float division instead of an integer one.
                double volume = 10 * Math.log10(1 + sum * 1f / length);
                localVolume = (int) (volume);
                volumeSampleCounter = 0;
            }
        } catch (Exception ex) {
            Log.e(TAG, "calculateLocalVolume failure = " + ex.toString());
        } finally {
            // Counter 0 computes, is reset to 0, and becomes 1 here. Calls at 1 through 5 return
            // early but still increment here, so the next computation happens at 6.
            volumeSampleCounter++;
        }
    }

    /**
     * Called from videoFrameListener.onRelease before it forwards to mediaEventCallback.
     */
    private void onTextureBufferReleased() {
        // No-op.
    }

    @Override
    public void removeRemoteUser(long channel, long uid) {
        // Passes channel and uid to nativeSubscribeChannel.
        logDebug("subscribeChannel start:NativeLibrary=" + NativeLibrary.isLoaded()
                + ", cid=" + channel
                + ", uid=" + uid);

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeSubscribeChannel(channel, uid);
        } catch (Exception ex) {
            logError("subscribeChannel failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
        logDebug("subscribeChannel finished");
    }


    @Override
    public void setEncryptionKey(String secret) {
        // Passes the string to nativeLeaveChannel, whose parameter is named path, and drops its
        // int result.
        logDebug("leaveChannel start:msg=" + secret
                + ", NativeLibrary=" + NativeLibrary.isLoaded());

        if (!NativeLibrary.isLoaded()) {
            return;
        }
        apiLock.lock();
        try {
            nativeLeaveChannel(secret);
        } catch (Exception ex) {
            logError("leaveChannel failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
        logDebug("leaveChannel finished");
    }

    @Override
    public void muteRemoteAudio(long channel, long uid, int audioQuality) {
        // Passes channel, uid and audioQuality to nativeUnMuteStream; audioQuality goes into the
        // stream parameter.
        logDebug("unMuteStreamByUid start:NativeLibrary=" + NativeLibrary.isLoaded()
                + ", cid=" + channel
                + ", uid=" + uid
                + ", mediaType=" + audioQuality
        );

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeUnMuteStream(channel, uid, audioQuality);
        } catch (Exception ex) {
            logError("unMuteStreamByUid failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
        logDebug("unMuteStreamByUid finished");
    }

    @Override
    public void setStatsListener(RawVideoFrame frame) {
        // Sends one raw frame to native as I420, with frame.format choosing the path: 1 sends the
        // given I420 planes, 3 converts RGBA in Java, and 2 scales NV21 to the adapted size. Any
        // other format is counted and then ignored. Counting and logging happen before the library
        // check, so frames are counted even when nothing is sent.
        if (frameCounter % LOG_FRAME_INTERVAL == 0) {
            logDebug("sendVideoFrame:NativeLibrary=" + NativeLibrary.isLoaded()
                    + ", frameindex=" + frameCounter
                    + ", frame=" + frame);
        }
        frameCounter++;
        if (frameCounter == (Long.MAX_VALUE - 1)) {
            frameCounter = 0;
        }

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            // I420 input goes straight through with the frame's own strides and rotation.
            if (frame.format == 1) {
                // I420
                nativeSendI420Frame(frame.width, frame.height, frame.strideY, frame.dataY, frame.strideU, frame.dataU, frame.strideV, frame.dataV, frame.rotation);
            } else if (frame.format == 3) {
                // RGBA
                ByteBuffer rgba = ByteBuffer.allocateDirect(frame.data.length);
                // The data is copied into a direct buffer, which the conversion below reads. put
                // leaves the position at the end, and rewind moves it back to 0.
                rgba.put(frame.data);
                ((Buffer) rgba).rewind();

                // Plane sizes round odd dimensions up. For a 641x361 frame, uvStride is 321 and
                // chromaHeight is 181, so U and V get 58101 bytes each, and Y gets 231401 bytes
                // with a stride of 641.
                int rgbaStride = 4 * frame.width;
                int uvStride = (frame.width + 1) / 2;
                int chromaHeight = (frame.height + 1) / 2;
                ByteBuffer y = ByteBuffer.allocateDirect(frame.height * frame.width);
                int width = frame.width;
                ByteBuffer u = ByteBuffer.allocateDirect(chromaHeight * uvStride);
                ByteBuffer v = ByteBuffer.allocateDirect(chromaHeight * uvStride);


                // YuvHelper.c receives the RGBA buffer with its stride, the three plane buffers
                // with their strides, and the frame size.
                YuvHelper.c(rgba, rgbaStride, y, width, u, uvStride, v, uvStride,
                        frame.width, frame.height);

                // Orientation 0 is sent, so frame.rotation is not passed on for RGBA input.
                nativeSendI420Frame(frame.width, frame.height, width, y, uvStride, u, uvStride, v, 0);
            } else if (frame.format == 2) {
                // NV21
                if (adaptWidth <= 0 || adaptHeight <= 0) return;
                // Nothing is sent until event 104 has set a positive adapted size; the return
                // inside try still unlocks apiLock through finally. destWidth is the larger
                // adapted value and destHeight the smaller, so an adapted size of either 720x1280
                // or 1280x720 gives a 1280x720 target.
                NV21Buffer nv21Buffer = new NV21Buffer(frame.data, frame.width, frame.height, null);
                int destWidth = Math.max(adaptWidth, adaptHeight);
                int destHeight = Math.min(adaptWidth, adaptHeight);

                // This branch is taken when orientationMode is 1 or the rotation is 0 or 180, and
                // the result is sent with orientation 0. The getters are passed in the order the
                // native declaration names: stride then buffer, for Y, U and V.
                if (frame.orientationMode == 1 || frame.rotation == 0 || frame.rotation == 180) {
                    JavaI420Buffer buffer = (JavaI420Buffer) nv21Buffer.a(0, 0, frame.width, frame.height, destWidth, destHeight);
                    // nv21Buffer is released as soon as buffer exists, and buffer is released
                    // after the native call returns.
                    nv21Buffer.release();

                    nativeSendI420Frame(buffer.getWidth(), buffer.getHeight(), buffer.i(), buffer.h(), buffer.f(), buffer.d(), buffer.g(),
                            buffer.j(), 0);
                    buffer.release();
                } else {
                    // For other rotations when orientationMode is not 1, a second buffer is made
                    // with width and height swapped (720x1280 for a 1280x720 target). It is handed
                    // to YuvHelper.a together with the first buffer's planes, destWidth,
                    // destHeight and frame.rotation, and the swapped-size buffer is the one that
                    // gets sent.
                    JavaI420Buffer i420Buffer = (JavaI420Buffer) nv21Buffer.a(0, 0, frame.width, frame.height, destWidth, destHeight);
                    nv21Buffer.release();

                    JavaI420Buffer rotated = JavaI420Buffer.a(destHeight, destWidth);
                    YuvHelper.a(i420Buffer.h(), i420Buffer.i(), i420Buffer.d(), i420Buffer.f(), i420Buffer.j(), i420Buffer.g(),
                            rotated.h(), rotated.i(), rotated.d(), rotated.f(), rotated.j(), rotated.g(), destWidth, destHeight,
                            frame.rotation);

                    // The first buffer is released before the send; the swapped-size buffer is
                    // released only after the native call returns.
                    i420Buffer.release();
                    nativeSendI420Frame(rotated.getWidth(), rotated.getHeight(), rotated.i(), rotated.h(), rotated.f(), rotated.d(), rotated.g(),
                            rotated.j(), 0);
                    rotated.release();
                }
            }
        } catch (Exception ex) {
            logError("sendVideoFrame failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
    }

    @Override
    public void setRemoteUser(long channel, long uid) {
        // Passes channel and uid to nativeUnSubscribeChannel.
        logDebug("unSubscribeChannel start:NativeLibrary=" + NativeLibrary.isLoaded()
                + ", cid=" + channel
                + ", uid=" + uid);

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeUnSubscribeChannel(channel, uid);
        } catch (Exception ex) {
            logError("unSubscribeChannel failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
        logDebug("unSubscribeChannel finished");
    }

    @Override
    public void muteRemoteVideoStream(long channel, long uid, int videoQuality) {
        // Passes channel, uid and videoQuality to nativeMuteStream; videoQuality goes into the
        // stream parameter.
        logDebug("muteStreamByUid start:NativeLibrary=" + NativeLibrary.isLoaded()
                + ", cid=" + channel
                + ", uid=" + uid
                + ", mediaType=" + videoQuality
        );

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeMuteStream(channel, uid, videoQuality);
        } catch (Exception ex) {
            logError("muteStreamByUid failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("muteStreamByUid finished");

    }

    @Override
    public void setAudioGain(double delay) {
        // Passes the value to nativeSetDelayParams.
        logDebug("setDelayParams start:NativeLibrary="
                + NativeLibrary.isLoaded()
                + ", delay=" + delay);

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeSetDelayParams(delay);
        } catch (Exception ex) {
            logError("setDelayParams failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("setDelayParams finished");
    }

    @Override
    public void setMicGain(double decay) {
        // Passes the value to nativeSetDecayParams.
        logDebug("setDecayParams start:NativeLibrary="
                + NativeLibrary.isLoaded()
                + ", decay=" + decay);

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeSetDecayParams(decay);
        } catch (Exception ex) {
            logError("setDecayParams failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("setDecayParams finished");
    }

    @Override
    public void setSpeakerGain(double pitch) {
        // Passes the value to nativeSetPitchParams.
        logDebug("setPitchParams start:NativeLibrary="
                + NativeLibrary.isLoaded()
                + ", pitch=" + pitch);

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeSetPitchParams(pitch);
        } catch (Exception ex) {
            logError("setPitchParams failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("setPitchParams finished");
    }

    @Override
    public void setParameter(int bizType, String parameters) {
        // Passes bizType and the string to nativeSetBizType along with two flags. The speakerOn
        // slot gets the result of audioManager.c(), or false before setEngineContext has created
        // audioManager; the last slot gets the emulator check.
        logDebug("setBizType start:bizType=" + bizType
                + ", role=" + parameters
                + ", NativeLibrary=" + NativeLibrary.isLoaded());

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeSetBizType(bizType, parameters,
                    audioManager == null ? false : audioManager.c(), DeviceInfo.isEmulator());
        } catch (Exception ex) {
            logError("setBizType failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
        logDebug("setBizType finished");
    }

    @Override
    public void setRemoteVideoState(int channel, int uid, boolean audioQuality) {
        // The three arguments fill nativeEnableAudioVolumeIndication's interval, smooth and vad
        // parameters by position.
        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeEnableAudioVolumeIndication(channel, uid, audioQuality);
        } catch (Exception ex) {
            logError("nativeEnableAudioVolumeIndication failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
    }

    @Override
    public int joinChannel(String filePath, boolean loopback, boolean replace, int cycle) {
        // Passes the path, the two flags and the cycle count to nativeStartAudioMixing. Returns -1
        // only when the library is not loaded and 0 otherwise, including when the native call
        // throws.
        if (!NativeLibrary.isLoaded()) {
            return -1;
        }

        apiLock.lock();
        try {
            logDebug("startAudioMixing start");
            nativeStartAudioMixing(filePath, loopback, replace, cycle);
        } catch (Exception ex) {
            logError("startAudioMixing failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
        logDebug("startAudioMixing finished");

        return 0;
    }

    @Override
    public int getConnectionState() {
        // Calls nativeStopAudioMixing. Returns -1 only when the library is not loaded and 0
        // otherwise, including when the native call throws.
        if (!NativeLibrary.isLoaded()) {
            return -1;
        }

        apiLock.lock();
        try {
            nativeStopAudioMixing();
        } catch (Exception ex) {
            logError("stopAudioMixing failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
        logDebug("stopAudioMixing finished");

        return 0;
    }


    @Override
    public void setLiveTranscoding(LiveTranscoding transcoding) {
        // A null transcoding object or an unloaded library returns without a log line.
        if (!NativeLibrary.isLoaded()) {
            return;
        }

        if (transcoding == null) {
            return;
        }

        apiLock.lock();
        try {
            nativeSetLiveTranscoding(transcoding);
        } catch (Exception ex) {
            logError("setLiveTranscoding failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("setLiveTranscoding finished");
    }

    @Override
    public void setLayout(LayoutInfo info) {
        // The only setter here that checks a native return code. A non-zero code is logged but not
        // returned to the caller.
        logDebug("setLayout start:NativeLibrary="
                + NativeLibrary.isLoaded()
                + ", layoutInfo=" + info);

        if (!NativeLibrary.isLoaded()) {
            return;
        }

        if (info == null) {
            return;
        }

        apiLock.lock();
        try {
            int code = nativeSetLayout(info);
            if (code != 0) {
                logError("nativeSetLayout error=" + code);
            }
        } catch (Exception ex) {
            logError("setLayout failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }

        logDebug("setLayout finished");
    }

    @Override
    public void setVideoEncoderConfig(VideoEncoderConfiguration videoEncoderConfig) {
        // A null configuration is ignored; otherwise the object goes to native as it is.
        if (!NativeLibrary.isLoaded()) {
            return;
        }

        if (videoEncoderConfig == null) {
            return;
        }

        apiLock.lock();
        try {
            nativeSetVideoEncoderConfiguration(videoEncoderConfig);
        } catch (Exception ex) {
            logError("setVideoEncoderConfiguration failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
        logDebug("setVideoEncoderConfiguration finished");
    }

    @Override
    public void setFrameObserver(FrameObserver media) {
        // The assignment is made under apiLock, but the audio listeners and onNativeVideoFrame
        // read mediaHandler without it. Passing null stops the frame forwarding.
        logDebug("setRtcEngineMediaHandler start:handler=" + media);
        apiLock.lock();
        try {
            mediaHandler = media;
        } catch (Exception ex) {
            logError("setRtcEngineMediaHandler failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
        logDebug("setRtcEngineMediaHandler finished");
    }


    @Override
    public void setEventHandler(RtcEventHandler handler) {
        // Set under apiLock. processEvent and the native callbacks read it without the lock and
        // skip notification while it is null.
        logDebug("setRtcEngineEventHandler start:handler=" + handler);
        apiLock.lock();
        try {
            eventHandler = handler;
        } catch (Exception ex) {
            logError("setRtcEngineEventHandler failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
        logDebug("setRtcEngineEventHandler finished");
    }

    @CalledByNative
    private void onNativeVideoFrame(long uid, byte[] data, int format, int width, int height, int rotation) {
        // Maps the rotation in degrees to an index: 0→0, 90→1, 180→2, 270→3. Any other value stays
        // 0. The frame then goes to mediaHandler with 0 and an empty string as its first and third
        // arguments.
        int videoRotation = 0;
        switch (rotation) {
            case 0:
                videoRotation = 0;
                break;
            case 90:
                videoRotation = 1;
                break;
            case 180:
                videoRotation = 2;
                break;
            case 270:
                videoRotation = 3;
                break;
            default:
                break;
        }

        if (mediaHandler != null) {
            mediaHandler.onRenderVideoFrame(0, uid, "", data,format,width,height,videoRotation);
        }

        if (eventHandler != null) {
            // Reported once per uid, and only when eventHandler is set at that moment. Without a
            // handler the uid is not recorded, so the first frame that arrives after a handler is
            // set is still reported.
            if (!firstFrameUids.containsKey(uid)) {
                eventHandler.onFirstRemoteVideoFrame(uid, width, height);
                firstFrameUids.put(uid, true);
            }
        }
    }

    /**
     * Runs on the event thread. Each case parses event.obj with the MessageParser method for that
     * event's payload type and forwards the fields; a null parse result skips the callback.
     * Unknown codes fall through to default and are ignored. Any exception is caught and logged at
     * debug level only, so the loop goes on to the next event.
     */
    private void processEvent(Message event) {
        if (event == null) return;
        try {
            switch (event.what) {
                case 100: {
                    MessageParser.IntStringMessage msg = eventParser.parseIntString(event);
                    logDebug("processEvent EVENT_LOG_INFO:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onLogInfo(msg.code, msg.message);
                    }
                    break;
                }
                case 101: {
                    MessageParser.IntStringMessage msg = eventParser.parseIntString(event);
                    logDebug("processEvent EVENT_LOG_WARNING:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onLogWarning(msg.code, msg.message);
                    }
                    break;
                }
                // Error events tear down the audio stack before parsing and reporting, so
                // audioEngine is already null when onLogError runs.
                case 102: {
                    logError("processEvent EVENT_LOG_ERROR");
                    destroyWebRtc();
                    MessageParser.IntStringMessage msg = eventParser.parseIntString(event);
                    logError("processEvent EVENT_LOG_ERROR:" + leaveLatch.getCount() + ", msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onLogError(msg.code, msg.message);
                    }
                    logError("processEvent EVENT_LOG_ERROR finished");
                    break;
                }

                // Two ints are forwarded to onAudioMix in the order they were parsed.
                case 127: {
                    MessageParser.IntPairMessage msg = eventParser.parseIntPair(event);
                    logDebug("processEvent EVNET_AUDIO_MIX:msg=" + event
                            + ", result=" + msg);

                    if (eventHandler != null && msg != null) {
                        eventHandler.onAudioMix(msg.first, msg.second);
                    }
                    break;
                }
                case 113: {
                    MessageParser.IntPairMessage msg = eventParser.parseIntPair(event);
                    logDebug("processEvent EVENT_FIRST_LOCAL_VIDEO_FRAME:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onFirstLocalVideoFrame(msg.first, msg.second);
                    }
                    break;
                }
                // Besides notifying, this stores the pair as adaptWidth and adaptHeight, which
                // both gate and size NV21 and texture frames. The stores happen even without a
                // handler. A null parse result makes msg.first throw, the catch below logs it, and
                // the old size stays.
                case 104: {
                    MessageParser.IntPairMessage msg = eventParser.parseIntPair(event);
                    logDebug("processEvent EVENT_ADAPT_VIDEO_PARAM:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onAdaptVideoParam(msg.first, msg.second);
                    }
                    adaptWidth = msg.first;
                    adaptHeight = msg.second;
                    break;
                }
                // A remote video state change carries a uid and one value; the two extra callback
                // arguments are fixed at 0.
                case 124: {
                    MessageParser.LongIntMessage msg = eventParser.parseLongInt(event);
                    logDebug("processEvent EVENT_REMOTE_VIDEO_STATE_CHANGED:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onRemoteVideoStateChanged(msg.uid, msg.value, 0, 0);
                    }
                    break;
                }
                // A remote audio state change carries a uid and one value; the extra callback
                // argument is fixed at 0.
                case 128: {
                    MessageParser.LongIntMessage msg = eventParser.parseLongInt(event);
                    logDebug("processEvent EVENT_REMOTE_AUDIO_STATE_CHANGED:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onRemoteAudioStateChanged(msg.uid, msg.value, 0);
                    }
                    break;
                }
                // This path does not consult firstFrameUids, which only governs the report from
                // onNativeVideoFrame, so the same uid can be reported by both routes.
                case 114: {
                    MessageParser.LongIntIntMessage msg = eventParser.parseLongIntInt(event);
                    logDebug("processEvent EVENT_FIRST_REMOTE_VIDEO_FRAME:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onFirstRemoteVideoFrame(msg.uid, msg.first, msg.second);
                    }
                    break;
                }
                case 115: {
                    MessageParser.LongIntIntMessage msg = eventParser.parseLongIntInt(event);
                    logDebug("processEvent EVENT_FIRST_REMOTE_VIDEO_DECODED:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onFirstRemoteVideoDecoded(msg.uid, msg.first, msg.second);
                    }
                    break;
                }

                case 112: {
                    MessageParser.LongMessage msg = eventParser.parseLong(event);
                    logDebug("processEvent EVENT_FIRST_REMOTE_AUDIO_FRAME:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onFirstRemoteAudioFrame(msg.uid);
                    }
                    break;
                }

                // Carries no payload, so nothing is parsed.
                case 111: {
                    logDebug("processEvent EVENT_FIRST_LOCAL_AUDIO_FRAME");
                    if (eventHandler != null) {
                        eventHandler.onFirstLocalAudioFrame();
                    }
                    break;
                }
                // The uid and two ints are forwarded to onNetworkQuality in parsed order.
                case 125: {
                    MessageParser.LongIntIntMessage msg = eventParser.parseLongIntInt(event);
                    logDebug("processEvent EVENT_NETWORK_QUALITY:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onNetworkQuality(msg.uid, msg.first, msg.second);
                    }
                    break;
                }

                case 119: {
                    MessageParser.LongIntMessage msg = eventParser.parseLongInt(event);
                    logDebug("processEvent EVENT_ON_END_STREAM:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onEndStream(msg.uid, msg.value);
                    }
                    break;
                }

                case 122: {
                    MessageParser.IntPairMessage msg = eventParser.parseIntPair(event);
                    logDebug("processEvent EVENT_MUTE_STREAM:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onMuteStream(msg.first, msg.second);
                    }
                    break;
                }

                case 123: {
                    MessageParser.IntPairMessage msg = eventParser.parseIntPair(event);
                    logDebug("processEvent EVENT_UNMUTE_STREAM:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onUnmuteStream(msg.first, msg.second);
                    }
                    break;
                }

                // Passes the message first and the code second, the reverse of the log cases.
                case 126: {
                    MessageParser.IntStringMessage msg = eventParser.parseIntString(event);
                    logDebug("processEvent EVENT_STREAM_PUBLISHED:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onStreamPublished(msg.message, msg.code);
                    }
                    break;
                }
                // Event 116 forwards two longs to onUnpublishStream; event 117 below does the same
                // for onUnsubscribeStream.
                case 116: {
                    MessageParser.LongPairMessage msg = eventParser.parseLongPair(event);
                    logDebug("processEvent EVENT_UNPUBLISH_STREAM:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onUnpublishStream(msg.first, msg.second);
                    }
                    break;
                }
                case 117: {
                    MessageParser.LongPairMessage msg = eventParser.parseLongPair(event);
                    logDebug("processEvent EVENT_UNSUBSCRIBE_STREAM:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onUnsubscribeStream(msg.first, msg.second);
                    }
                    break;
                }
                case 121: {
                    MessageParser.IntPairMessage msg = eventParser.parseIntPair(event);
                    logDebug("processEvent EVENT_UNSUBSCRIBE_CHANNEL:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onUnsubscribeChannel(msg.first, msg.second);
                    }
                    break;
                }
                case 120: {
                    MessageParser.IntPairMessage msg = eventParser.parseIntPair(event);
                    logDebug("processEvent EVENT_SUBSCRIBE_CHANNEL:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onSubscribeChannel(msg.first, msg.second);
                    }
                    break;
                }

                case 107: {
                    MessageParser.LongMessage msg = eventParser.parseLong(event);
                    logDebug("processEvent EVENT_REMOTE_USER_JOINED:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onUserJoined(msg.uid);
                    }
                    break;
                }
                // Also removes the uid from firstFrameUids, so the next onNativeVideoFrame from
                // that uid reports a first frame again.
                case 108: {
                    MessageParser.LongMessage msg = eventParser.parseLong(event);
                    logDebug("processEvent EVENT_REMOTE_USER_LEAVED:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onUserLeft(msg.uid);
                    }

                    if (firstFrameUids.containsKey(msg.uid)) {
                        firstFrameUids.remove(msg.uid);
                    }

                    break;
                }

                // A value of 1 maps to muted true and any other value to false; event 110 below
                // applies the same rule for video.
                case 109: {
                    MessageParser.LongIntMessage msg = eventParser.parseLongInt(event);
                    logDebug("processEvent EVENT_REMOTE_USER_MUTE_AUDIO:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onUserMuteAudio(msg.uid, msg.value == 1 ? true : false);
                    }
                    break;
                }

                case 110: {
                    MessageParser.LongIntMessage msg = eventParser.parseLongInt(event);
                    logDebug("processEvent EVENT_REMOTE_USER_MUTE_VIDEO:msg=" + event
                            + ", result=" + msg);
                    if (eventHandler != null && msg != null) {
                        eventHandler.onUserMuteVideo(msg.uid, msg.value == 1 ? true : false);
                    }
                    break;
                }

                // Builds the volume list. A null parse becomes an empty list, and once
                // setEngineContext has stored engineConfig, an entry for the local user with
                // localVolume is appended. The list size is passed as both count arguments, and an
                // empty list is not reported.
                case 105: {
                    List<AudioVolumeInfo> infos = eventParser.parseVolumeInfos(event);
                    //加入本地客户端自己的说话音量
                    if (infos == null)
                        infos = new ArrayList<>();

                    if (engineConfig != null) {
                        infos.add(new AudioVolumeInfo(engineConfig == null ? 0 : engineConfig.userId, localVolume));
                    }

                    if (infos != null && infos.size() > 0) {
                        if (eventHandler != null) {
                            eventHandler.onAudioVolumeIndication(infos, infos.size(), infos.size());
                        }
                    }
                    break;
                }

                default: {
                    break;
                }
            }
        } catch (Exception ex) {
            // Only the raw Message is logged; the exception itself is not included.
            logDebug("processEvent:msg=" + event.toString());
        }
    }

    /* ********************************** VideoSender ************************************/
    public void sendTextureFrame(VideoFrame videoFrame) {
        // Sends a texture-backed frame by passing three values from the frame in the order
        // nativeSendTextureFrame declares: texture id, timestamp and buffer.
        if (!NativeLibrary.isLoaded()) {
            return;
        }

        apiLock.lock();
        try {
            nativeSendTextureFrame(videoFrame.n(), videoFrame.o(), videoFrame.k());
        } catch (Exception ex) {
            logError("sendVideoFrame failure = " + ex.toString());
        } finally {
            apiLock.unlock();
        }
    }

    @Override
    public void setupCaptureView(int texid, int texType, int width, int height, int rotation, Handler handler) {
        // Wraps a GL texture in a SurfaceTextureBuffer, converts it with toI420, and sends the
        // planes with orientation 0; the rotation argument is not used. Unlike setStatsListener,
        // this path takes no apiLock and does not check the library. Nothing is sent until event
        // 104 has set a positive adapted size.
        if (adaptWidth <= 0 || adaptHeight <= 0) return;
        // A new Matrix is the identity, so the buffer is given no texture transform.
        Matrix texMatrix = new Matrix();
        VideoFrame.TextureBuffer.Type type = VideoFrame.TextureBuffer.Type.OES;

        // GL_TEXTURE_2D maps to RGB and GL_TEXTURE_EXTERNAL_OES to OES; any other target also maps
        // to RGB.
        if (texType == GLES20.GL_TEXTURE_2D) {
            type = VideoFrame.TextureBuffer.Type.RGB;
        } else if (texType == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            type = VideoFrame.TextureBuffer.Type.OES;
        } else {
            type = VideoFrame.TextureBuffer.Type.RGB;
        }

        // The buffer receives the caller's handler, renderClock and videoFrameListener; the
        // listener's methods handle the buffer's retain, release and convert notifications.
        SurfaceTextureBuffer buffer = new SurfaceTextureBuffer(width, height, type, texid, texMatrix,
                handler, renderClock, videoFrameListener);


        VideoFrame.a_2 i420Buffer = buffer.toI420();

        nativeSendI420Frame(width, height, i420Buffer.i(), i420Buffer.h(), i420Buffer.f(),
                i420Buffer.d(), i420Buffer.f(), i420Buffer.j(), 0);
        // The converted buffer and the wrapper are both released after the native call returns.
        i420Buffer.release();
        buffer.release();
    }

    /**
     * Stores the shared EGL base. It reaches the encoder factory only if set before the join
     * callback, and startScreenShare reuses it instead of creating a new one.
     */
    @Override
    public void setEventListener(EglBase context) {
        eglBase = context;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startScreenShare(Context context, int width, int height, int dpi, Intent data, ScreenCaptureCallback callback) {
        // Creates an EGL base on first use, so the capture helper thread uses the same context as
        // later users of eglBase. The projection stop callback only calls super. The capturer is
        // initialized with the helper thread and the caller's callback before startCapture;
        // enableVideo undoes all of this.
        if (eglBase == null) {
            eglBase = EglBase.create(EglBase.DEFAULT_CONFIG);
        }

        screenCapturer = new ScreenCapturer(data, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        });
        captureThread = TextureFrameHelper.create("CaptureThread", eglBase.getContext());
        screenCapturer.initialize(captureThread, context, callback);
        screenCapturer.startCapture(width, height, dpi);
    }


    @Override
    public void enableVideo() {
        // Stops capture before disposing the capturer, then disposes the helper thread. Both
        // fields are set to null, so a repeated call does nothing, and eglBase is kept.
        if (screenCapturer != null) {
            screenCapturer.stopCapture();
            screenCapturer.dispose();
            screenCapturer = null;
        }

        if (captureThread != null) {
            captureThread.dispose();
            captureThread = null;
        }
    }

    /**
     * Handed to each SurfaceTextureBuffer in setupCaptureView. Each method forwards to
     * mediaEventCallback only when it is not null.
     */
    public final SurfaceTextureBuffer.BufferListener videoFrameListener = new SurfaceTextureBuffer.BufferListener() {
        @Override
        public void onRetain(SurfaceTextureBuffer buffer) {
            if (mediaEventCallback != null) {
                mediaEventCallback.onRetain(buffer);
            }
        }

        @Override
        public void onRelease(SurfaceTextureBuffer buffer) {
            onTextureBufferReleased();
            if (mediaEventCallback != null) {
                mediaEventCallback.onRelease(buffer);
            }
        }

        @Override
        public void onConvert(SurfaceTextureBuffer buffer) {
            if (mediaEventCallback != null) {
                mediaEventCallback.onConvert(buffer);
            }
        }
    };

    /* ********************************** JNI Call ************************************/

    private native void nativeSetAudioOptions(boolean echoCancel, boolean autoGainControl, boolean noiseSuppression, int delay);

    private native void nativeSubscribeChannel(long channel, long uid);

    private native void nativeUnSubscribeChannel(long channel, long uid);

    private native void nativeStartAudioMixing(String url, boolean playback, boolean publish, int cycle);

    private native void nativeSetClientRole(int role);

    private native void nativeStopAudioMixing();

    private native void nativeEnableAudioVolumeIndication(int interval, int smooth, boolean vad);

    private native int nativeLeaveChannel(String path);


    private native void nativeAdjustAudioMixingVolume(int level);

    private native int nativeGetAudioMixingPublishVolume();

    private native int nativeJoinChannel();


    private native void nativeMuteLocalAudio(boolean mute);

    public static native String nativeGetVersion();

    /**
     * Native objects are passed as long handles, while the two video codec factories are passed as
     * Java objects.
     */
    private native void nativeInitFactory(long audioDeviceModule,
                                          long audioEncoderFactoryProvider,
                                          long audioDecoderFactoryProvider,
                                          VideoEncoderFactory videoEncoderFactory,
                                          VideoDecoderFactory videoDecoderFactory
    );

    /**
     * Returns a status that setEngineContext treats as success only when it is 0.
     */
    private native int nativeInitialize(long channel,
                                        long uid,
                                        long roomId,
                                        int bizType,
                                        int networkType,
                                        String appId,
                                        String environment,
                                        String deviceName,
                                        String osName,
                                        String appVersion,
                                        String nickName,
                                        String tracerId,
                                        String logDir,
                                        int role,
                                        int tinyBandwidth,
                                        boolean enableTinyStream,
                                        String channelName
    );

    private native void nativeSetAudioEnabled(boolean enabled);

    private native void nativeSetVideoEnabled(boolean enabled);

    private native void nativeSetVideoEncoderConfiguration(VideoEncoderConfiguration videoEncoderConfig);

    private native void nativeSendVideoFrame(int format, byte[] data, int width, int height, int rotation, int type, int timestamp);

    /**
     * Each plane is a ByteBuffer preceded by its stride. The callers here pass the frame's
     * rotation only on the I420 path and 0 everywhere else.
     */
    private native void nativeSendI420Frame(int width, int height,
                                            int yStride, ByteBuffer yBuffer, int uStride, ByteBuffer uBuffer, int vStride, ByteBuffer vBuffer,
                                            int otrientation);

    /**
     * Used by sendTextureFrame.
     */
    private native void nativeSendTextureFrame(int textureId, long timestamp, VideoFrame.Buffer buffer);

    private native void nativeSendTextureFrameEx(VideoFrame.Buffer src, VideoFrame.Buffer dst);

    private native int nativeDestroy();

    private native int nativeSetBizType(int bizType, String role, boolean speakerOn, boolean emulatorMode);

    private native void nativeMuteAllRemoteAudioStreams(boolean muted);

    private native void nativeUpdatePhoneState(boolean headset, boolean emulatorMode);

    private native void nativeMuteLocalVideo(boolean muted);

    private native void nativeMuteStream(long channel, long uid, int stream);

    private native void nativeUnMuteStream(long channel, long uid, int stream);

    private native void nativeSetPitchParams(double value);

    private native void nativeSetDecayParams(double value);

    private native void nativeSetDelayParams(double value);

    private native void nativeSetLiveTranscoding(LiveTranscoding transcoding);

    /**
     * Returns a code that setLayout logs when it is not 0.
     */
    private native int nativeSetLayout(LayoutInfo layout);
}
