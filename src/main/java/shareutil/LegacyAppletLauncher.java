/*
 * Legacy route for opening a WeChat mini program. launchForResult rejects an empty name or path,
 * checks installation through the UMeng share API, builds a WXLaunchMiniProgram request and
 * reports the outcome under "data". launch skips validation and checks installation through IWXAPI
 * instead. In debug builds, both apply the mini program type saved in AppletRouter.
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
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.context.AppConfig;
import app.util.ToastUtils;

public class LegacyAppletLauncher {

    public static JSONObject launchForResult(Activity activity,
                                             String username,
                                             String path) {
        JSONObject data = new JSONObject();
        // Starts as invalid-parameter, so a refused send also ends with "1". Only a successful
        // send sets "0", and only a missing WeChat sets "2".
        String statusCode = AppletRouter.STATUS_INVALID_PARAM;
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(path)) {
            data.put("data", statusCode);
            return data;
        }
        // Installation is checked through UMShareAPI. The IWXAPI used for sending is then created
        // separately with the router's app id.
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        if (umShareAPI != null && umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            IWXAPI wxAPI = WXAPIFactory.createWXAPI(activity, AppletRouter.WX_APP_ID);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = username;
            req.path = path;
            if (AppConfig.debug) {
                req.miniprogramType = AppletRouter.getDebugMiniProgramType();
            }
            // A false result leaves the status at "1".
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
        // Here installation is checked through IWXAPI itself, and the request goes out without
        // checking username or path for emptiness.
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
            ToastUtils.showShortResToast(R.string.sharesdk_no_wx_for_login);
        }
    }
}
