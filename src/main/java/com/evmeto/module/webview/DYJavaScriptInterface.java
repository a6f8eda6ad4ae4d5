/*
 * Exposes host-app functions to page script: once an instance is added to a WebView, every
 * @JavascriptInterface method is callable from JavaScript, and WebView runs those calls on a
 * background thread. Login, payment, web and free-flow work is routed to providers looked up
 * through DYRouter on each call. The Activity given to the constructor is used for navigation,
 * results and finishing. Page messages are forwarded as H5FuncMsgEvent objects only when mode is
 * nonzero and a handler was installed with setJsHandler, while getPermission supplies the URL that
 * gates the token and third-party-app calls.
 */
package com.evmeto.module.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import app.util.ToastUtils;
import com.evmeto.module.base.DYActivityManager;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleFreeFlowProvider;
import com.evmeto.module.base.provider.IModulePaymentProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.util.ModuleProviderUtil;
import com.evmeto.module.webview.bean.PageInfo;
import com.evmeto.module.webview.bean.PushRoomInfoBean;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import tv.douyu.lib.ui.webview.ProgressWebView;

public class DYJavaScriptInterface {
    private static final String TAG = "DYJavaScriptInterface";

    /**
     * Function tag on the events that callJsFunction sends back to the handler.
     */
    public static final String JS_CALLER_NAME = "DYJSCALLER";

    /**
     * Zero turns off forwarding in jsCallClient and the echo at the end of gotoPage; only the
     * three-argument constructor can set another value.
     */
    protected int mode = 0;
    protected String extra = "";
    protected Activity activity;
    private ProgressWebView.IjsHandler jsHandler = null;

    protected DYJavaScriptInterface(Activity activity, int mode, String extra) {
        this.mode = mode;
        this.activity = activity;
        this.extra = extra;
        init();
    }

    /**
     * Leaves mode at 0, so instances built this way never forward page messages through
     * jsCallClient.
     */
    protected DYJavaScriptInterface(Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * 获取token
     */
    @JavascriptInterface
    public String getToken() {

        // Returns "-1" when the user is logged out or when the getPermission URL fails the domain
        // whitelist; the page gets the real token only when both checks pass.
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (!userProvider.isLogin()) {
            return "-1";
        }

        String url = getPermission();
        if (!WebUtils.isInDomainWhiteList(url)) {
            MasterLog.error(TAG, "js geToken failed no permission");
            return "-1";
        } else {
            MasterLog.error(TAG, "js geToken success");
        }

        return userProvider.getToken();
    }

    @JavascriptInterface
    public void relogin() {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Starts the login flow from the host activity; nothing is returned to the page.
        userProvider.login(activity);
    }

    @JavascriptInterface
    public void recharge() {
        IModulePaymentProvider paymentProvider = DYRouter.getInstance().navigation(IModulePaymentProvider.class);
        // Nothing happens when no payment provider is registered.
        if (paymentProvider != null) {
            paymentProvider.openRecharge(activity);
        }
    }

    @JavascriptInterface
    public void finish() {
        // Closes the host activity; tvLoginReScanning and registerSuccess also end here.
        activity.finish();
    }

    @JavascriptInterface
    public void expandOrCollapseContentView(boolean expand) {

    }

    /**
     * h5跳转业务模块
     */
    @JavascriptInterface
    public void gotoPage(String params) {
        MasterLog.error(TAG, "gotoPage, params is : " + params);

        // The JSON is parsed into PageInfo and dispatched on its id string. A missing id returns
        // before the mode echo at the end, while an unknown id still reaches it.
        final PageInfo pageInfo = PageInfo.parseJson(params);

        String id = pageInfo.id;
        if (id == null) {
            return;
        }

        switch (id) {
            case "103":
                // For this isVertical value, the room is resolved from the server's push-room info
                // rather than from the page parameters, so navigation only happens once the
                // response arrives.
                if (TextUtils.equals("-100", pageInfo.isVertical())) {
                    final ApiWeb apiWeb = ServiceGenerator.create(ApiWeb.class);
                    apiWeb.getPushRoomInfo(DYHostAPI.videoApiHost, pageInfo.getRoomId()).subscribe(new APISubscriber() {
                        @Override
                        public void onNext(Object response) {
                            handleRoomInfo((PushRoomInfoBean) response);
                        }

                        @Override
                        protected void handleError(int code, String msg, Throwable e) {

                        }

                        public void handleRoomInfo(PushRoomInfoBean bean) {
                            if (bean == null) {
                                return;
                            }
                            // roomType "1" calls startLive, and "0" enters the room, through
                            // enterRoomBySource when isVertical is "1". Any other roomType, or a
                            // null bean, leads nowhere.
                            if (TextUtils.equals(bean.roomType, "1")) {
                                ModuleProviderUtil.startLive(activity, pageInfo.getRoomId());
                            } else if (TextUtils.equals(bean.roomType, "0")) {
                                if (TextUtils.equals("1", bean.isVertical)) {
                                    ModuleProviderUtil.enterRoomBySource(activity, pageInfo.getRoomId(), pageInfo.getVerticalSrc());
                                } else {
                                    ModuleProviderUtil.enterRoom(activity, pageInfo.getRoomId());
                                }

                            }
                        }
                    });

                } else {
                    // Same routing as the server branch, but roomType and isVertical are read from
                    // the page parameters.
                    if (TextUtils.equals("1", pageInfo.getRoomType())) {
                        ModuleProviderUtil.startLive(activity, pageInfo.getRoomId());
                    } else if (TextUtils.equals("0", pageInfo.getRoomType())) {
                        if (TextUtils.equals("1", pageInfo.isVertical())) {
                            ModuleProviderUtil.enterRoomBySource(activity, pageInfo.getRoomId(), pageInfo.getVerticalSrc());
                        } else {
                            ModuleProviderUtil.enterRoom(activity, pageInfo.getRoomId());
                        }
                    }

                }
                break;
            case "108":
                String ownerUid = pageInfo.getOwnerUid();
                if (!TextUtils.isEmpty(ownerUid)) {

                }
                break;
            case "109":
                String operationTopicId = pageInfo.getOperationTopicId();
                if (!TextUtils.isEmpty(operationTopicId)) {

                }
                break;
            case "110":
                String categoryTopicId = pageInfo.getCategoryTopicId();
                if (!TextUtils.isEmpty(categoryTopicId)) {

                }
                break;
            case "111":
                String startLiveType = pageInfo.getStartLiveType();
                if (TextUtils.equals(startLiveType, "camera")) {

                }
                break;
            case "115":
                // Opens login with type 0 through the user provider.
                DYRouter.getInstance().navigation(IModuleUserProvider.class).loginWithType(activity, 0);
                break;
            case "126":
                handleCustomPage(pageInfo);
                break;
            case "127":
                readRadioInfo(pageInfo);
                break;
            case "128": {
                JSONObject jsonObject = pageInfo.getParams();
                Bundle bundle = new Bundle();
                if (jsonObject != null) {
                    for (String key : jsonObject.keySet()) {
                        bundle.putString(key, String.valueOf(jsonObject.get(key)));
                    }
                }
                break;
            }
            case "129":
                readRadioId(pageInfo);
                break;
            case "130":
                handleExtraPage(pageInfo);
                break;
        }

        // Whenever mode is nonzero, the original params string is sent to the handler under
        // gotoPage, whichever case ran.
        if (mode != 0) {
            callJsFunction("gotoPage", params);
        }
    }


    private void readRadioInfo(PageInfo pageInfo) {
        String id = pageInfo.getString("radioID");
        String programID = pageInfo.getString("programID");
    }

    private void readRadioId(PageInfo pageInfo) {
        String id = pageInfo.getString("radioID");

    }

    /**
     * 获取appVersion
     */
    @JavascriptInterface
    public int getVersion() {
        // Integer version code, unlike the version name that getAppInfo returns.
        return DYAppUtils.getVersionCode();
    }

    @JavascriptInterface
    public void joinQQGroup(String qqGroupKey) {

        MasterLog.error("tag", "qq_group_url:" + qqGroupKey);

    }

    /**
     * 获取设备did
     */
    @JavascriptInterface
    public String getDid() {
        // Device id from DYUUIDUtils; getAppInfo returns the same value under "did".
        return DYUUIDUtils.getUUID();
    }


    /**
     * finish当前Activity
     */
    @JavascriptInterface
    public void tvLoginReScanning() {
        // Only closes the activity, through finish.
        finish();
    }

    @JavascriptInterface
    public void toEditVideoInfo(String v_id) {
        MasterLog.info(TAG, "JS called " + "toEditVideoInfo" + " ： v_id = " + v_id);
    }

    @JavascriptInterface
    public void toMyVideoActivity() {

    }

    /**
     * 注册成功后自动登录
     *
     * @param userName
     * @param password
     */

    @JavascriptInterface
    public void registerSuccess(String userName, String password) {
        MasterLog.info("WebActivity", "registerSuccess userName: " + userName);
        // The credentials go back to the caller as RESULT_OK extras; setResult must come before
        // finish or the caller receives no data.
        Intent intent = new Intent();
        intent.putExtra("userName", userName);
        intent.putExtra("password", password);
        activity.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @JavascriptInterface
    public void getCopyGiftText(final String text) {
        // The clipboard is written on the calling thread, but the toast is posted with
        // runOnUiThread because bridge calls arrive off the UI thread.
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        cmb.setText(text);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast((CharSequence) "复制成功");
            }
        });
    }


    @JavascriptInterface
    public void goBack() {
        MasterLog.info(TAG, "goBack");
    }


    @JavascriptInterface
    public void invokeCommand(final String command) {
        MasterLog.infoWithTag(TAG, "invokeCommand:" + command);
    }

    @JavascriptInterface
    public void signInSuccess() {
        MasterLog.infoWithTag(TAG, "signInSuccess:");
    }


    @JavascriptInterface
    public void showToast(String message) {
        // Any exception from showing the toast is caught, so the call never fails back into the
        // page.
        try {
            ToastUtils.showToast((CharSequence) message);
        } catch (Exception e) {
        }
    }


    /**
     * 获取屏幕宽度
     * 供app内H5调用
     */
    @JavascriptInterface
    public int getScreenWidth() {
        // Screen width as reported by DYWindowUtils, for the page's layout.
        return DYWindowUtils.getScreenWidth();
    }

    @JavascriptInterface
    public String getAppInfo() {
        // Returns a JSON object with the keys did and version, where version is the name string
        // rather than getVersion's integer code.
        Map<String, String> map = new HashMap<>();
        map.put("did", DYUUIDUtils.getUUID());
        map.put("version", DYAppUtils.getVersionName());
        return JSON.toJSONString(map);
    }

    @JavascriptInterface
    public void setFreeFlow() {
        // Skipped when no free-flow provider is registered.
        IModuleFreeFlowProvider freeFlowProvider = DYRouter.getInstance().navigation(IModuleFreeFlowProvider.class);
        if (freeFlowProvider != null) {
            freeFlowProvider.openFreeFlow();
        }
    }

    @JavascriptInterface
    public String getAnchorInfo() {
        return null;
    }

    @JavascriptInterface
    public void setContactCS() {
        contactService();
    }

    @JavascriptInterface
    public void gotoWeb(String url) {
    }

    @JavascriptInterface
    public void onH5GameClicked(String url) {

    }

    @JavascriptInterface
    public void fetchData(String feedbackType) {

    }


    @JavascriptInterface
    public void onWebJavaScriptReady(String content) {
        switch (mode) {
            case 1:
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    public void onWebLoadFinish() {
        switch (mode) {
            case 1:
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    public void jsCallClient(String content) {
        // Both a nonzero mode and a handler are required. content must be a JSON object with
        // functag, func and param fields, and the event goes through handleMsgEvent and then
        // dispatchMsgEvent on the host activity.
        if (mode != 0 && jsHandler != null) {
            JSONObject jsonObject = JSON.parseObject(content);
            ProgressWebView.H5FuncMsgEvent msgEvent = new ProgressWebView.H5FuncMsgEvent(jsonObject.getString("functag"), jsonObject.getString("func"));
            msgEvent.setParam(jsonObject.getString("param"));
            msgEvent.setActivity(activity);
            jsHandler.handleMsgEvent(msgEvent);
            jsHandler.dispatchMsgEvent(activity, msgEvent);
        }
    }

    @JavascriptInterface
    public void jsCallAndroidNative(String param, String functag, String func) {
        // onWebJavaScriptReady is called directly, whatever the mode. Every other func is repacked
        // into the JSON shape jsCallClient expects, so it is dropped when mode is 0 or no handler
        // is set.
        if ("onWebJavaScriptReady".equals(func)) {
            onWebJavaScriptReady(param);
        } else {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("functag", functag);
            jsonObject.put("func", func);
            jsonObject.put("param", param);
            jsCallClient(jsonObject.toJSONString());
        }
    }

    /**
     * Needs only the handler, not a nonzero mode, and, unlike jsCallClient, calls handleMsgEvent
     * without dispatchMsgEvent.
     */
    private void callJsFunction(String funcname, String params) {
        if (jsHandler != null) {
            ProgressWebView.H5FuncMsgEvent h5FuncMsgEvent = new ProgressWebView.H5FuncMsgEvent(JS_CALLER_NAME, funcname);
            h5FuncMsgEvent.setParam(params);
            h5FuncMsgEvent.setActivity(activity);
            jsHandler.handleMsgEvent(h5FuncMsgEvent);
        }
    }

    @JavascriptInterface
    public String getChannelId() {
        return DYManifestUtil.getChannelId();
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void logoutAndBack() {

        final IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider != null) {
            // After logout, every activity in the manager's stack is finished and removed except a
            // SoraActivity tagged main_activity. A null or empty stack ends the method after
            // logout, and a missing provider skips everything.
            userProvider.logout(activity);

            final Stack<Activity> activityStack = DYActivityManager.getInstance().getActivityStack();
            if (activityStack == null || activityStack.isEmpty()) {
                return;
            }
            Iterator<Activity> it = activityStack.iterator();
            while (it.hasNext()) {
                Activity aty = it.next();
                if (aty instanceof SoraActivity && TextUtils.equals(((SoraActivity) (aty)).getActivityTag(), "main_activity")) {
                    // 主页面，需要保留
                    continue;
                }
                aty.finish();
                // Removal goes through the iterator so the stack can shrink during the loop
                // without a ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /**
     * @param url 打开其他app，如果跳转失败, 跳转至 f5
     */
    @JavascriptInterface
    public void openThirdApp(String url, String f5) {
        // Refused unless the getPermission URL passes the domain whitelist.
        if (!WebUtils.isInDomainWhiteList(getPermission())) {
            MasterLog.error(TAG, "js openThirdApp failed no permission");
            return;
        }
        try {
            // Any exception here, such as no activity handling the URI, falls back to opening f5
            // the same way; if that also throws, an error toast is shown and the message is
            // logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            MasterLog.error(e.getMessage());
            // f5跳转
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(f5));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception exx) {
                ToastUtils.showToast((CharSequence) "跳转错误：请检查地址是否正确");
                MasterLog.error(exx.getMessage());
            }
        }
    }

    /********************************** 模板代码 ************************************/

    private void init() {

    }

    /**
     * Supplies the page URL that getToken and openThirdApp check against the domain whitelist;
     * subclasses can override it.
     */
    protected String getPermission() {
        return "";
    }

    /**
     * Can be installed after construction; until then, callJsFunction and jsCallClient do nothing.
     */
    public void setJsHandler(ProgressWebView.IjsHandler jsHandler) {
        this.jsHandler = jsHandler;
    }

    private void handleCustomPage(PageInfo pageInfo) {

    }

    private void handleExtraPage(PageInfo pageInfo) {

    }

    private void contactService() {

    }
}
