/*
 * New route for opening a WeChat mini program through an IWXAPI created with the router's app id.
 * launchForResult rejects an empty name or path with "1", and returns "2" with a toast when
 * isWXAppInstalled is false. Otherwise it returns "0" only if sendReq succeeds. launch does the
 * same send without validation and returns nothing.
 */
package shareutil;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.sdk.share.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.context.AppConfig;
import app.util.ToastUtils;

public class WxAppletLauncher {

    public static JSONObject launchForResult(Activity activity, String username, String path) {
        JSONObject data = new JSONObject();
        // Starts as invalid-parameter, so a failed send also ends with "1".
        String statusCode = AppletRouter.STATUS_INVALID_PARAM;
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(path)) {
            data.put("data", statusCode);
            return data;
        }
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(activity, AppletRouter.WX_APP_ID);
        // Unlike the legacy result path, installation is checked by the WeChat SDK itself rather
        // than through UMeng.
        if (wxAPI != null && wxAPI.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = username;
            req.path = path;
            // miniprogramType is set only in debug builds, from the value saved with
            // AppletRouter.setDebugMiniProgramType. Other builds keep the request's default.
            if (AppConfig.debug) {
                req.miniprogramType = AppletRouter.getDebugMiniProgramType();
            }
            boolean sendReq = wxAPI.sendReq(req);
            if (sendReq) {
                statusCode = AppletRouter.STATUS_SUCCESS;
            }
        } else {
            ToastUtils.showShortResToast(R.string.sharesdk_no_wx_for_login);
            statusCode = AppletRouter.STATUS_NOT_INSTALLED;
        }
        data.put("data", statusCode);
        return data;
    }

    public static void launch(Context context,
                              String username,
                              String path) {
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, AppletRouter.WX_APP_ID);
        if (wxAPI != null && wxAPI.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = username;
            req.path = path;
            if (AppConfig.debug) {
                req.miniprogramType = AppletRouter.getDebugMiniProgramType();
            }
            wxAPI.sendReq(req);
        } else {
            // The toast is the only sign of failure, since this method returns nothing.
            ToastUtils.showShortResToast(R.string.sharesdk_no_wx_for_login);
        }
    }
}
