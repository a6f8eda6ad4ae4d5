package com.evmeto.rush.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.liveplayer.activity.PlayerActivity;
import com.evmeto.rush.home.MainActivity;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.context.AppConfig;

/**
 * The WeChat entry screen: a message shown from WeChat opens its room, or the home screen when it names none, and the
 * entry closes. (WeChat's SDK hands the request to onReq; it is handed over here as the SDK would.)
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private Intent open(String messageExt) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = messageExt;
        entry.onReq(req);
        assertTrue(entry.isFinishing());
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aMessageOpensItsRoomOrWithoutOneTheHomeAndTheEntryCloses() throws Exception {
        AppConfig.application = RuntimeEnvironment.getApplication();
        DYRouter.init(AppConfig.application);
        user.UserEnv.resetClickGuard();
        Intent room = open("{\"roomId\":\"3001\",\"isVertical\":\"0\",\"nrt\":\"0\"}");
        assertEquals(PlayerActivity.class.getName() + " 3001", room.getComponent().getClassName() + " " + room.getStringExtra("room_id"));
        assertEquals(MainActivity.class.getName(), open("{\"nrt\":\"0\"}").getComponent().getClassName());
    }

    @Test
    public void aMessageWithNoExtraOpensTheHome() throws Exception {
        AppConfig.application = RuntimeEnvironment.getApplication();
        DYRouter.init(AppConfig.application);
        user.UserEnv.resetClickGuard();
        assertEquals(MainActivity.class.getName(), open("").getComponent().getClassName());
    }
}
