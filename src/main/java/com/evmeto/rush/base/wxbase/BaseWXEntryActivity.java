/*
 * Receives WeChat callbacks through the Umeng callback activity and, when WeChat opens the app
 * from a shared message, routes the user from JSON carried in the message's ext field. onReq
 * passes show-message requests to openFromWxMessage, which reads roomId, isVertical and nrt, then
 * opens a live screen or the main screen before finishing.
 */
package com.evmeto.rush.base.wxbase;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.rush.home.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class BaseWXEntryActivity extends WXCallbackActivity {
    public static final String NRT_KEY = "nrt";

    public static final String IS_VERTICAL_KEY = "isVertical";
    public static final String ROOM_ID_KEY = "roomId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A failure in the parent's setup is printed and the activity closes instead of crashing.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
        // Only show-message requests are routed here; every request still goes through the
        // parent's handling first.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            openFromWxMessage((ShowMessageFromWX.Req) req);
        }
    }

    private void openFromWxMessage(ShowMessageFromWX.Req req) {
        if (req == null) {
            return;
        }
        WXMediaMessage message = req.message;
        if (message == null) {
            return;
        }
        // Bad or absent ext JSON is swallowed, and the empty object then makes every key read as
        // null, so the flow falls through to the main screen.
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(message.messageExt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        String roomId = jsonObject.getString(ROOM_ID_KEY);
        String isVertical = jsonObject.getString(IS_VERTICAL_KEY);
        String nrt = jsonObject.getString(NRT_KEY);
        // With a roomId, nrt equal to "1" wins over isVertical; if neither flag is "1",
        // openLiveCategory receives the room id.
        if (!TextUtils.isEmpty(roomId)) {
            if (TextUtils.equals("1", nrt)) {
                DYRouter.getInstance().navigation(IModuleLiveProvider.class).openLiveRecord(this, roomId);
            } else if (TextUtils.equals("1", isVertical)) {
                DYRouter.getInstance().navigation(IModuleLiveProvider.class).enterLiveRoomWithSource(this, roomId, "");
            } else {
                DYRouter.getInstance().navigation(IModuleLiveProvider.class).openLiveCategory(this, roomId);
            }
        } else {
            MainActivity.launch(this);
        }
        // Reached on every path past the null checks, so this entry screen does not stay behind
        // the opened screen.
        finish();
    }
}
