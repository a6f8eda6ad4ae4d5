/*
 * Wraps a native live-stream player behind a Java player interface, loading its native library at
 * construction and pushing every native call onto one shared background thread so calls run in the
 * order they were posted. Setting a data source queues the native source and then initialization,
 * which builds the audio device module and codec factories; playback starts only once both
 * initialization has finished and a surface has arrived, in whichever order they come. Native
 * events come back through the native-called method and callbacks, are wrapped as Messages, and
 * cross to the main looper, where they are translated into listener events. Fields such as
 * playing, started and initialized are written from the worker thread, callbacks and caller
 * threads alike.
 */
package com.dy.rtc.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dy.rtc.CalledByNative;
import com.dy.rtc.adm.JavaAudioDeviceModule;
import com.dy.rtc.audio.BuiltinAudioDecoderFactoryFactory;
import com.dy.rtc.audio.BuiltinAudioEncoderFactoryFactory;
import com.dy.rtc.video.VideoDecoderFactory;
import com.dy.rtc.video.VideoEncoderFactory;

import app.util.AppInfoUtils;
import app.util.ChannelUtils;
import app.util.DeviceInfo;
import app.util.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import nativelib.LibraryLoader;
import nativelib.NativeLibrary;

import device.AudioController;

import codec.AudioDecoderFactoryProvider;
import codec.AudioEncoderFactoryProvider;

import ipc.message.Arch64Detector;
import ipc.message.FrameObserver;
import ipc.message.HotfixManager;
import ipc.message.MediaPlayer;
import ipc.message.MessageParser;
import ipc.message.PlayerEventListener;
import ipc.message.ResultCallback;

import video.Player;
import video.SurfaceBinder;
import video.VideoDecoderFactoryImpl;
import video.VideoEncoderFactoryImpl;

/**
 * Nearly every public entry point first checks NativeLibrary.isLoaded() and returns quietly when
 * it is false, so an instance whose library failed to load accepts calls but does nothing.
 */
public class DyRTCLivePlayerImpl  implements Player, MediaPlayer {

  public static final String TAG = "DYRTCLivePlayerImpl";
  /**
   * Affects only logcat output from logDebug and logError; the log listener receives messages
   * whether or not this is set.
   */
  public boolean debugLogEnabled = true;
  public ResultCallback logListener = null;
  public ReentrantLock stateLock = new ReentrantLock();
  /**
   * Set true by the first-audio event (203) or the first-video-frame callback, cleared by stop and
   * reset, and returned as is by isPlaying.
   */
  public boolean playing = false;
  /**
   * Keeps startPlayer from calling nativeStart twice; it also decides whether stop calls
   * nativeDestory and whether setVolume reaches the audio device module.
   */
  public boolean started = false;
  public boolean initialized = false;
  /**
   * Set once a non-null surface is handed in; stop and reset never clear it, so after a stop the
   * next setDataSource starts playback on its own without a new surface.
   */
  public boolean startWhenReady = false;
  public AudioController audioDeviceModule;
  public AppRTCAudioManager audioManager;

  /**
   * Static, so one thread and one queue serve every instance; the first constructor starts it and
   * creates workerHandler, and workerHandler stays null until then.
   */
  public static HandlerThread workerThread = new HandlerThread("DYRTC_LIVE_THREAD");

  public PlayerEventListener eventListener = null;
  public static Handler workerHandler;
  /**
   * Carries native events to processEvent on the main looper; destroy sets it to null, after which
   * every later event is dropped.
   */
  public Handler mainHandler = null;
  public MessageParser messageParser;
  public FrameObserver eventObserver;
  public WeakReference<Context> contextRef;
  /**
   * Counts audio-sample callbacks so the volume is computed only on every sixth one; localVolume
   * holds the latest result.
   */
  public int frameCounter = 0;
  public int localVolume = 0;

  @Override
  public void setLogListener(ResultCallback listener) {
    Log.d(TAG, "setLogListener: " + listener);
    this.logListener = listener;
  }

  @Override
  public void setSurface(Surface surface) {
    logDebug("setSurface" + surface);
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return;
    }
    try {
      // The player is attached before the surface is set, both for a null and a non-null surface.
      SurfaceBinder.attachPlayer(this);
      // A null surface only clears the binding and posts no start.
      if (surface == null) {
        SurfaceBinder.setSurface(surface);
        return;
      }

      SurfaceBinder.setSurface(surface);

      // startWhenReady is set on the worker thread so it is ordered against initialize; whichever
      // of the two runs second sees both flags true and calls startPlayer.
      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          DyRTCLivePlayerImpl.this.startWhenReady = true;

          if (DyRTCLivePlayerImpl.this.initialized &&
              DyRTCLivePlayerImpl.this.startWhenReady) {
            DyRTCLivePlayerImpl.this.startPlayer();
          }
        }
      });
    } catch (Exception e) {
      logError("setSurface failure = " + e.toString());
    }
  }

  @Override
  public void setOption(final String key, final String value) {
    logDebug("SetOption name=" + key +
        ", value=" + value +
        ", NativeLibrary=" + NativeLibrary.isLoaded());
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return;
    }

    try {
      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          // Only stream_config and rtc_player_version reach nativeSetOption; env_type and any
          // other key end in no native call.
          if ("env_type".equals(key)) {

          } else if ("stream_config".equals(key)) {
            logDebug("stream_config" + value);
            DyRTCLivePlayerImpl.this.nativeSetOption(key, value);
          } else if ("rtc_player_version".equals(key)) {
            DyRTCLivePlayerImpl.this.nativeSetOption(key, value);
          }
        }
      });
    } catch (Exception e) {
      logError("SetOption failure = " + e.toString());
    }
    logDebug("SetOption finished");
  }

  @Override
  public void setOptionInt(final String key, final long value) {
    logDebug("SetOptionInt name=" + key +
        ", value=" + value +
        ", NativeLibrary=" + NativeLibrary.isLoaded());
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return;
    }

    try {
      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          // Only audio-only-media is handled; setOnlyAudio posts a second task, so the mute change
          // runs after anything queued in between.
          if ("audio-only-media".equals(key)) {
            DyRTCLivePlayerImpl.this.setOnlyAudio(value);
          }
        }
      });
    } catch (Exception e) {
      logError("SetOptionInt failure = " + e.toString());
    }
    logDebug("SetOptionInt finished");
  }

  @Override
  public boolean isPlaying() {
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return false;
    }
    logDebug("isPlaying:" + this.playing);
    return this.playing;
  }

  @Override
  public void setPlaybackRate(float v) {

  }

  @Override
  public void setBackground(final boolean back) {
    logDebug("setBackground, background=" + back);
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return;
    }
    try {
      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          // Background mode sends the first flag, and leaving it sends both flags false.
          if (back) {
            nativeMuteLocalStream(true, false);
          } else {
            nativeMuteLocalStream(false, false);
          }
        }
      });
    } catch (Exception e) {
      logError("setBackground failure = " + e.toString());
    }
  }

  @Override
  public void setDataSource(final String url) {
    logDebug("SetDataSource url=" + url + ", NativeLibrary=" + NativeLibrary.isLoaded());
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      // With no native library the error is still reported, as event 200, through the same
      // main-thread path that native errors use.
      a(200,"NativeLibrary is not loaded");
      return;
    }

    try {
      // The source task is queued before the initialize task below, so nativeSetDataSource always
      // runs before nativeInitialize for the same call.
      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          Log.e(TAG, "setDataSource thread id = " + Thread.currentThread().getId());
          DyRTCLivePlayerImpl.this.nativeSetDataSource(url);
        }
      });
    } catch (Exception e) {
      logError("SetDataSource failure = " + e.toString());
    }

    workerHandler.post(new Runnable() {
      @Override
      public void run() {
        //Initialize
        DyRTCLivePlayerImpl.this.initialize();
      }
    });
    logDebug("SetDataSource finished");
  }

  @Override
  public void setDotInfo(Map<String, String> info) {
    logDebug("setDotInfo, NativeLibrary=" + NativeLibrary.isLoaded());
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return;
    }

    try {
      // The map is copied on the caller's thread, so later changes to the caller's map cannot
      // reach the queued task; a null map throws here and is only logged.
      final Map<String, String> infoTemp = new HashMap<>();
      for (Map.Entry<String, String> entry : info.entrySet()) {
        infoTemp.put(entry.getKey(), entry.getValue());
      }
      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          logDebug("setDotInfo, infotemp=" + String.valueOf(infoTemp));
          // Keys and values are filled at the same index, giving the native side two parallel
          // arrays of equal length.
          String[] keys = new String[infoTemp.size()];
          String[] values = new String[infoTemp.size()];
          int index = 0;
          for (Map.Entry<String, String> entry : infoTemp.entrySet()) {
            keys[index] = entry.getKey();
            values[index] = entry.getValue();
            index++;
          }
          DyRTCLivePlayerImpl.this.nativeSetDotInfo(keys, values);
        }
      });
    } catch (Exception e) {
      logError("setDotInfo failure = " + e.toString());
    }
    logDebug("setDotInfo finished");
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
    logDebug("Stop, NativeLibrary=" + NativeLibrary.isLoaded());
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return;
    }

    try {
      // Pending main-thread events are discarded so no listener callbacks arrive from the stream
      // being stopped.
      if (this.mainHandler != null) {
        logDebug("Stop, removeCallbacksAndMessages");
        this.mainHandler.removeCallbacksAndMessages(null);
      }
      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          // nativeDestory runs only if startPlayer reached nativeStart; otherwise only the flags
          // are cleared.
          if (DyRTCLivePlayerImpl.this.started) {
            Log.e(TAG, "stop thread id = " + Thread.currentThread().getId());
            DyRTCLivePlayerImpl.this.nativeDestory();
          }
          DyRTCLivePlayerImpl.this.playing = false;
          DyRTCLivePlayerImpl.this.started = false;
          DyRTCLivePlayerImpl.this.initialized = false;
        }
      });
    } catch (Exception e) {
      logError("Stop failure = " + e.toString());
    }
    try {
      // Blocks the caller for 200 ms after posting the teardown; it does not wait for that task to
      // finish.
      Thread.sleep(200);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    logDebug("Stop finished");
  }


  @Override
  public void destroy() {
    logDebug("destroy start:NativeLibrary=" + NativeLibrary.isLoaded());
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return;
    }
    try {
      // The handler is dropped on the calling thread at once, so native events arriving after this
      // are never delivered.
      if (this.mainHandler != null) {
        logDebug("destroy, removeCallbacksAndMessages");
        this.mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
      }
      workerHandler.post(new Runnable() {
        @Override
        public void run() {

          // Audio teardown runs on the worker thread, after any native tasks already queued.
          if (DyRTCLivePlayerImpl.this.audioManager != null) {

            DyRTCLivePlayerImpl.this.audioManager.stop();

          }

          if (DyRTCLivePlayerImpl.this.audioDeviceModule != null) {

            DyRTCLivePlayerImpl.this.audioDeviceModule.release();
            DyRTCLivePlayerImpl.this.audioDeviceModule = null;

          }

          DyRTCLivePlayerImpl.this.eventListener = null;
          DyRTCLivePlayerImpl.this.eventObserver = null;
          DyRTCLivePlayerImpl.this.audioManager = null;

        }
      });
    } catch (Exception e) {
      logError("destroy failure = " + e.toString());
    }
    logDebug("destroy finished");
  }


  @Override
  public void reset() {
    logDebug("reset");
    // Only the Java flags are cleared, on the caller's thread; no native call is made and
    // startWhenReady keeps its value.
    this.playing = false;
    this.started = false;
    this.initialized = false;
  }

  @Override
  public void setDisplay(SurfaceHolder display) {
    logDebug("setDisplay");

    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return;
    }

    try {
      if (display == null) {
        setSurface(null);
      } else {
        setSurface(display.getSurface());
      }
    } catch (Exception e) {
      logError("setDisplay failure = " + e.toString());
    }
  }

  @Override
  public void setMute(final boolean msg) {
    logDebug("setMute, mute=" + msg);
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return;
    }

    try {
      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          if (msg) {
            // Muting sends the second flag, and unmuting sends both false, which also clears any
            // background flag sent earlier.
            nativeMuteLocalStream(false, true);
          } else {
            nativeMuteLocalStream(false, false);
          }
        }
      });
    } catch (Exception e) {
      logError("setMute failure = " + e.toString());
    }
  }

  @Override
  public void setVolume(float leftVolume, float rightVolume) {
    logDebug("setVolume, leftVolume=" + leftVolume +
        ", leftVolume=" + rightVolume);
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return;
    }
    // Volume applies directly on the caller's thread to the audio device module, and only after
    // playback has started.
    if (!this.started) {
      logDebug("setVolume, Start is flase");
      return;
    }

    try {
      if (audioDeviceModule != null) {
        audioDeviceModule.setVolume(leftVolume, rightVolume);
      }
    } catch (Exception e) {
      logError("setVolume failure = " + e.toString());
    }
  }

  @Override
  public void setEventListener(PlayerEventListener listener) {
    Log.d(TAG, "setEventListener: " + listener);
    this.eventListener = listener;
  }

  @Override
  public void onVideoSizeChange(int width, int height) {
    try {
      Message msgevent = new Message();
      // EVENT_RTCLIVE_VIDEO_SIZE_CHANGE
      msgevent.what = 202;
      // Size is packed as text, e.g. 1280 by 720 becomes "1280##720", which processEvent case 202
      // splits back into two ints.
      msgevent.obj = width + "##" + height;
      if (this.mainHandler != null) {
        logDebug("sendMessage onVideoSizeChange");
        this.mainHandler.sendMessage(msgevent);
      }
    } catch (Exception e) {
      logError("onVideoSizeChange failure = " + e.toString());
    }
  }

  @Override
  public void on_codec_error() {
    logError("onCodec Error");
    a(200, "Codec confiure error");
  }

  @Override
  public void on_receive_first_video_frame() {

    try {
      // playing is set before the event is sent, so isPlaying is already true even if mainHandler
      // is null.
      this.playing = true;
      Message msgevent = new Message();
      // EVENT_RTCLIVE_RECEIVE_FIRST_VIDEO
      msgevent.what = 204;
      if (this.mainHandler != null) {
        logDebug("sendMessage e onReceiveFirstVideoFrame");
        this.mainHandler.sendMessage(msgevent);
      }
    } catch (Exception e) {
      logError("on_receive_first_video_frame failure = " + e.toString());
    }
  }

  @Override
  public void onRenderVideoFrame(final long id) {
    try {
      // Render and decode notifications are forwarded to native on the worker thread, in posting
      // order with the other native calls.
      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          DyRTCLivePlayerImpl.this.nativeOnRenderVideoFrame(id);
        }
      });
    } catch (Exception e) {
      logError("onRenderVideoFrame failure = " + e.toString());
    }
  }

  @Override
  public void onNotifyVideoDecodeFrame(final int id) {
    try {
      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          DyRTCLivePlayerImpl.this.nativeOnNotifyVideoDecodeFrame(id);
        }
      });
    } catch (Exception e) {
      logError("onNotifyVideoDecodeFrame failure = " + e.toString());
    }
  }

  /**
   * Each sample batch from the audio device module goes to the frame observer when one is set,
   * then feeds the local volume estimate.
   */
  public JavaAudioDeviceModule.SamplesCallback audioSamplesCallback = new JavaAudioDeviceModule.SamplesCallback() {
    @Override
    public void onSamplesReady(JavaAudioDeviceModule.AudioSamples samples) {
      if (eventObserver != null) {
        eventObserver.onAudioSamples(samples.getData(),
            samples.getData().length,
            samples.getSampleRate(),
            samples.getChannels(),
            samples.getBytesPerSample());
      }
      calculateLocalVolume(samples);
    }
  };

  public JavaAudioDeviceModule.AudioDataCallback audioDataCallback = new JavaAudioDeviceModule.AudioDataCallback() {
    @Override
    public void onAudioData(byte[] data, int size, int rate, int channels, int bytesPerSample) {
      if (eventObserver != null) {
        eventObserver.onAudioData(data, size, rate, channels, bytesPerSample);
      }
    }
  };

  // Computes the local volume level from 16-bit little-endian PCM, once every 6 callbacks
  private void calculateLocalVolume(JavaAudioDeviceModule.AudioSamples samples) {
    try {
      // frameCounter starts at 0, so the first call computes; the finally block still increments
      // on this early return, so counters 1 to 5 skip and the next computation happens at 6.
      if (this.frameCounter % 6 != 0) {
        return;
      }

      int sampleNum = samples.getData().length / 2;
      if (sampleNum > 0) {
        long rms = 0;
        for(int i = 0; i < sampleNum; i++) {
          // Low byte is masked, high byte is shifted in with its sign, and the result is cast to
          // short; bytes 0x10, 0x00 give 16, and 0x00, 0x80 give -32768.
          short sample = ((short)((samples.getData()[i * 2] & 0xFF) | (samples.getData()[i * 2 + 1] << 8)));
          // Despite its name, rms holds the sum of squares; each square is at most 2^30, so the
          // int product cannot overflow before being added to the long.
          rms += sample * sample;
        }
        // Ten times log10 of the mean square plus one: silence gives log10(1) = 0, and samples all
        // equal to 100 give a mean square of 10000, log10(10001) ≈ 4.0, so 40.
        this.localVolume = (int)(Math.log10(rms * 1.0f / sampleNum + 1.0f) * 10);
        // Reset only when a computation happened; an empty buffer leaves the counter running, so
        // the next computation waits for the next multiple of six.
        this.frameCounter = 0;
      }
    } catch (Exception e) {
      Log.e(TAG,"calculateLocalVolume failure = " + e.toString());
    } finally {
      this.frameCounter ++;
    }
  }

  /**
   * Entry point the native library calls with an event code and text; the event is handed to the
   * main looper, and nothing is sent when mainHandler is null.
   */
  @CalledByNative
  private void a(int what, String msg) {

    logDebug("onNativeEvent start " + what);

    try {
      // EVENT_RTCLIVE_RECEIVE_FIRST_AUDIO
      if (what == 203) {
        this.playing = true;
      }

      Message msgevent = new Message();
      msgevent.what = what;
      msgevent.obj = msg;
      if (this.mainHandler != null) {
        logDebug("sendMessage e " + what + "msg" + msg);
        this.mainHandler.sendMessage(msgevent);
      }
    } catch (Exception e) {
      logError("onNativeEvent failure = " + e.toString());
    }
  }

  /**
   * Runs on the main looper via mainHandler and turns each event code into one postEvent call on
   * the listener; codes not listed are ignored.
   */
  private void processEvent(Message msg) {
    logDebug("processEvent processEvent:msg=" + msg.what);

    if (msg == null) {
      return;
    }
    try {

      switch (msg.what) {
        case 200: {
          // When the text cannot be parsed into an int and a string, the error is still posted,
          // with zero code and a 0 in place of the message.
          MessageParser.IntStringMessage result = this.messageParser.parseIntStringMessage(msg);
          logDebug("processEvent EVENT_RTCLIVE_ERROR:msg=" + msg + ", result=" +
              result);
          if (this.eventListener != null && result != null) {
            this.eventListener.postEvent(200,
                result.intValue,
                0,
                result.stringValue);
          } else if (this.eventListener != null) {
            this.eventListener.postEvent(200,
                0,
                0,
                0);
          }
          break;
        }
        case 205: {
          logDebug("processEvent EVENT_RTCLIVE_RENDER_BUFFER_START:msg=");
          if (this.eventListener != null) {
            this.eventListener.postEvent(205,
                0,
                0,
                null);
          }
          break;
        }
        case 206: {
          logDebug("processEvent EVENT_RTCLIVE_RENDER_BUFFER_STOP:msg=");
          if (this.eventListener != null) {
            this.eventListener.postEvent(206,
                0,
                0,
                null);
          }
          break;
        }
        case 204: {
          logDebug("processEvent EVENT_RTCLIVE_RECEIVE_FIRST_VIDEO:msg=");
          if(this.eventListener != null){
            this.eventListener.postEvent(204,
                0,
                0,
                null);
          }
          break;
        }
         case 202: {
          // Reads the "width##height" text built by onVideoSizeChange; nothing is posted if
          // parsing fails.
          MessageParser.IntPairMessage result = this.messageParser.parseIntPairMessage(msg);
          logDebug("processEvent EVENT_RTCLIVE_VIDEO_SIZE_CHANGE:msg=" + msg +
              ", result=" + result);
          if (this.eventListener != null && result != null) {
            this.eventListener.postEvent(202,
                result.firstValue,
                result.secondValue,
                null);
          }
          break;
        }
        case 201: {
          // The parsed result is only logged; the prepared event is always posted with zeros.
          MessageParser.IntPairMessage result = this.messageParser.parseIntPairMessage(msg);
          logDebug("processEvent EVENT_RTCLIVE_PREPARED:msg=" + msg +
              ", result=" + result);
          if (this.eventListener != null) {
            this.eventListener.postEvent(201,
                0,
                0,
                null);
          }
          break;
        }
        case 207: {
          // Only the integer value parsed from the message is passed on; if parsing fails no event
          // is posted.
          MessageParser.IntMessage result = this.messageParser.parseIntMessage(msg);
          logDebug("processEvent EVENT_UNSUBSCRIBE_CHANNEL:msg=" + msg +
              ", result=" + result);
          if (this.eventListener != null && result != null) {
            this.eventListener.postEvent(207,
                result.value,
                0,
                null);
          }
          break;
        }
        case 203: {
          logDebug("processEvent EVENT_RTCLIVE_RECEIVE_FIRST_AUDIO:msg=");
          if (this.eventListener != null) {
            this.eventListener.postEvent(203,
                0,
                0,
                null);
          }
          break;
        }
        default:
          break;
      }


    } catch (Exception e) {
      logDebug("processEvent msg failure, msg:" + msg.toString() + ", Exception:" + e.toString());
    }
  }

  private String getLibName() {
    return "dyrtclive";
  }


  /**
   * Logcat output on, no log listener.
   */
  public DyRTCLivePlayerImpl(Context context) {
    this(context, null, true);
  }

  /**
   * With a listener, logcat output is off and messages go only to the listener.
   */
  public DyRTCLivePlayerImpl(Context context, ResultCallback logListener) {
    this(context, logListener, false);
  }

  public DyRTCLivePlayerImpl(Context context, ResultCallback logListener, boolean useLog) {
    this.logListener = logListener;
    this.debugLogEnabled = useLog;
    this.messageParser = new MessageParser();
    this.contextRef = new WeakReference<Context>(context);

    //event handler
    try {
      // Creating the handler can throw; it is caught so library loading below still runs, leaving
      // mainHandler null and events undelivered.
      this.mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          DyRTCLivePlayerImpl.this.processEvent(msg);
        }
      };
    } catch (Exception e) {
      Log.e(TAG, "init rtclive event Handler failure = " + e.toString());
    }

    Log.d(TAG, "Loading library start");
    try {
      // Both loading paths look in the same app-private directory, a libs/dyrtc_player folder
      // under the files root.
      final File libDir = getLibDir();
      String[] libNames = new String[] {"libdyrtclive.so"};
      HotfixManager.getInstance().setLibNames(libNames);
      // When the hotfix manager accepts the app, player and SDK versions, it loads the library
      // itself and only a true result marks the library loaded; otherwise the single library file
      // is loaded by path.
      if (HotfixManager.getInstance().checkLibraryVersion(
          this.getAppVersion(),
          this.getPlayerVersion(),
          sdkVersion)) {

        if (HotfixManager.getInstance().loadLibraries(libDir.getAbsolutePath())) {
          NativeLibrary.setLoaded(true);
        }
      } else {
        try {
          String libpath = libDir.getAbsolutePath() + File.separator
              + "libdyrtclive.so";
          NativeLibrary.load(new NativeLibraryLoader(), libpath);
          Log.d(TAG, "Loading library version: " + getLibVersion());
        } catch (Exception e) {
          Log.e(TAG, "NativeLibrary initialize: ", e);
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "NativeLibrary initialize: ", e);
    }

    Log.d(TAG, "Loading library finish");

    // Only the first instance starts the shared thread; later instances reuse workerThread and
    // workerHandler.
    if (!workerThread.isAlive()) {
      Log.d(TAG, "Start DyRtcLive Thread, thread id = " + Thread.currentThread().getId());
      workerThread.start();
      workerHandler = new Handler(workerThread.getLooper());
    }

    Log.d(TAG, "Dd hotfix start");
    try {
      if (workerHandler != null) {
        // The delay is in seconds and becomes milliseconds below; a random value of 3 gives 5 s,
        // or 5000 ms, before the hotfix request.
        long delay =  HotfixManager.getInstance().getRandomDelay(10) + 2;
        workerHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            HotfixManager.getInstance().requestHotfix(
                getLibName(),
                getPackageName(),
                getRtcPlayerVersion(),
                getPlayerVersion(),
                getLibVersion(),
                DyRTCLivePlayerImpl.this.getAbi(),
                getDeviceModel(),
                getChannel()
            );
          }
        }, delay * 1000);
      }
    } catch (Exception e) {
      Log.e(TAG, "Dd hotfix failure = ", e);
    }
    Log.d(TAG, "Dd hotfix finish");
  }

  public static String sdkVersion = "1.0.1.0";
  public static String playerVersion = "1.0.1.0";

  private String getAppVersion() {
    return String.valueOf(AppInfoUtils.getVersionCode());
  }

  private String getPlayerVersion() {
    return playerVersion;
  }

  /**
   * Asks the native library for its version once loaded, otherwise reports a fixed fallback
   * string.
   */
  private String getLibVersion() {
    if (NativeLibrary.isLoaded()) {
      return nativeGetLibVersion();
    }
    return "1.0.0.0";
  }

  private String getPackageName() {
    return "com.example.liveplayer";
  }

  private String getDeviceModel() {
    return DeviceInfo.getDeviceModel();
  }

  private String getChannel() {
    return ChannelUtils.getUmChannel();
  }

  private String getRtcPlayerVersion() {
    return "1.4.5.25";
  }

  public String getAbi() {
    // Reports only the two ARM ABIs, picked by whether the process runs 64-bit.
    if (Arch64Detector.is64Bit()) {
      return "arm64-v8a";
    } else {
      return "armeabi-v7a";
    }
  }

  private File getLibDir() {
    return new File(FileUtil.getFilesRootDir(), "libs/dyrtc_player");
  }

  private void setOnlyAudio(final long value) {
    logDebug("setOnlyAudio, value=" + value);
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return;
    }
    try {
      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          // Only the value 1 selects audio-only; every other value selects audio plus video.
          if (1 == value) {
            //音频模式
            DyRTCLivePlayerImpl.this.nativeMuteLocalStream(true, false);
          } else {
            //音视频模式
            DyRTCLivePlayerImpl.this.nativeMuteLocalStream(false, false);
          }
        }
      });
    } catch (Exception e) {
      logError("setOnlyAudio failure = " + e.toString());
    }
  }

  /**
   * Runs on the worker thread after nativeSetDataSource; native init comes first, then the Java
   * audio and codec factories, and only then does initialized become true.
   */
  private void initialize() {
    logDebug("initialize , NativeLibrary=" + NativeLibrary.isLoaded());
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return;
    }

    try {
      DyRTCLivePlayerImpl.this.nativeInitialize();
      //初始化rtc_player_version
      DyRTCLivePlayerImpl.this.setOption("rtc_player_version", DyRTCLivePlayerImpl.this.getRtcPlayerVersion());
      // If the Context has been collected, initWebRtc returns early but initialized is still set
      // true.
      initWebRtc();
      this.initialized = true;

      //判断是否设置了Surface
      if (this.initialized && this.startWhenReady) {
        startPlayer();
      }
    } catch (Exception e) {
      logDebug("initialize failure: " + e);
    }
    logDebug("initialize finished");
  }

  private void startPlayer() {
    logDebug("Start , NativeLibrary=" + NativeLibrary.isLoaded());
    if (!NativeLibrary.isLoaded()) {
      logDebug("NativeLibrary isn't loaded");
      return;
    }

    try {
      // A second start request from setSurface or initialize returns here without calling native
      // again.
      if (this.started) {
        return;
      }
      Log.e(TAG, "Start thread id = " + Thread.currentThread().getId());
      this.nativeStart();
      this.started = true;
    } catch (Exception e) {
      logError("Start failure = " + e.toString());
    }
    logDebug("Start finished");
  }

  private native void nativeInitFactory(long audioDeviceModuleHandle,
                                        long audioEncoderFactoryHandle,
                                        long audioDecoderFactoryHandle,
                                        VideoEncoderFactory videoEncoderFactory,
                                        VideoDecoderFactory videoDecoderFactory);

  /**
   * Builds the audio device module and codec factories and hands their native handles to the
   * native factory; it needs a live Context.
   */
  private synchronized void initWebRtc() {
    logDebug("initWebRtc start");
    if (contextRef == null) {
      return;
    }

    Context context = contextRef.get();
    if (context == null) {
      return;
    }

    // Any earlier module is released first, so repeated initialization keeps only one module
    // alive.
    if (this.audioDeviceModule != null) {
      this.audioDeviceModule.release();
      this.audioDeviceModule = null;
    }

    // Hardware echo cancellation and noise suppression are turned off, and both callbacks report
    // audio back through this instance.
    this.audioDeviceModule = JavaAudioDeviceModule.builder(context)
        .setSamplesCallback(this.audioSamplesCallback)
        .setAudioDataCallback(this.audioDataCallback)
        .setUseHardwareAcousticEchoCanceler(false)
        .setUseHardwareNoiseSuppressor(false)
        .createAudioDeviceModule();

    AudioEncoderFactoryProvider audioEncoderFactProvider = new BuiltinAudioEncoderFactoryFactory();
    AudioDecoderFactoryProvider audioDecoderFactProvider = new BuiltinAudioDecoderFactoryFactory();

    VideoEncoderFactoryImpl videoEncoderFactory = new VideoEncoderFactoryImpl(null, false, false);
    VideoDecoderFactoryImpl videoDecoderFactory = new VideoDecoderFactoryImpl(null);

    // The audio device module and audio codec factories are passed as native handles, while the
    // video factories are passed as Java objects.
    nativeInitFactory(this.audioDeviceModule.getNativeHandle(),
        audioEncoderFactProvider.createFactory(),
        audioDecoderFactProvider.createFactory(),
        videoEncoderFactory,
        videoDecoderFactory);
    logDebug("initWebRtc finished");
  }


  private void logError(String msg) {
    String logMsg = "[ERROR][" + TAG + "]" + msg;
    // The listener is read once into a local, so a concurrent setLogListener(null) cannot null it
    // between the check and the call.
    ResultCallback listener = this.logListener;
    if (listener != null) {
      // Errors reach the listener with code -1 and debug messages with code 0, each prefixed with
      // its level and tag.
      listener.callback(-1, logMsg);
    }

    if (this.debugLogEnabled) {
      Log.e(TAG, logMsg);
    }
  }

  private void logDebug(String msg) {
    String logMsg = "[DEBUG][" + TAG + "]" + msg;
    ResultCallback listener = this.logListener;
    if (listener != null) {
      listener.callback(0, logMsg);
    }

    if (this.debugLogEnabled) {
      Log.d(TAG, logMsg);
    }
  }

  public static native String nativeGetLibVersion();

  /**
   * Used only on the fallback path, where it loads one library file by full path.
   */
  public static class NativeLibraryLoader implements LibraryLoader {
    public NativeLibraryLoader() {
    }

    @Override
    public boolean load(String library) {
      Log.d(TAG, "Loading library: " + library);
      try {
        // System.load needs an absolute file path; any load failure is logged and reported as
        // false instead of being thrown.
        System.load(library);
        return true;
      } catch (UnsatisfiedLinkError e) {
        Log.e(TAG, "Failed to load native library: " + library, e);
        return false;
      } catch (Exception e) {
        Log.e(TAG, "Failed to load native library: " + library, e);
        return false;
      }
    }
  }




  private native int nativeInitialize();

  private native void nativeDestory();

  private native int nativeSetDataSource(String url);

  private native void nativeSetDotInfo(String[] keys, String[] values);

  private native int nativeStart();

  private native int nativeSetOption(String key, String value);

  private native int nativeSetOptionInt(String key, long value);

  private native void nativeStop();

  private native void nativeOnRenderVideoFrame(long id);

  private native void nativeOnNotifyVideoDecodeFrame(int id);

  /**
   * Carries both flags on every call: the first is sent for background and audio-only mode, the
   * second for mute.
   */
  private native void nativeMuteLocalStream(boolean back, boolean mute);

}
