/*
 * Exposes device state to bridge callers: it reads and sets screen brightness and music-stream
 * volume, and switches the window between default, fullscreen and control-showing layouts. Each
 * method takes the host Context, a parameter map and a BridgeCallback, and reports back through
 * onSuccess or onError. The brightness and volume methods first require the context to be an
 * Activity and answer "context error" otherwise. Volume is passed in both directions as a fraction
 * of the music stream's maximum, not as device steps.
 */
package com.evmeto.module.bridge;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.utils.DYDeviceUtils;

import jsbridge.BridgeCallback;
import jsbridge.BaseBridge;

import java.util.Map;

public class System extends BaseBridge {

    /**
     * Accepted values of the "type" parameter of setSystemUiFlag; any other value leaves the
     * window flags untouched and sets the decor view's visibility flags to 0.
     */
    public static final int SYSTEM_UI_FLAG_DEFAULT = 0x0;
    public static final int SYSTEM_UI_FLAG_FULL = 0x1;
    public static final int SYSTEM_UI_FLAG_SHOW_CONTROL = 0x2;

    /**
     * Wraps the brightness read by DYDeviceUtils, widened to double, under the key "value".
     */
    public static void currentBrightness(Context context, Map paramMap, BridgeCallback bridgeCallback){
        if(!(context instanceof Activity)){
            bridgeCallback.onError(BridgeCallback.CODE_UNKNOWN, "context error");
        }else {
            float brightness = DYDeviceUtils.getScreenBrightness((Activity)context);
            JSONObject val = new JSONObject();
            val.put("value", (double)brightness);
            bridgeCallback.onSuccess(val);
        }
    }

    public static void currentVolume(Context context, Map paramMap, BridgeCallback bridgeCallback){
        if(!(context instanceof Activity)){
            bridgeCallback.onError(BridgeCallback.CODE_UNKNOWN, "context error");
        }else {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            //获取当前音量
            int currentVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            //获取最大音量
            int maxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            JSONObject val = new JSONObject();
            // Multiplying by 1.0 keeps the division in floating point, so a current volume of 6
            // with a maximum of 15 yields 0.4 and not the integer 0.
            val.put("value", (double)currentVolumn/(maxVolumn * 1.0));
            bridgeCallback.onSuccess(val);
        }
    }

    /**
     * Requires "type" to be an Integer and the context to be an Activity; otherwise the cast or
     * unboxing throws before any callback is made.
     */
    public static void setSystemUiFlag(Context context, Map paramMap, BridgeCallback bridgeCallback){
        int type = ((Integer) paramMap.get("type")).intValue();
        Activity activity = (Activity) context;
        int uiFlag = 0;
        // Default mode removes the window fullscreen flag and keeps only the stable-layout
        // visibility flag, so the status and navigation bars show normally.
        if(type == SYSTEM_UI_FLAG_DEFAULT){
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }else if(type == SYSTEM_UI_FLAG_FULL) {
            // Fullscreen mode sets the window flag and also hides the status and navigation bars,
            // with content laid out beneath them.
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // immersive sticky
                uiFlag |= 0x00001000;
            }
        }else if(type == SYSTEM_UI_FLAG_SHOW_CONTROL){
            // Control mode leaves the window non-fullscreen and lets content extend behind the
            // bars while the bars stay visible.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }

        // Runs for every type, including unknown ones, and replaces whatever visibility flags the
        // decor view held before.
        activity.getWindow().getDecorView().setSystemUiVisibility(uiFlag);
        bridgeCallback.onSuccess(null);
    }

    /**
     * The "brightness" value must be a Double. A missing key, an Integer value or any failure
     * inside setScreenBrightness is caught below and reported as CODE_PARAMS_NOT_FOUND.
     */
    public static void updateBrightness(Context context, Map paramMap, BridgeCallback bridgeCallback){
        if(!(context instanceof Activity)){
            bridgeCallback.onError(BridgeCallback.CODE_UNKNOWN, "context error");
        }else {
            try{
                double brightness = ((Double)paramMap.get("brightness")).doubleValue();
                DYDeviceUtils.setScreenBrightness((Activity)context, (float)brightness);
                bridgeCallback.onSuccess(null);
            }catch (Exception e){
                e.printStackTrace();
                bridgeCallback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "params error");
            }
        }
    }

    /**
     * Converts the requested fraction back into stream steps; for example, 0.5 with a maximum of
     * 15 rounds 7.5 up to 8. Flags of 0 ask for no on-screen volume panel. Any exception,
     * including one from setStreamVolume, is reported as a params error.
     */
    public static void updateVolume(Context context, Map paramMap, BridgeCallback bridgeCallback){
        if(!(context instanceof Activity)){
            bridgeCallback.onError(BridgeCallback.CODE_UNKNOWN, "context error");
        }else {
            try{
                double volume = ((Double)paramMap.get("volume")).doubleValue();
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                //获取最大音量
                int maxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int updateVolume = (int)Math.round(volume * maxVolumn);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, updateVolume, 0);
                bridgeCallback.onSuccess(null);
            }catch (Exception e){
                e.printStackTrace();
                bridgeCallback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "params error");
            }
        }
    }


}
