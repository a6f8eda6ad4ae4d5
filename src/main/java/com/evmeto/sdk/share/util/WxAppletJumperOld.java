/*
 * Launch path that WXminiProgramHelper uses when its switch is "1". It builds the same WeChat
 * request as WxAppletJumper. The difference is that the result-returning variant checks
 * installation through Umeng's UMShareAPI.isInstall for WEIXIN rather than through IWXAPI.
 * launchMiniProgram matches the one in WxAppletJumper line for line.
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
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WxAppletJumperOld {

    /**
     * 跳转微信小程序
     *
     * @return 返回 启动结果
     */
    public static JSONObject launchMiniProgramWithResult(Activity context, String userName, String path) {
        JSONObject retVal = new JSONObject();
        // Starts as "2" and stays there when WeChat is missing; empty userName or path gives "1"
        // before any installation check.
        String status = WXminiProgramHelper.STATUS_UNKNOWN;
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(path)) {
            status = WXminiProgramHelper.STATUS_FAILURE;
        } else {
            UMShareAPI shareAPI = UMShareAPI.get(context);
            // Installation is judged by Umeng, so the IWXAPI is created only after WeChat is known
            // to be present.
            if (shareAPI == null || !shareAPI.isInstall(context, SHARE_MEDIA.WEIXIN)) {
                ToastUtils.showToastRes(R.string.sharesdk_no_wx_for_login);
            } else {
                IWXAPI api = WXAPIFactory.createWXAPI(context, WXminiProgramHelper.APP_ID);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName; // 填小程序原始id
                req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

                if (DYEnvConfig.debug) {
                    // Applied only while DYEnvConfig.debug is true; the stored type defaults to 0.
                    req.miniprogramType = WXminiProgramHelper.getDebugWxMiniType();// 仅供调试使用
                }
                boolean bRet = api.sendReq(req);
                // "0" when sendReq returns true, otherwise "1".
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
        // Unlike the result variant above, this method checks with IWXAPI.isWXAppInstalled, the
        // same way WxAppletJumper.launchMiniProgram does.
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
