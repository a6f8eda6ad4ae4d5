/*
 * Turns the launching intent into one handleTransmission call and closes itself, both on first
 * creation and when an existing instance is reused.
 */
package com.evmeto.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.logger.AppLog;
import app.push2.PushManager2;

import com.evmeto.sdk.push.RenneVoSdkMsg;

/**
 * Invisible trampoline. It copies push extras into a RenneVoSdkMsg, hands that to PushManager2, and
 * then finishes.
 */
public class PushEmptyActivity extends Activity {

    public static final String TAG = "PushEmptyActivity";

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        dealPushMsg();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dealPushMsg();
    }

    private void dealPushMsg() {
        try {
            Intent intent = getIntent();
            if (intent != null) {

                // Missing extras come back as null and are copied as null; no field is checked
                // before the hand-off.
                String msgType = intent.getStringExtra("msgType");
                String jump = intent.getStringExtra("jump");
                String mid = intent.getStringExtra("mid");


                RenneVoSdkMsg msg = new RenneVoSdkMsg();
                msg.setMsgType(msgType);

                String screenType = intent.getStringExtra("screenType");
                // The screenType extra goes to setAc and the src extra to setVsrc, so intent keys
                // and message fields do not share names.
                msg.setAc(screenType);
                msg.setVsrc(intent.getStringExtra("src"));
                msg.setJump(jump);
                msg.setTicker(intent.getStringExtra("ticker"));
                msg.setMid(mid);
                PushManager2.getInstance().handleTransmission(this, msg);
            }

        } catch (Exception e) {
            // Any exception is logged by its message only and swallowed. The finally block then
            // finishes the activity even when handling fails or the intent is null.
            AppLog.logInfoWithTag(TAG, "dealPushMsg error:" + e.getMessage());
        } finally {
            finish();
        }
    }
}
