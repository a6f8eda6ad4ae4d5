/*
 * Launches a WeChat mini program through the WeChat open SDK and checks installation with
 * IWXAPI.isWXAppInstalled. launchMiniProgramWithResult reports the outcome as one of
 * WXminiProgramHelper's status codes under "data". launchMiniProgram sends the same request and
 * gives feedback only as a toast when WeChat is absent.
 */
package com.evmeto.sdk.share.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.base.DYEnvConfig;
import app.util.ToastUtils;
import com.evmeto.sdk.share.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxAppletJumper {

    /**
     * 跳转微信小程序
     *
     * @return 返回 启动结果
     */
    public static JSONObject launchMiniProgramWithResult(Activity context, String userName, String path) {
        JSONObject retVal = new JSONObject();
        // Empty userName or path gives "1" without touching WeChat. A missing WeChat app shows the
        // login-worded toast and leaves the status at "2". Otherwise sendReq's boolean picks "0"
        // or "1".
        String status = WXminiProgramHelper.STATUS_UNKNOWN;
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(path)) {
            status = WXminiProgramHelper.STATUS_FAILURE;
        } else {
            IWXAPI api = WXAPIFactory.createWXAPI(context, WXminiProgramHelper.APP_ID);
            if (api == null || !api.isWXAppInstalled()) {
                ToastUtils.showToastRes(R.string.sharesdk_no_wx_for_login);
            } else {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName; // 填小程序原始id
                req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

                // The stored debug type replaces the request's default mini-program type only
                // while DYEnvConfig.debug is true.
                if (DYEnvConfig.debug) {
                    req.miniprogramType = WXminiProgramHelper.getDebugWxMiniType();// 仅供调试使用
                }
                boolean bRet = api.sendReq(req);
                // Success here reflects only the boolean sendReq returned.
                status = bRet ? WXminiProgramHelper.STATUS_SUCCESS : WXminiProgramHelper.STATUS_FAILURE;
            }
        }
        retVal.put("data", status);
        return retVal;
    }

    /**
     * 启动微信小程序
     *
     * @param context 应用上下文
     */
    public static void launchMiniProgram(Context context, String userName, String path) {
        // No empty-argument check here: userName and path go into the request as given, and
        // nothing is returned.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXminiProgramHelper.APP_ID);
        if (api == null || !api.isWXAppInstalled()) {
            ToastUtils.showToastRes(R.string.sharesdk_no_wx_for_login);
        } else {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;  // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

            if (DYEnvConfig.debug) {
                req.miniprogramType = WXminiProgramHelper.getDebugWxMiniType();// 仅供调试使用
            }
            api.sendReq(req);
        }
    }
}
