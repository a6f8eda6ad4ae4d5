/*
 * Bridge object whose @JavascriptInterface methods page script calls to reach the app; WebView
 * runs them on a background thread, so view work must be posted to the UI thread. Calls either act
 * on mActivity (navigation, result, finish, clipboard), return app, device or user data as
 * strings, or, when mMode is nonzero and setCallback has supplied a callback, are forwarded as
 * H5FuncMsgEvent messages. gotoPage routes by a numeric page id, while openThirdApp, getToken and
 * getUserInfo first check getCurrentSource against a remote whitelist.
 */
package web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleFreeFlowProvider;
import com.evmeto.module.base.provider.IModulePaymentProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.webview.H5WebActivity;
import com.evmeto.module.webview.bean.PageInfo;
import com.evmeto.module.webview.bean.PushRoomInfoBean;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.logger.AppLog;
import app.rx.SimpleSubscriber;
import app.ui.ActivityStackManager;
import app.util.AppInfoUtils;
import app.util.ChannelUtils;
import app.util.DeviceInfo;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.util2.ModuleNavigator;

import tv.douyu.lib.ui.webview.ProgressWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

/**
 * h5与app交互实体类
 */

public class WebJsInterface {

    /**
     * Log tag for calls coming in from script; messages the app itself originates in callJs carry
     * TAG_JS_CALLER as their functag instead.
     */
    public static final String TAG_JS_INTERFACE = "DYJavaScriptInterface";

    public Activity mActivity;
    /**
     * Zero keeps the bridge standalone: jsCallClient drops messages and gotoPage sends no echo.
     */
    public int mMode = 0;
    public String mExtra = "";

    /**
     * Stays null until setCallback; callJs and jsCallClient check it and do nothing while it is
     * null.
     */
    public ProgressWebView.H5Callback callback = null;

    public static final String TAG_JS_CALLER = "DYJSCALLER";

    /**
     * Leaves mMode at 0, so no message forwarding happens.
     */
    public WebJsInterface(Activity pActivity) {
        mActivity = pActivity;
        initView();
    }

    /**
     * A nonzero pMode turns on forwarding to callback in jsCallClient and in gotoPage's echo.
     */
    public WebJsInterface(Activity pActivity, int pMode, String extra) {
        mMode = pMode;
        mActivity = pActivity;
        mExtra = extra;
        initView();
    }

    public void setCallback(ProgressWebView.H5Callback pCallback) {
        this.callback = pCallback;
    }

    private void initView() {

    }

    @JavascriptInterface
    public void toMyVideoActivity() {


    }

    @JavascriptInterface
    public void onWebJavaScriptReady(String version) {
    }

    @JavascriptInterface
    public void joinQQGroup(String key) {
        AppLog.logError("tag", "qq_group_url:" + key);
    }

    /**
     * 菜单弹窗监听
     *
     * @param show
     */
    @JavascriptInterface
    public void expandOrCollapseContentView(boolean show) {
    }

    /**
     * 加载完成监听
     */
    @JavascriptInterface
    public void onWebLoadFinish() {
    }

    /**
     * 点击关注按钮
     */
    @JavascriptInterface
    public void followCallBack(String s) {
    }

    @JavascriptInterface
    public void fetchData(String jsonData) {
    }

    /**
     * 打开第三方app跳转页，失败时改用网页地址
     *
     * @param appUrl
     * @param webUrl
     */
    @JavascriptInterface
    public void openThirdApp(String appUrl, String webUrl) {
        // Opening an external app is allowed only when the current source passes the remote
        // whitelist; otherwise the call is logged and dropped.
        if (!WebUtils.isInRemoteWhiteList(getCurrentSource())) {
            AppLog.logError(TAG_JS_INTERFACE, "js openThirdApp failed no permission");
            return;
        }
        // Any failure to start the app link, such as no installed activity handling its scheme,
        // falls back to webUrl; FLAG_ACTIVITY_NEW_TASK lets the target start in its own task, and
        // if the fallback also fails the user sees a toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(appUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {

            AppLog.logErrorDefault(e.getMessage());
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(webUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } catch (Exception e2) {
                ToastUtils.showShortToast("跳转错误：请检查地址是否正确");
                AppLog.logErrorDefault(e2.getMessage());
            }
        }
    }

    @JavascriptInterface
    public void gotoWeb(String url) {
    }

    /**
     * 跳转页面的JS接口
     *
     * @param pJsonString : 由调用方返回一个json的字符串
     */
    @JavascriptInterface
    public void gotoPage(String pJsonString) {
        AppLog.logError(TAG_JS_INTERFACE, "gotoPage, params is : " + pJsonString);

        // A missing id ends the call here, before the mMode echo at the end.
        final PageInfo info = PageInfo.parseJson(pJsonString);
        String id = info.id;
        if (id == null) {
            return;
        }

        // Page ids arrive as strings; an unknown id matches default and does nothing here, but it
        // still reaches the echo below.
        switch (id) {

            case "115":
                // Opens login for a result with request code 0, returned to mActivity.
                DYRouter.getInstance().navigation(IModuleUserProvider.class).loginForResult(mActivity, 0);
                break;
            case "126":
                openPageDetail(info);
                break;
            case "112":  //跳转H5页
                H5WebActivity.startWebPageWithTitle(mActivity, info.getPageTitle(), info.getPageUrl());
                break;
            case "103"://跳转房间
                // A vertical flag of -100 means the page did not know the room's type, so room
                // info is fetched and the server's roomType and isVertical decide. This runs
                // asynchronously: the switch breaks and the echo is sent before any room opens,
                // and a failed request opens nothing.
                if (TextUtils.equals("-100", info.isVertical())) {
                    ServiceFactory.createService(WebApi.class)
                            .getRoomInfo(ApiConfig.API_URL, info.getRoomId())
                            .subscribe(new SimpleSubscriber<PushRoomInfoBean>() {
                                @Override
                                public void onError(int code, String msg, Throwable e) {
                                }

                                @Override
                                public void onNext(PushRoomInfoBean data) {
                                    if (data == null) {
                                        return;
                                    }
                                    // Type 1 opens a channel; type 0 opens a room, in vertical
                                    // mode with the page's verticalSrc when isVertical is 1; any
                                    // other type opens nothing.
                                    if (TextUtils.equals(data.roomType, "1")) {
                                        ModuleNavigator.openLiveChannel(mActivity, info.getRoomId());
                                    } else if (TextUtils.equals(data.roomType, "0")) {
                                        if (TextUtils.equals("1", data.isVertical)) {
                                            ModuleNavigator.openLiveRoomWithSource(mActivity, info.getRoomId(), info.getVerticalSrc());
                                        } else {
                                            ModuleNavigator.openLiveRoom(mActivity, info.getRoomId());
                                        }
                                    }
                                }
                            });
                } else {
                    // Same decision as the server branch, but using the type and orientation the
                    // page itself sent.
                    if (TextUtils.equals("1", info.getRoomType())) {
                        ModuleNavigator.openLiveChannel(mActivity, info.getRoomId());
                    } else if (TextUtils.equals("0", info.getRoomType())) {
                        if (TextUtils.equals("1", info.isVertical())) {
                            ModuleNavigator.openLiveRoomWithSource(mActivity, info.getRoomId(), info.getVerticalSrc());
                        } else {
                            ModuleNavigator.openLiveRoom(mActivity, info.getRoomId());
                        }
                    }
                }
                break;
            case "111": //开播页
                if (TextUtils.equals(info.getStartLiveType(), "camera")) {
                }
                break;
            case "108":
                String ownerUid = info.getOwnerUid();
                if (!TextUtils.isEmpty(ownerUid)) {
                }
                break;
            case "109":
                String operationTopicId = info.getOperationTopicId();

                if (!TextUtils.isEmpty(operationTopicId)) {

                }
                break;

            case "110":
                String categoryTopicId = info.getCategoryTopicId();

                if (!TextUtils.isEmpty(categoryTopicId)) {

                }
                break;
            case "129":         //语音直播间
                showRadio(info);
                break;
            case "127":     //语音回放短音
                showRadioProgram(info);
                break;
            case "128": {
                com.alibaba.fastjson.JSONObject params = info.getParams();
                Bundle bundle = new Bundle();
                if (params != null) {
                    for (String key : params.keySet()) {
                        bundle.putString(key, String.valueOf(params.get(key)));
                    }
                }
                break;
            }
            case "130":
                openPageExtra(info);
                break;
            default:
                break;
        }

        // In forwarding mode the original JSON is echoed to callback as a gotoPage message for
        // every id, known or not.
        if (mMode != 0) {
            callJs("gotoPage", pJsonString);
        }
    }

    /**
     * 原生页
     *
     * @param pInfo
     */
    private void openPageDetail(PageInfo pInfo) {

    }

    @JavascriptInterface
    public void invokeCommand(String pCmd) {
        AppLog.logInfoWithTag(TAG_JS_INTERFACE, "invokeCommand:" + pCmd);
    }


    @JavascriptInterface
    public void jsCallAndroidNative(final String extra, String tag, String name) {
        // The ready notice is handled here and never forwarded; every other call is wrapped and
        // sent through jsCallClient, e.g. tag t1, name share, extra x becomes
        // {"functag":"t1","func":"share","param":"x"}.
        if ("onWebJavaScriptReady".equals(name)) {
            onWebJavaScriptReady(extra);
            return;
        }
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("functag", tag);
        params.put("func", name);
        params.put("param", extra);
        jsCallClient(params.toJSONString());
    }

    @JavascriptInterface
    public void jsCallClient(final String pParam) {
        // Expects the JSON shape built by jsCallAndroidNative; unlike callJs, the event goes to
        // both onMessage and onActivityMessage with mActivity attached.
        if (mMode != 0 && null != callback) {

            com.alibaba.fastjson.JSONObject obj = JSON.parseObject(pParam);
            ProgressWebView.H5FuncMsgEvent funcMsgEvent = new ProgressWebView.H5FuncMsgEvent(obj.getString("functag"), obj.getString("func"));
            funcMsgEvent.withFuncParam(obj.getString("param"));
            funcMsgEvent.setActivity(mActivity);
            callback.onMessage(funcMsgEvent);
            callback.onActivityMessage(mActivity, funcMsgEvent);
        }

    }

    /**
     * Carries messages the app itself originates, tagged TAG_JS_CALLER, and reports them only
     * through onMessage.
     */
    private void callJs(final String func, final String pParam) {
        if (null != callback) {
            ProgressWebView.H5FuncMsgEvent funcMsgEvent = new ProgressWebView.H5FuncMsgEvent(TAG_JS_CALLER, func);
            funcMsgEvent.withFuncParam(pParam);
            funcMsgEvent.setActivity(mActivity);
            callback.onMessage(funcMsgEvent);
        }
    }

    @JavascriptInterface
    public void signInSuccess() {
        AppLog.logInfoWithTag(TAG_JS_INTERFACE, "signInSuccess:");
    }

    @JavascriptInterface
    public void showToast(String value) {
        // Exceptions thrown while showing the toast are caught here and not passed back to the
        // script call.
        try {
            ToastUtils.showShortToast(value);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public int getVersion() {
        // Numeric version code; getAppInfo reports the version name instead.
        return AppInfoUtils.getVersionCode();
    }

    @JavascriptInterface
    public String getAppInfo() {
        // Returns a JSON object string with did and version (the version name), e.g.
        // {"did":"…","version":"…"}; key order follows HashMap and is not fixed.
        Map<String, String> params = new HashMap<>();
        params.put("did", DeviceInfo.getDid());
        params.put("version", AppInfoUtils.getVersionName());
        return JSON.toJSONString(params);
    }

    @JavascriptInterface
    public String getChannelId() {
        return ChannelUtils.getChannelId();
    }

    @JavascriptInterface
    public String getDid() {
        return DeviceInfo.getDid();
    }

    @JavascriptInterface
    public void goBack() {
        AppLog.logInfo(TAG_JS_INTERFACE, "goBack");

    }

    @JavascriptInterface
    public void setContactCS() {
        contactCustomerService();
    }

    @JavascriptInterface
    public void setFreeFlow() {
        // Free flow is turned off only when the router finds a provider; otherwise the call does
        // nothing.
        IModuleFreeFlowProvider freeFlowProvider = DYRouter.getInstance().navigation(IModuleFreeFlowProvider.class);
        if (freeFlowProvider != null) {
            freeFlowProvider.disableFreeFlow();
        }
    }


    @JavascriptInterface
    public void registerSuccess(String name, String pwd) {
        AppLog.logInfo("WebActivity", "registerSuccess userName: " + name);
        // Name and password go back as userName and password extras in a RESULT_OK result, which
        // the starting activity receives once finish closes this one; only the name is logged.
        Intent i = new Intent();
        i.putExtra("userName", name);
        i.putExtra("password", pwd);
        mActivity.setResult(Activity.RESULT_OK, i);
        finish();
    }

    @JavascriptInterface
    public void logoutAndBack() {
        IModuleUserProvider loginProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (loginProvider != null) {
            //直接跳转绑定手机页面
            loginProvider.openBindPhone(mActivity);
            // After the bind-phone page is requested, every activity on the stack is finished
            // except a SoraActivity whose page name is main_activity; activities that are not
            // SoraActivity are always finished.
            Stack<Activity> activityStack = ActivityStackManager.getInstance().getActivityStack();
            if (activityStack == null || activityStack.isEmpty()) {
                return;
            }

            // Removal goes through the iterator because removing from the Stack directly inside
            // this loop would throw ConcurrentModificationException.
            Iterator<Activity> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (!(activity instanceof SoraActivity)) {
                    activity.finish();
                    iterator.remove();
                    continue;
                }
                String pageName = ((SoraActivity) activity).getPageName();

                if (TextUtils.equals(pageName, "main_activity")) {
                    //主页面跳过销毁操作
                    continue;
                }
                activity.finish();
                iterator.remove();
            }

        }
    }


    @JavascriptInterface
    public void recharge() {
        // Opens payment history only when a payment provider is registered.
        IModulePaymentProvider payProvider = DYRouter.getInstance().navigation(IModulePaymentProvider.class);
        if (payProvider != null) {
            payProvider.openPaymentHistory(mActivity);
        }
    }

    @JavascriptInterface
    public void finish() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void relogin() {
        IModuleUserProvider loginProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        loginProvider.openUserCenter(mActivity);
    }

    @JavascriptInterface
    public String getToken() {
        IModuleUserProvider loginProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Non-VIP users and sources failing the whitelist both get -1; otherwise the provider's
        // uid is what is returned.
        if (loginProvider.isVip()) {
            boolean remoteResult = WebUtils.isInRemoteWhiteList(getCurrentSource());
            if (!remoteResult) {
                AppLog.logError(TAG_JS_INTERFACE, "js geToken failed no permission");
                return "-1";
            }
            AppLog.logError(TAG_JS_INTERFACE, "js geToken success");
            return loginProvider.getUid();
        } else {
            return "-1";
        }

    }

    @JavascriptInterface
    public String getUserInfo() {
        IModuleUserProvider loginProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Non-VIP users get an empty string, while a whitelist failure gets an empty JSON object
        // {}, so script can tell the two apart.
        if (loginProvider.isVip()) {

            JSONObject jsonObject = new JSONObject();
            // org.json put throws JSONException; on any exception the error is logged and whatever
            // fields were already added are still returned.
            try {
                boolean remoteResult = WebUtils.isInRemoteWhiteList(getCurrentSource());
                if (!remoteResult) {
                    AppLog.logError(TAG_JS_INTERFACE, "js userinfo failed no permission");
                    return jsonObject.toString();
                }
                jsonObject.put("userName", loginProvider.getUserInfo().nickname);
                jsonObject.put("uid", loginProvider.getUserInfo().userId);
                jsonObject.put("gold", loginProvider.getUserInfo().yuChi);
                jsonObject.put("gold1", loginProvider.getUserInfo().yuWan);
                jsonObject.put("avatar", loginProvider.getUserInfo().avatar_big);
            } catch (Exception e) {
                AppLog.logErrorWithStack(TAG_JS_INTERFACE, e);
            }
            return jsonObject.toString();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public void getCopyGiftText(String copyContent) {
        // Uses the android.text ClipboardManager; the toast is posted with runOnUiThread because
        // bridge methods run on the WebView's background thread.
        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(copyContent);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast("复制成功");
            }
        });
    }

    @JavascriptInterface
    public int getScreenWidth() {
        return ScreenUtils.getMinSide();
    }

    @JavascriptInterface
    public void toEditVideoInfo(String vId) {
        AppLog.logInfo(TAG_JS_INTERFACE, "JS called toEditVideoInfo ： v_id = " + vId);

    }


    /**
     * 跳转联系客服
     */
    private void contactCustomerService() {
    }

    private void openPageExtra(PageInfo pInfo) {

    }

    @JavascriptInterface
    public String getAnchorInfo() {
        return null;
    }

    //语音房间
    private void showRadio(PageInfo pInfo) {
        pInfo.getString("radioID");
    }

    //语音回放短音
    private void showRadioProgram(PageInfo pInfo) {
        pInfo.getString("radioID");
        pInfo.getString("programID");
    }

    @JavascriptInterface
    public void tvLoginReScanning() {
        // Closes the hosting activity through finish, the same as a direct finish call from
        // script.
        finish();
    }

    /**
     * Supplies the source that openThirdApp, getToken and getUserInfo check with
     * WebUtils.isInRemoteWhiteList.
     */
    public String getCurrentSource() {
        return "";
    }


    @JavascriptInterface
    public void onH5GameClicked(String value) {

    }
}
