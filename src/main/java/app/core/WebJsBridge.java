/*
 * Bridges a WebView page and native code: the page sends calls as specially prefixed URLs, and
 * results go back as handleMessageFromTcs JavaScript strings through the TextListener host.
 * handleJsCall parses each call and posts a JsInvokeTask to a private work thread; the tasks read
 * the bridge's fields through static accessors and reply via sendCallback, sendError or
 * sendJsonResult, which post to the main handler so onMessage runs on the UI thread. The
 * constructor starts the work thread and release stops it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import app.protocol.AppEnv;
import app.protocol.ConfigKeys;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebJsBridge {
    public static String defaultScheme = "https";
    
    /**
     * Called after a success callback has been passed to the page; sendIntResult uses it to finish
     * the activity.
     */
    public interface DoneListener {
        void onDone();
    }

    /**
     * Every message to the page is posted through this main-looper handler.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public HandlerThread workThread = null;
    /**
     * Stays null if construction failed; handleJsCall then skips dispatching #js_invoke# calls.
     */
    public Handler workHandler = null;
    public Context context;
    public TextListener host;

    /**
     * Maps action names to numeric ids; tasks look their action up here on each call.
     */
    public Map<String, Integer> apiIds = null;
    public Map<String, Object> pendingCalls = null;
    public JsBridge eventService;
    /**
     * Set by markLoaded once a #js_on# event has been handled.
     */
    public boolean loaded = false;

    /**
     * Failures while setting up the thread or the event service are swallowed, leaving the bridge
     * partly set up.
     */
    public WebJsBridge(Context context, TextListener host) {
        this.context = context;
        this.host = host;

        try {
            workThread = new HandlerThread("webview-work",
                    Process.THREAD_PRIORITY_FOREGROUND);
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
            if (apiIds == null) {
                apiIds = buildApiIds();
            }

            // Results coming back from the event service are forwarded to the page on the main
            // thread; empty results, or a null host, are dropped.
            eventService = ServiceLocator.getService(JsBridge.class);
            if (eventService != null) {
                eventService.setCallback(new JsBridge.JsCallback() {
                    @Override
                    public void onResult(final String result) {
                        if (WebJsBridge.this.host != null && !TextUtils.isEmpty(result)) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    WebJsBridge.this.host.onMessage(result);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Returns -2 for webviewId -1, -1 when the fixed target package has no launch intent, and 0
     * after starting it. The string and int arguments travel as arg_str1, arg_str2, arg_int1 and
     * arg_int2 extras; dest_view is added only for a positive id, so 0 leaves it out.
     */
    public static int launchQQSecure(int webviewId, String mp, String payInfo, int amount, int versionCode) {
        if (webviewId == -1) {
            return -2;
        }

        Bundle extras = new Bundle();
        extras.putString("arg_str1", mp);
        extras.putString("arg_str2", payInfo);
        extras.putInt("arg_int1", amount);
        extras.putInt("arg_int2", versionCode);

        Intent intent = AppEnv.getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.qqpimsecure");
        if (intent == null) {
            return -1;
        }
        extras.putString("platform_id", "qqsecureWebview");
        if (webviewId > 0) {
            extras.putInt("dest_view", webviewId);
        }
        extras.putBoolean("activity_clear_task", false);
        intent.putExtras(extras);
        // MULTIPLE_TASK together with NEW_TASK asks the platform to start a new task even when one
        // already exists for the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        AppEnv.getContext().startActivity(intent);
        return 0;
    }

    /**
     * On success the value is returned with no message; every other path queues exactly one error
     * callback before returning. getString also converts non-string values, so {"pkgName":5}
     * yields "5".
     */
    private final String parseRequiredArg(String action, String sid, int cb, String args, String argName) {
        String value = null;
        String errMsg = null;
        if (args == null) {
            errMsg = "check_arg:params is null";
        } else {
            try {
                // A missing key throws here and is reported as a parse exception, not with the
                // must-not-be-empty message.
                value = new JSONObject(args).getString(argName);
                if (value == null) {
                    errMsg = String.format("argument %s must not be null or empty", argName);
                } else if ("".equals(value)) {
                    errMsg = String.format("argument %s must not be null or empty", argName);
                } else {
                    return value;
                }
            } catch (JSONException e) {
                errMsg = "invoke " + action + ", parse arguments exception: " + e.getMessage();
            }
        }
        sendError(sid, cb, errMsg);
        // null when missing or unparsable, "" when present but empty
        return value;
    }

    public static String readRequiredArg(WebJsBridge host, String action, String sid, int cb, String args, String argName) {
        return host.parseRequiredArg(action, sid, cb, args, argName);
    }

    /**
     * Returns the map it stored so callers can use it in one expression.
     */
    public static Map<String, Integer> setApiIds(WebJsBridge host, Map<String, Integer> ids) {
        host.apiIds = ids;
        return ids;
    }

    public static TextListener getHost(WebJsBridge host) {
        return host.host;
    }

    /**
     * Each call returns a newly built map.
     */
    public static Map<String, Integer> buildApiIds() {
        Map<String, Integer> apis = new HashMap<String, Integer>();

        apis.put("appKey", 3);
        apis.put("platform", 4);
        apis.put("apiVersion", 5);
        apis.put("isTcsWebview", 6);
        apis.put("checkPermission", 7);

        apis.put("shareTimeline", 300);
        apis.put("sendAppMessage", 301);
        apis.put("share2App", 302);

        apis.put("gotoQQSecure", 400);
        apis.put("setTitle", 500);
        apis.put("setRightTopBtnShowable", 501);
        apis.put("setMenuItemsShowable", 502);
        apis.put("customMenuItems", 505);

        apis.put("getLocation", 600);

        apis.put("getQQLoginState", 700);
        apis.put("getQQLoginKey", 701);
        apis.put("loginQQ", 702);
        apis.put("logoutQQ", 703);

        apis.put("loginWX", 704);
        apis.put("getWXLoginState", 705);

        apis.put("login", 710);
        apis.put("getActToken", 711);

        apis.put("isPkgInstalled", 800);
        apis.put("isPkgOfficial", 801);
        apis.put("getPkgVersionCode", 802);
        apis.put("getPkgVersionName", 803);
        apis.put("kcDownload", 901);

        apis.put("pauseDownloadTask", 902);
        apis.put("continueDownloadTask", 903);
        apis.put("checkDownloadState", 904);
        apis.put("installApp", 905);

        apis.put("getInfo", 1200);
        apis.put("getNetworkType", 1201);

        apis.put("launch3rdApp", 1300);
        apis.put("sendMessage", 1400);

        apis.put("copy2Clipboard", 1500);
        apis.put("toggleSoftInput", 1600);
        apis.put("clearAllCookie", 1601);

        apis.put("insertQQSecureUsageRecord", 1602);
        apis.put("stringEmid", 1604);
        apis.put("actionEmid", 1605);
        apis.put("kcManuallyLogin", 1607);
        apis.put("getUCSign", 1608);
        apis.put("onLogout", 1609);
        apis.put("getKcState", 1610);
        apis.put("SDKVersion", 1611);
        apis.put("phoneNumber", 1612);
        apis.put("JFtk", 1613);
        return apis;
    }

    public static Map<String, Integer> newApiIds() {
        return buildApiIds();
    }

    private final void sendCallback(final String sid, final int cb, final Object value) {
        sendCallbackThen(sid, cb, value, null);
    }

    /**
     * The value becomes text through "" + value, so true becomes "true", 0 becomes "0" and null
     * becomes "null". done runs only when onMessage returned without throwing, since the outer
     * catch swallows anything thrown before it.
     */
    private final void sendCallbackThen(final String sid, final int cb, final Object value, final DoneListener done) {
        mainHandler.post(new Runnable() {
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("sessionId", "" + sid);
                        result.put("callbackId", "" + cb);
                        result.put("err_msg", "ok");
                        result.put("ret", "" + value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Single quotes are escaped because the JSON goes inside a single-quoted
                    // JavaScript string.
                    String content = String.format(
                            "javascript:handleMessageFromTcs('onCallback', '%s')", result.toString().replace("'", "\\'"));
                    host.onMessage(content);
                    try {
                        String var = "callbackId = " + cb + " content = " + content;
                        Logger.log("js_test",
                                "[doCallback Object]"
                                        .concat(String.valueOf(ByteEncoder.encode(XorCodec.urlEncodeXor(var).getBytes()))));
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    if (done != null) {
                        done.onDone();
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * Error replies always carry ret "-1"; a null message arrives as the text "null".
     */
    private final void sendError(final String sid, final int cb, final String msg) {
        mainHandler.post(new Runnable() {
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    result.put("sessionId", "" + sid);
                    result.put("callbackId", "" + cb);
                    result.put("err_msg", "" + msg);
                    result.put("ret", "-1");
                    host.onMessage(String.format(
                            "javascript:handleMessageFromTcs('onCallback', '%s')", result.toString().replace("'", "\\'")));
                    Logger.log("js_test", "doCallbackError = " + result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike sendCallback, the object is nested under "ret" as JSON rather than as a string, and
     * there is no completion listener.
     */
    private final void sendJsonResult(final String sid, final int cb, final JSONObject value) {
        mainHandler.post(new Runnable() {
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("sessionId", "" + sid);
                        result.put("callbackId", "" + cb);
                        result.put("err_msg", "ok");
                        result.put("ret", value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String content = String.format(
                            "javascript:handleMessageFromTcs('onCallback', '%s')", result.toString().replace("'", "\\'"));
                    host.onMessage(content);
                    try {
                        String var = "callbackId = " + cb + " content = " + content;
                        Logger.log("js_test",
                                "[doCallback Object]"
                                        .concat(String.valueOf(ByteEncoder.encode(XorCodec.urlEncodeXor(var).getBytes()))));
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * Toast.makeText needs a thread with a Looper; the work thread is a HandlerThread, so calls
     * from its tasks qualify.
     */
    public static void showToast(WebJsBridge host, String text) {
        Toast.makeText(host.context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * All fields are sent as strings, so a float progress of 100 arrives as "100.0"; a put failure
     * drops the event silently.
     */
    public static void notifyDownload(WebJsBridge host, String pkg, int state, float progress, long totalSize, String filePath) {
        JSONObject event = new JSONObject();
        try {
            event.put("state", String.valueOf(state));
            event.put("progress", String.valueOf(progress));
            event.put("totalSize", String.valueOf(totalSize));
            event.put("packagename", pkg);
            event.put("filePath", filePath);
            event.put("eventName", "downloadChange");
            host.mainHandler.post(new BroadcastTask(host, event));
        } catch (JSONException e) {
        }
    }

    /**
     * FinishActivityCallback acts only when finishSelf is true; otherwise nothing happens after
     * the callback.
     */
    public static void sendIntResult(WebJsBridge host, String sid, int cb, int value, boolean finishSelf, long delayMs) {
        host.sendCallbackThen(sid, cb, Integer.valueOf(value), new FinishActivityCallback(host, finishSelf, delayMs));
    }

    public static void sendCallbackOf(WebJsBridge host, String sid, int cb, Object value) {
        host.sendCallback(sid, cb, value);
    }

    public static void sendErrorOf(WebJsBridge host, String sid, int cb, String msg) {
        host.sendError(sid, cb, msg);
    }

    public static void sendJsonResultOf(WebJsBridge host, String sid, int cb, JSONObject value) {
        host.sendJsonResult(sid, cb, value);
    }

    /**
     * Network type, launch, cookie, emid and install tasks share the single work thread, so they
     * run one at a time in posting order.
     */
    public static void postNetworkType(WebJsBridge host, String action, String sid, int cb) {
        host.workHandler.post(new NetworkTypeTask(host, action, sid, cb));
    }

    public static void postLaunchApp(WebJsBridge host, String action, String sid, int cb, String params) {
        host.workHandler.post(new LaunchAppTask(host, action, params, sid, cb));
    }

    public static Handler getMainHandler(WebJsBridge host) {
        return host.mainHandler;
    }

    /**
     * Posted to the main handler because ResultCallbackTask calls the host directly.
     */
    public static void postCallbackResult(WebJsBridge host, String sid, int cb, JSONObject json) {
        host.mainHandler.post(new ResultCallbackTask(host, json, sid, cb));
    }

    public static void postClearCookies(WebJsBridge host, String action, String sid, int cb) {
        host.workHandler.post(new ClearCookieTask(host, action, sid, cb));
    }

    /**
     * Empty params are rejected here on the calling thread before any task is created.
     */
    public static void postCopyToClipboard(WebJsBridge host, String action, String sid, int cb, String params) {
        if (ArgUtils.isEmpty(params)) {
            host.sendError(sid, cb, "check_arg:params is null");
            return;
        }
        host.workHandler.post(new ClipboardCopyTask(host, params, action, sid, cb));
    }

    public static void postDeviceInfo(WebJsBridge host, String name, String sid, int cb, String action, String params) {
        host.workHandler.post(new DeviceInfoTask(host, params, action, name, sid, cb));
    }

    /**
     * Returns false after queuing an error callback, so callers only need to return.
     */
    public static boolean checkParams(WebJsBridge host, String sid, int cb, String params) {
        if (ArgUtils.isEmpty(params)) {
            host.sendError(sid, cb, "check_arg:params is null");
            return false;
        }
        return true;
    }

    public static Map<String, Integer> getApiIds(WebJsBridge host) {
        return host.apiIds;
    }

    /**
     * InitGuard.ensure is called before each SignCache read; the timestamp is sent as text.
     */
    public static void replySignature(WebJsBridge host, String phone, String sid, int cb) {
        SignCache.InitGuard.ensure();
        String sign = SignCache.getSign(phone);
        SignCache.InitGuard.ensure();
        long timestamp = SignCache.getTimestamp(phone);
        JSONObject result = new JSONObject();
        try {
            result.put("sign", sign);
            result.put("timestamp", String.valueOf(timestamp));
        } catch (JSONException e) {
        }
        host.sendJsonResult(sid, cb, result);
    }

    /**
     * Downloads go to the shared thread pool under the name "tms_w_d", so their retries and pauses
     * do not hold up the work thread.
     */
    public static void startDownload(WebJsBridge host, String action, String sid, int cb, String params) {
        if (ArgUtils.isEmpty(params)) {
            host.sendError(sid, cb, "check_arg:params is null");
            return;
        }
        ServiceLocator.getService(ThreadPoolService.class).addTask(new DownloadTask(host, params, action, sid, cb), "tms_w_d");
    }

    public static void postStringEmid(WebJsBridge host, String action, String sid, int cb, String params) {
        host.workHandler.post(new EmidValuesTask(host, params, action, sid, cb));
    }

    public static boolean markLoaded(WebJsBridge host) {
        host.loaded = true;
        return true;
    }

    public static Map<String, Object> getPendingCalls(WebJsBridge host) {
        return host.pendingCalls;
    }

    public static void postActionEmid(WebJsBridge host, String action, String sid, int cb, String params) {
        host.workHandler.post(new EmidActionTask(host, params, action, sid, cb));
    }

    public static Context getContext(WebJsBridge host) {
        return host.context;
    }

    public static void postInstallApp(WebJsBridge host, String action, String sid, int cb, String params) {
        InstallApkTask task = new InstallApkTask(host, action, sid, cb, params);
        host.workHandler.post(task);
    }

    /**
     * All three keys must exist and timestamp must parse as a long, or the exception yields the
     * error reply. The values are stored only when phone and sign are non-empty and timestamp is
     * positive, yet the 0 reply and the login notification are sent in both cases.
     * SettingsStore.init comes before getInstance, and InitGuard.ensure before every SignCache
     * write.
     */
    public static void manualLogin(WebJsBridge host, String action, String sid, int cb, String params) {
        String errMsg;
        if (params != null) {
            try {
                JSONObject obj = new JSONObject(params);
                String phone = obj.getString("phoneNumber");
                long timestamp = Long.parseLong(obj.getString("timestamp"));
                String sign = obj.getString("sign");
                if (!TextUtils.isEmpty(phone) && timestamp > 0L && !TextUtils.isEmpty(sign)) {
                    String realPhone = CardUrlHelper.decryptString(phone);
                    SettingsStore.init();
                    SettingsStore.getInstance().putString(ConfigKeys.SettingKeys.PHONE, realPhone);
                    SignCache.InitGuard.ensure();
                    SignCache.putSign(realPhone, sign);
                    SignCache.InitGuard.ensure();
                    SignCache.putTimestamp(realPhone, timestamp);
                    SignCache.InitGuard.ensure();
                    SignCache.putUpdateTime(realPhone, System.currentTimeMillis());
                }
                host.sendCallback(sid, cb, Integer.valueOf(0));
                LoginNotifier.onManualLogin(params);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                errMsg = "invoke " + action + "exception: " + e.getMessage();
            }
        } else {
            errMsg = "check_arg:params is null";
        }
        host.sendError(sid, cb, errMsg);
    }

    /**
     * The decrypted phone must be exactly 11 characters; the reply then comes later from a
     * SignTask run by refreshCache. Any other length gives "Invalid param.", an exception gives
     * "Error.", and empty params return without any reply.
     */
    public static void requestUcSign(WebJsBridge host, String action, String sid, int cb, String params) {
        if (!ArgUtils.isEmpty(params)) {
            try {
                String phone = CardUrlHelper.decryptString(new JSONObject(params).getString("phoneNumber"));
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    CardUrlHelper.refreshCache(phone, new SignTask(host, action, phone, sid, cb));
                    return;
                }
                host.sendError(sid, cb, "Invalid param.");
                return;
            } catch (Exception e) {
                host.sendError(sid, cb, "Error.");
                return;
            }
        }
    }

    /**
     * HandlerThread.quit drops messages still queued, so tasks not yet started never reply.
     */
    public final void release() {
        try {
            if (workThread != null) {
                workThread.quit();
                workThread = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the URL was consumed as a bridge call, and false for an empty URL, an
     * unknown prefix or an unexpected exception. A #js_invoke# body such as
     * {"sessionId":"s1","callbackId":7,"funcName":"platform","paramStr":"{}"} becomes a
     * JsInvokeTask that replies "android" to callbackId 7.
     */
    public final boolean handleJsCall(String schemeHost, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            // The event service gets the first chance; when it accepts the URL no prefix handling
            // happens here.
            if (eventService != null && eventService.canCall(schemeHost, url)) {
                return true;
            }

            if (url.startsWith("#js_invoke#")) {
                String protocolBody = url.substring("#js_invoke#".length());
                String sid = null;
                String func = null;
                int cb = 0;
                String paramStr = null;
                // Fields are read in order and a failure keeps those already read: a body without
                // paramStr still dispatches funcName with null params, and one without sessionId
                // dispatches a null action with callbackId 0.
                try {
                    JSONObject obj = new JSONObject(protocolBody);
                    sid = obj.getString("sessionId");
                    cb = obj.getInt("callbackId");
                    func = obj.getString("funcName");
                    paramStr = obj.getString("paramStr");
                } catch (JSONException e) {
                }

                try {
                    String log = "invoke: " + cb + " " + func + " " + paramStr;
                    Logger.log("js_test",
                            "[js_invoke] "
                                    .concat(String.valueOf(ByteEncoder.encode(XorCodec.urlEncodeXor(log).getBytes()))));
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // use for background schedule
                if (workHandler != null) {
                    workHandler.post(new JsInvokeTask(this, func, sid, cb, paramStr));
                }
                return true;
            }

            if (url.startsWith("#js_on#")) {
                String protocolBody = url.substring("#js_on#".length());
                String eventName = null;
                try {
                    JSONObject obj = new JSONObject(protocolBody);
                    obj.getString("sessionId");
                    eventName = obj.getString("eventName");
                } catch (JSONException jx) {
                }
                // Only a parsed eventName triggers ApiMapInitTask; the session id must be present
                // for parsing to reach eventName but is not kept.
                if (eventName != null) {
                    workHandler.post(new ApiMapInitTask(this));
                }
                return true;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }
}
