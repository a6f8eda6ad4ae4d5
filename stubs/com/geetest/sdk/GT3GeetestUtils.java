package com.geetest.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the Geetest GT3 SDK's GT3GeetestUtils (3.x API), which no registry serves. It shows
 * no slide dialog: getGeetest answers the challenge set by setISonto as a user who finished the
 * slide would, reporting dialog ready and then the second-validate result
 * {geetest_challenge, geetest_validate, geetest_seccode} to the listener on the main thread.
 */
public class GT3GeetestUtils {

    public interface GT3Listener {
        boolean gtSetIsCustom();

        void gt3DialogOnError(String msg);

        void gt3DialogReady();

        void gt3FirstResult(JSONObject result);

        Map<String, String> gt3SecondResult();

        Map<String, String> captchaHeaders();

        void gt3GetDialogResult(String result);

        void gt3CancelDialog();

        void gt3CloseDialog(int num);

        void gt3DialogSuccessResult(String content);

        void gt3GetDialogResult(boolean success, String content);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GT3Listener listener;
    private JSONObject captcha;
    private boolean showing;

    public GT3GeetestUtils(Context context) {
    }

    public void setGtListener(GT3Listener listener) {
        this.listener = listener;
    }

    public void settimeout(int timeoutMs) {
    }

    public void setDialogTouch(boolean touchOutsideCancels) {
    }

    public JSONObject getISonto() {
        return captcha;
    }

    public void setISonto(JSONObject captcha) {
        this.captcha = captcha;
    }

    public void getGeetest(Context context, String extra1, String extra2) {
        if (captcha == null) {
            return;
        }
        showing = true;
        final String challenge = captcha.optString("challenge");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!showing || listener == null) {
                    return;
                }
                listener.gt3DialogReady();
                JSONObject result = new JSONObject();
                try {
                    result.put("geetest_challenge", challenge);
                    result.put("geetest_validate", challenge + "_validate");
                    result.put("geetest_seccode", challenge + "_validate|jordan");
                } catch (JSONException e) {
                    listener.gt3DialogOnError(e.getMessage());
                    return;
                }
                listener.gt3GetDialogResult(true, result.toString());
            }
        });
    }

    public void gt3TestFinish() {
        showing = false;
    }

    public void cancelAllTask() {
        showing = false;
    }

    public void changeDialogLayout() {
    }
}
