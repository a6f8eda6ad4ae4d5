/*
 * Adapts a player created by PlayerFactory to the AbstractMediaPlayer interface, forwarding calls
 * to it and turning its numeric events into the base class's notify callbacks.
 * setDataSource(String) and setDotInfo only store values on this object; nothing reaches the
 * wrapped player until prepareAsync sends the dot info and then the URL. The prepared, size, info
 * and error notifications arrive later through the event listener registered in the constructor.
 * So callers set the source and dot info first, then call prepareAsync, then start.
 */
package com.evmeto.lib.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evmeto.lib.player.misc.ITrackInfo;

import app.util.AppInfoUtils;
import app.util.ChannelUtils;

import elsatix.LogUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.logger.AppLog;

import ipc.message.MediaPlayer;
import ipc.message.PlayerEventListener;
import rtc.PlayerFactory;
import ipc.message.ResultCallback;

public class RtcPlayer extends AbstractMediaPlayer {
    public static final String TAG = RtcPlayer.class.getName();
    public static final String ENV_PRE = "Pre";
    public static final String ENV_LIVE = "Live";
    public static final String ENV_ONLINE = "Online";

    /**
     * Only setDataSource(String) assigns this URL, and only prepareAsync reads it; it stays null
     * if prepareAsync runs before a path is set.
     */
    public String mDataSource;
    /**
     * Private copy made by setDotInfo, then enriched, sent and emptied by setDotToPlayer during
     * prepareAsync.
     */
    public Map<String, String> mDotInfo;
    /**
     * Assigned once in initPlayer; every forwarding method below acts on this instance.
     */
    public MediaPlayer mRtcPlayer;

    public RtcPlayer(Context context) {
        initPlayer(context);
    }

    /**
     * Listeners are attached right after creation, so events raised in response to any later call
     * are already translated.
     */
    private void initPlayer(Context context) {
        AppLog.logInfo(TAG, "RtcPlayer");

        mRtcPlayer = PlayerFactory.create(context);

        // Errors reported here are only logged; the base class's error callback is reached through
        // event 200 in the event listener instead.
        mRtcPlayer.setErrorListener(new ResultCallback() {
            @Override
            public void callback(int i, String s) {
                LogUtils.logInfo(TAG, s);
            }
        });

        mRtcPlayer.setEventListener(new PlayerEventListener() {
            @Override
            public void postEvent(int what, long arg1, long arg2, Object obj) {
                LogUtils.logInfo(TAG, "what: " + what + ", arg1: " + arg1 + ", arg2: " + arg2);
                switch (what) {
                    case 200:
                        // The wrapped player's code in arg1 is passed as the extra value, under a
                        // fixed error code.
                        notifyOnError(-10002, (int) arg1);
                        break;
                    case 201:
                        notifyOnPrepared();
                        break;
                    case 202:
                        notifyOnVideoSizeChanged((int) arg1, (int) arg2, 0, 0);
                        break;
                    case 203:
                        notifyOnInfo(10002, 0);
                        break;
                    case 204:
                        notifyOnInfo(3, 0);
                        break;
                    case 205:
                        notifyOnInfo(701, 0);
                        break;
                    case 206:
                        notifyOnInfo(702, 0);
                        break;
                    // Event 207 is consumed without action, so it does not fall through to the
                    // unknown-type log below.
                    case 207:
                        break;
                    // Any other code is only logged; no listener of the base class hears about it.
                    default:
                        AppLog.logError(TAG, "Unknown message type " + what);
                        break;
                }
            }
        });
    }

    /**
     * Only the String overload is accepted; the Uri, Uri-with-headers and FileDescriptor overloads
     * throw UnsupportedOperationException.
     */
    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        throw new UnsupportedOperationException();
    }

    /**
     * Only stores the path; the wrapped player gets it in prepareAsync.
     */
    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mDataSource = path;
    }

    @Override
    public String getDataSource() {
        AppLog.logInfo(TAG, "getDataSource");
        return mDataSource;
    }

    /**
     * Sends the dot info first, then hands the URL to the wrapped player; completion is reported
     * asynchronously when event 201 triggers notifyOnPrepared.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        LogUtils.logInfo(TAG, " setDataSource:" + mDataSource);
        setDotToPlayer(mDataSource);
        mRtcPlayer.setDataSource(mDataSource);
    }

    @Override
    public void start() throws IllegalStateException {
        LogUtils.logInfo(TAG, "start");
        mRtcPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        LogUtils.logInfo(TAG, "stop");
        mRtcPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        AppLog.logInfo(TAG, "pause");
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        AppLog.logInfo(TAG, "setWakeMode");
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        AppLog.logInfo(TAG, "setScreenOnWhilePlaying");
    }

    @Override
    public MediaInfo getMediaInfo() {
        AppLog.logInfo(TAG, "getMediaInfo");
        return null;
    }

    @Override
    public int getVideoWidth() {
        AppLog.logInfo(TAG, "getVideoWidth");
        return 0;
    }

    @Override
    public int getVideoHeight() {
        AppLog.logInfo(TAG, "getVideoHeight");
        return 0;
    }

    @Override
    public boolean isPlaying() {
        // The wrapped player is queried twice, so the logged value and the returned value come
        // from separate calls.
        AppLog.logInfo(TAG, "isPlaying " + mRtcPlayer.isPlaying());
        return mRtcPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        AppLog.logInfo(TAG, "seekTo " + msec);
    }

    @Override
    public long getCurrentPosition() {
        AppLog.logInfo(TAG, "getCurrentPosition");
        return 0;
    }

    @Override
    public long getDuration() {
        AppLog.logInfo(TAG, "getDuration");
        return 0;
    }

    @Override
    public boolean isPlayable() {
        AppLog.logInfo(TAG, "isPlayable");
        return false;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        AppLog.logInfo(TAG, "setAudioStreamType");
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
        AppLog.logInfo(TAG, "setKeepInBackground");
    }

    @Override
    public int getVideoSarNum() {
        AppLog.logInfo(TAG, "getVideoSarNum");
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        AppLog.logInfo(TAG, "getVideoSarDen");
        return 0;
    }

    @Override
    public void setLooping(boolean looping) {
        AppLog.logInfo(TAG, "setLooping");
    }

    @Override
    public boolean isLooping() {
        AppLog.logInfo(TAG, "isLooping");
        return false;
    }

    /**
     * Delegates to this class's stop, which forwards stop to the wrapped player.
     */
    @Override
    public void release() {
        LogUtils.logInfo(TAG, "release");
        stop();
    }

    @Override
    public void reset() {
        LogUtils.logInfo(TAG, "reset");
        mRtcPlayer.reset();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        LogUtils.logInfo(TAG, LogUtils.param("setDisplay", (Object) ("SurfaceHolder:" + sh)).build());
        mRtcPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        LogUtils.logInfo(TAG, LogUtils.param("setSurface", (Object) ("surface:" + surface)).build());
        mRtcPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        LogUtils.logInfo(TAG, "setVolume " + leftVolume);
        mRtcPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getAudioSessionId() {
        AppLog.logInfo(TAG, "getAudioSessionId");
        return 0;
    }

    @Override
    public void setLogEnabled(boolean enable) {
        AppLog.logInfo(TAG, "setLogEnabled");
    }

    @Override
    public void setBackground(boolean enable) {
        LogUtils.logInfo(TAG, "setBackground " + enable);
        mRtcPlayer.setBackground(enable);
    }

    @Override
    public void setMute(boolean enable) {
        LogUtils.logInfo(TAG, "setMute:" + enable);
        mRtcPlayer.setMute(enable);
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        AppLog.logInfo(TAG, "getTrackInfo");
        return new ITrackInfo[0];
    }

    private void setDotToPlayer(String url) {
        if (null != mDotInfo) {
            LogUtils.logInfo(TAG, mDotInfo.toString());

            boolean needdotswitcher = "1".equals(mDotInfo.get("switcher"));
            if (needdotswitcher && DYPlayer.canStartDot()) {
                // Removed so the trigger flag itself is not sent to the player.
                mDotInfo.remove("switcher");
                mDotInfo.put("1002", AppInfoUtils.getVersionName());
                mDotInfo.put("16", String.valueOf(AppInfoUtils.getVersionCode()));
                mDotInfo.put("1007", ChannelUtils.getUmChannel());
                mDotInfo.put("1003", DYPlayer.getDev());
                mDotInfo.put("1004", DYPlayer.getOs());
                mDotInfo.put("1005", DYPlayer.getDid());
                mDotInfo.put("4", String.valueOf(DYPlayer.getNetType()));
                String rate = mDotInfo.get("11");
                mDotInfo.put("11", String.valueOf(DYPlayer.getResFromRate(rate)));

                String zid = mDotInfo.get("zone-id");
                if (!TextUtils.isEmpty(zid)) {
                    mDotInfo.remove("zone-id");
                    // The category argument is ignored by setOption, so any value works here.
                    setOption(4, "zone-id", zid);
                }

                String cid = mDotInfo.get("liveroom-type");
                if (!TextUtils.isEmpty(cid)) {
                    mDotInfo.remove("liveroom-type");
                    setOption(4, "liveroom-type", cid);
                }

                String vodplay = mDotInfo.get("vod-play");
                if (!TextUtils.isEmpty(vodplay)) {
                    mDotInfo.remove("vod-play");
                    // parseInt yields an int, which selects the long setOption overload; a
                    // non-numeric value throws NumberFormatException out of prepareAsync before
                    // the source is set.
                    setOption(4, "vod-play", Integer.parseInt(vodplay));
                }

                // Flags whether the source points to the loopback address
                if (null != url && url.contains("127.0.0.1")) {
                    mDotInfo.put("2002", "1");
                } else {
                    // A null url also lands here, giving "0".
                    mDotInfo.put("2002", "0");
                }
                mRtcPlayer.setDotInfo(mDotInfo);
            }
            // Cleared whether or not the map was sent. A second prepareAsync without a new
            // setDotInfo finds no switcher and sends nothing.
            mDotInfo.clear();
        }
    }

    /**
     * The category is ignored; only the name and value reach the wrapped player's string option.
     */
    @Override
    public void setOption(int category, String name, String value) {
        AppLog.logInfo(TAG, "setOptionString, " + name + ", " + value);
        mRtcPlayer.setStringOption(name, value);
    }

    @Override
    public void setOption(int category, String name, long value) {
        AppLog.logInfo(TAG, "setOptionLong, " + name + ", " + value);
        mRtcPlayer.setLongOption(name, value);
    }

    /**
     * Copying keeps the caller's map untouched by the removals, additions and clear in
     * setDotToPlayer; passing null turns off dot sending for the next prepareAsync.
     */
    @Override
    public void setDotInfo(Map<String, String> dotInfo) {
        AppLog.logInfo(TAG, "setDotInfo");
        if (null != dotInfo) {
            mDotInfo = new HashMap<>(dotInfo);
        } else {
            mDotInfo = null;
        }
    }

    @Override
    public void setPlaybackRate(float rate) {
        LogUtils.logInfo(TAG, "setPlaybackRate:" + rate);
        mRtcPlayer.setPlaybackRate(rate);
    }
}
