/*
 * Dispatches one page call, chosen by its action name, on the bridge's work thread. Simple queries
 * answer at once through sendCallbackOf, while heavier actions are handed to dedicated tasks on
 * the work thread, the shared thread pool or CardUrlHelper, which reply later. Every reply carries
 * the sessionId and callbackId that handleJsCall parsed, so the page can match it to its request.
 */
package app.core;

import android.text.TextUtils;

import java.util.Map;

import dualsim.common.OrderCheckResult;

import app.protocol.AccountInfo;
import app.protocol.AppEnv;
import app.protocol.ConfigKeys;
import app.protocol.EmptyResponse;
import app.protocol.RequestParam;

import org.json.JSONException;
import org.json.JSONObject;

final class JsInvokeTask implements Runnable {
    /**
     * Fields are package-private because JsEncodeTask reads host, sessionId and callbackId from
     * this task to answer the same call.
     */
    final WebJsBridge host;
    final String action;
    final String params;
    final String sessionId;
    final int callbackId;

    JsInvokeTask(WebJsBridge host, String action, String sessionId, int callbackId, String params) {
        this.host = host;
        this.action = action;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        this.params = params;
    }

    @Override
    public void run() {
        // handleJsCall leaves the action null when the #js_invoke# body fails to parse before
        // funcName.
        if (action == null) {
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "check_arg:actionName is null");
            return;
        }

        // This check returns early, unlike the other branches, which fall through to the
        // pending-calls lookup at the end.
        if ("isTcsWebview".equals(action)) {
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, true);
            return;
        }

        // appKey answers with this app's package name and platform with a fixed "android".
        if ("appKey".equals(action)) {
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, AppEnv.getContext().getPackageName());
            String.valueOf(WebJsBridge.getApiIds(host).get("appKey"));
            PackageUtils.report();
        } else if ("platform".equals(action)) {
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, "android");
            String.valueOf(WebJsBridge.getApiIds(host).get("platform"));
            PackageUtils.report();
        } else if ("apiVersion".equals(action)) {
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, "101");
            String.valueOf(WebJsBridge.getApiIds(host).get("apiVersion"));
            PackageUtils.report();
        } else if ("gotoQQSecure".equals(action)) {
            WebJsBridge.postLaunchApp(host, action, sessionId, callbackId, params);
        } else if ("isPkgInstalled".equals(action)) {
            // readRequiredArg has already queued an error when it returns null or an empty string,
            // so only a usable name reaches PackageUtils.
            String pkg = WebJsBridge.readRequiredArg(host, action, sessionId, callbackId, params, "pkgName");
            if (!ArgUtils.isEmpty(pkg)) {
                WebJsBridge.sendCallbackOf(host, sessionId, callbackId, PackageUtils.isInstalled(pkg));
            }
            String.valueOf(WebJsBridge.getApiIds(host).get("isPkgInstalled"));
            PackageUtils.report();
        } else if ("getPkgVersionCode".equals(action)) {
            String pkg = WebJsBridge.readRequiredArg(host, action, sessionId, callbackId, params, "pkgName");
            if (!ArgUtils.isEmpty(pkg)) {
                WebJsBridge.sendCallbackOf(host, sessionId, callbackId, PackageUtils.getVersionCode(pkg));
            }
            String.valueOf(WebJsBridge.getApiIds(host).get("getPkgVersionCode"));
            PackageUtils.report();
        } else if ("getPkgVersionName".equals(action)) {
            String pkg = WebJsBridge.readRequiredArg(host, action, sessionId, callbackId, params, "pkgName");
            if (!ArgUtils.isEmpty(pkg)) {
                WebJsBridge.sendCallbackOf(host, sessionId, callbackId, PackageUtils.getVersionName(pkg));
            }
            String.valueOf(WebJsBridge.getApiIds(host).get("getPkgVersionName"));
            PackageUtils.report();
        } else if ("isPkgOfficial".equals(action)) {
            // Both keys are required; getString throws for a missing key and the parse-error reply
            // is sent instead.
            if (params == null) {
                WebJsBridge.sendErrorOf(host, sessionId, callbackId, "check_arg:params is null");
                return;
            }
            String pkg = null;
            String sig = null;
            try {
                JSONObject obj = new JSONObject(params);
                pkg = obj.getString("pkgName");
                sig = obj.getString("certMd5");
            } catch (JSONException e) {
                WebJsBridge.sendErrorOf(host, sessionId, callbackId, "invoke " + action + ", parse arguments exception: " + e.getMessage());
                return;
            }
            if (ArgUtils.isEmpty(pkg) || ArgUtils.isEmpty(sig)) {
                WebJsBridge.sendErrorOf(host, sessionId, callbackId, "pkgName and certMd5 must not be null or empty");
            } else {
                WebJsBridge.sendCallbackOf(host, sessionId, callbackId, PackageUtils.checkSignature(pkg, sig));
            }
            String.valueOf(WebJsBridge.getApiIds(host).get("isPkgOfficial"));
            PackageUtils.report();
        } else if ("getInfo".equals(action)) {
            // The action string is passed as both the name and the action argument of
            // postDeviceInfo.
            WebJsBridge.postDeviceInfo(host, action, sessionId, callbackId, action, params);
        } else if ("launch3rdApp".equals(action)) {
            // launch3rdApp is posted straight to the work handler, while the other task-backed
            // actions go through WebJsBridge post helpers.
            host.workHandler.post(new LaunchThirdAppTask(host, params, action, sessionId, callbackId));
        } else if ("copy2Clipboard".equals(action)) {
            WebJsBridge.postCopyToClipboard(host, action, sessionId, callbackId, params);
        } else if ("kcDownload".equals(action)) {
            // Downloads run on the shared thread pool rather than this work thread, since one
            // download can take many seconds including retry pauses.
            WebJsBridge.startDownload(host, action, sessionId, callbackId, params);
        } else if ("getNetworkType".equals(action)) {
            WebJsBridge.postNetworkType(host, action, sessionId, callbackId);
        } else if ("clearAllCookie".equals(action)) {
            WebJsBridge.postClearCookies(host, action, sessionId, callbackId);
        } else if ("stringEmid".equals(action)) {
            WebJsBridge.postStringEmid(host, action, sessionId, callbackId, params);
        } else if ("actionEmid".equals(action)) {
            WebJsBridge.postActionEmid(host, action, sessionId, callbackId, params);
        } else if ("installApp".equals(action)) {
            WebJsBridge.postInstallApp(host, action, sessionId, callbackId, params);
        } else if ("kcManuallyLogin".equals(action)) {
            // manualLogin and requestUcSign run here on the work thread; requestUcSign answers
            // later through a SignTask.
            WebJsBridge.manualLogin(host, action, sessionId, callbackId, params);
        } else if ("getUCSign".equals(action)) {
            WebJsBridge.requestUcSign(host, action, sessionId, callbackId, params);
        } else if ("onLogout".equals(action)) {
            // The cache is cleared before the reply is queued, and the check is scheduled only
            // after it.
            KingCardManager.getInstance();
            KingCardManager.clearCacheIfNeeded();
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, 0);
            KingCardManager.getInstance().scheduleCheck("MANAUL_LOGOUT", false, null);
        } else if ("SDKVersion".equals(action)) {
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, "6.7.1.6710");
        } else if ("phoneNumber".equals(action)) {
            KingCardManager.getInstance();
            // Only a masked form of the cached phone number is returned; with no cached state or
            // number the reply is an empty string.
            AccountInfo state = KingCardManager.getCachedState();
            String phone = "";
            if (state != null && !TextUtils.isEmpty(state.phoneNumber)) {
                phone = KingCardUtils.maskPhoneNum(state.phoneNumber);
            }
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, phone);
        } else if ("getKcState".equals(action)) {
            // A null result or a failing put is only logged, and the page gets no reply.
            try {
                KingCardManager ins = KingCardManager.getInstance();
                OrderCheckResult state = ins.getResult();
                JSONObject param = new JSONObject();
                param.put("kingcard", "" + state.kingcard);
                param.put("product", state.product);
                param.put("operator", state.operator);
                param.put("activationUrl", state.activationUrl);
                WebJsBridge.sendJsonResultOf(host, sessionId, callbackId, param);
            } catch (Throwable th) {
                Logger.log("js_test", th);
            }
        } else if ("JFtk".equals(action)) {
            try {
                // The local params shadows the field; this.params is the raw JSON text.
                final JSONObject params = new JSONObject(this.params);
                final String phone = params.getString("phoneNumber");
                Runnable fallbackTask = new JsEncodeTask(this, phone);

                // A fresh value is fetched only for a phone string of at least 11 characters whose
                // cached entry is older than the configured lifetime; shorter or empty strings go
                // straight to the cached answer.
                boolean needRefresh = false;
                if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                    // The lifetime is in seconds, default 2*60*60 = 7200, and is compared against
                    // milliseconds: an entry updated 3,600,000 ms ago is still fresh because
                    // 3,600,000 < 7,200,000, while a missing entry reads as time 0 and always
                    // refreshes.
                    long expiryTime = ServiceLocator.getService(CacheServiceKey.class).getConfig()
                            .getLong(ConfigKeys.CacheKeys.CACHE_SECONDS, 2 * 60 * 60);
                    long now = System.currentTimeMillis();

                    SignCache.InitGuard.ensure();
                    String key = XorCodec.xorDecode(phone);
                    long lastUpdateTime = SignCache.getStore().getLong(ConfigKeys.CacheKeys.TIME_PREFIX + key, 0L);
                    if (now - lastUpdateTime >= 1000 * expiryTime) {
                        needRefresh = true;
                    }
                }

                if (!needRefresh) {
                    fallbackTask.run();
                } else {
                    // The refresh uses the decrypted phone, while fallbackTask keeps the phone
                    // string as received, and both go into the ReportTask handed to refreshCache.
                    String realPhone = CardUrlHelper.decryptString(phone);
                    CardUrlHelper.refreshCache(realPhone, new CardUrlHelper.ReportTask(realPhone, phone, fallbackTask));
                }
            } catch (Throwable th) {
                Logger.log("js_test", th);
            }
        } else if ("printLog".equals(action)) {
            // printLog writes the page's tag and msg to the local log without replying.
            try {
                JSONObject obj = new JSONObject(params);
                String tag = obj.getString("tag");
                String msg = obj.getString("msg");
                Logger.log(tag, msg);
            } catch (Throwable th) {
                Logger.log("js_test", th);
            }
        } else if ("getDebugInfo".equals(action)) {
            // The IP request is sent through CoreService with a 20,000 ms timeout, and the 0 reply
            // is queued right away rather than after the request completes.
            try {
                JSONObject obj = new JSONObject(params);
                String phoneNumber = obj.getString("phoneNumber");
                String sign = obj.getString("sign");
                String timesTamp = obj.getString("timestamp");
                IpInfoFetcher mFetcher = IpInfoFetcher.InstanceHolder.INSTANCE;
                IpInfoFetcher.UserLogReporter reporter = new IpInfoFetcher.UserLogReporter(//
                        mFetcher, phoneNumber, sign, timesTamp);
                CoreService m = ServiceLocator.getService(CoreService.class);
                RequestParam req = new RequestParam();
                req.requestTime = System.currentTimeMillis();
                IpInfoFetcher.PublicIpCallback callback = new IpInfoFetcher.PublicIpCallback(//
                        mFetcher, reporter);
                m.send(0x1eb, req, new EmptyResponse(), callback, 20 * 1000);
                WebJsBridge.sendCallbackOf(host, sessionId, callbackId, 0);
            } catch (Throwable th) {
                Logger.log("js_test", th);
            }
        } else {
            // Any name not matched above, including ids listed in buildApiIds with no branch here,
            // gets function_not_exist.
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "system:function_not_exist");
        }

        Map<String, Object> pendingMap = WebJsBridge.getPendingCalls(host);
        if (pendingMap != null) {
            pendingMap.get(action);
        }
    }
}
