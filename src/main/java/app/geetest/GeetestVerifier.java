/*
 * Wraps one Geetest captcha session. The constructor builds a single GT3GeetestUtils dialog helper
 * and attaches GeeTestListener. There are five start paths: server validate, caller JSON, nickname
 * bean, consume bean and fetched challenge. Each checks that challenge, gt and success are all
 * non-empty, loads them with setISonto, and opens the dialog with getGeetest. Dialog events come
 * back through GeeTestListener, which maps them onto the one VerifyCallback: onValidated with the
 * second-step fields, onCancel when the dialog is closed, and onFinished for failures. The
 * callback should be set before a start, since results are read from the field when they arrive;
 * cancel and stop tear down the request and the dialog.
 */
package app.geetest;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.geetest.bean.ConsumeVerifyInfoBean;
import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import com.evmeto.lib.geetest.bean.GeeTest3ValidateBean;
import com.evmeto.lib.geetest.bean.GeeTestInfoBean;
import com.evmeto.lib.geetest.bean.NicknameVerifyInfoBean;
import com.geetest.sdk.GT3GeetestUtils;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.logger.AppLog;
import app.rx.SimpleSubscriber;
import app.util.AppInfoUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

/**
 * 极验封装
 *
 */
public class GeetestVerifier {

    /**
     * Needed to open the dialog; when it is null every start path skips the dialog and reports
     * onFinished(false) instead.
     */
    public Context context;
    public GT3GeetestUtils geetestUtils;
    /**
     * Bound to the main looper so the listener's posted work, and the callbacks inside it, run on
     * the UI thread.
     */
    public Handler mainHandler;
    public static final String TAG = "geetest3";
    public static final String CLIENT_TYPE = "21";
    /**
     * Given to settimeout in the constructor; 15000 with the unit its name states.
     */
    public static final int TIMEOUT_MS = 15000;
    public static final String EMPTY_EXTRA_1 = "";
    public static final String EMPTY_EXTRA_2 = "";
    /**
     * Created on first use by getApi and reused by validate; fetchChallenge builds its own service
     * rather than using this field.
     */
    public GeetestApi api;
    /**
     * Holds only the request started by validate, which cancel and stop unsubscribe.
     */
    public Subscription subscription;
    //是否正在请求验证接口
    public boolean requesting = false;

    /**
     * Configures the shared helper once: listener, timeout, and taps outside the dialog do not
     * dismiss it. Later starts reuse this same helper.
     */
    public GeetestVerifier(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());

        geetestUtils = new GT3GeetestUtils(context);
        geetestUtils.setGtListener(new GeeTestListener());
        // 设置超时时间
        geetestUtils.settimeout(TIMEOUT_MS);
        //设置点击灰色区域是否消失
        geetestUtils.setDialogTouch(false);
        geetestUtils.getISonto();
    }

    private GeetestApi getApi() {
        if (api == null) {
            api = ServiceFactory.createService(GeetestApi.class);
        }
        return api;
    }

    /**
     * Null-checked close of the captcha dialog; used by cancel, after a successful dialog result
     * and after a dialog error.
     */
    public void finishTest() {
        if (geetestUtils != null) {
            geetestUtils.gt3TestFinish();
        }
    }

    public void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    /**
     * Single receiver for all outcomes; setCallback replaces it rather than adding one, and every
     * call site null-checks it, so results are dropped while it is unset.
     */
    public VerifyCallback callback;

    //验证回调接口，通过验证、取消、结束
    public interface VerifyCallback {
        /**
         * Receives the second-step fields, or null when validate's response reports passcode
         * success and no captcha is shown.
         */
        void onValidated(GeeTest3SecondValidateBean validate);

        /**
         * False for bad data, failed requests or stop(true); true only after gt3DialogOnError.
         */
        void onFinished(boolean b);

        /**
         * Fired when the user closes the dialog, through either gt3CancelDialog or gt3CloseDialog.
         */
        void onCancel();
    }

    /**
     * 界面被销毁或者取消时使用
     */
    public void cancel() {
        // Unlike stop, this never invokes the callback, always clears requesting and always closes
        // the dialog.
        AppLog.logInfo(TAG, "");
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        requesting = false;
        finishTest();
    }

    /**
     * 关闭弹窗等，取消正在进行的请求
     *
     * @param callback 是否调用回调onFinished(false);
     */
    public void stop(boolean callback) {
        // The subscription is only unsubscribed while a validate request is in flight;
        // cancelAllTask below then aborts the helper's id fetch and dialog in either case.
        AppLog.logError(TAG, "stopGeeTest = " + callback);
        //关闭正在请求验证接口
        if (requesting && subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Passing true reports the stop to the caller as a failed finish.
        if (callback) {
            if (this.callback != null) {
                this.callback.onFinished(false);
            }
        }
        //关闭正在获取极验id，及弹出框
        geetestUtils.cancelAllTask();
    }

    /**
     * 转换横竖屏后调用
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the landscape and portrait values trigger a dialog relayout; any other orientation
        // value leaves it unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (geetestUtils != null) {
                geetestUtils.changeDialogLayout();
            }
        }
    }

    /**
     * 请求极验验证接口
     *
     * @param optype     操作类型
     * @param devicecode
     * @param token      该deviceinfo 的token
     */
    public void validate(String optype, String devicecode, String token) {
        // Set before subscribing; onCompleted and cancel clear it, and stop reads it to decide
        // whether to unsubscribe.
        requesting = true;
        // The host and token go in the query string, while device id, op type and app version go
        // in the form body.
        subscription = getApi().validateGeeTest(ApiConfig.API_URL, token, devicecode, optype, AppInfoUtils.getVersionName())
                .subscribe(new Subscriber<GeeTest3ValidateBean>() {
                    @Override
                    public void onCompleted() {
                        requesting = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request errors, and every rejected response in onNext, end here as
                        // onFinished(false).
                        if (callback != null) {
                            callback.onFinished(false);
                        }
                    }

                    @Override
                    public void onNext(GeeTest3ValidateBean validateBean) {
                        // isSuccess is checked first: its validate string holds challenge JSON
                        // that opens the dialog. Passcode success skips the captcha, and any other
                        // response, including null, counts as failure.
                        if (validateBean != null && validateBean.isSuccess()) {
                            JSONObject jsonObject = null;
                            try {
                                // Malformed JSON leaves jsonObject null, which the check below
                                // treats as failure.
                                jsonObject = new JSONObject(validateBean.getValidateStr());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // optString returns an empty string for a missing key, so a key that
                            // is absent fails this check just like an empty one.
                            if (context != null && jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("challenge"))
                                    && !TextUtils.isEmpty(jsonObject.optString("gt")) && !TextUtils.isEmpty(jsonObject.optString("success"))) {
                                // The challenge must be loaded before getGeetest opens the dialog;
                                // the outcome arrives later in GeeTestListener.
                                geetestUtils.setISonto(jsonObject);
                                geetestUtils.getGeetest(context, EMPTY_EXTRA_1, EMPTY_EXTRA_2);
                            } else {
                                //回调失败
                                onError(null);
                            }
                        } else if (validateBean != null && validateBean.isPasscodeSuccess()) {
                            //免验证成功
                            if (callback != null) {
                                // Null marks a pass without a captcha, so receivers must allow a
                                // null bean.
                                callback.onValidated(null);
                            }
                        } else {
                            //回调失败
                            onError(null);
                        }
                    }
                });
    }

    /**
     * 极验固定验证
     *
     * @param jsonString
     */
    public void startWithJson(String jsonString) {
        // Same check and dialog start as validate's success branch, using JSON from the caller; a
        // parse failure or an empty key reports onFinished(false).
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (context != null && jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("challenge"))
                && !TextUtils.isEmpty(jsonObject.optString("gt")) && !TextUtils.isEmpty(jsonObject.optString("success"))) {
            geetestUtils.setISonto(jsonObject);
            geetestUtils.getGeetest(context, EMPTY_EXTRA_1, EMPTY_EXTRA_2);
        } else {
            if (callback != null) {
                callback.onFinished(false);
            }
        }
    }

    /**
     * Rebuilds the challenge JSON from the bean's three fields; a JSONException thrown while
     * building it is only printed, with no callback.
     */
    public void startNicknameVerify(NicknameVerifyInfoBean bean) {
        if (context != null && bean != null && !TextUtils.isEmpty(bean.getChallenge())
                && !TextUtils.isEmpty(bean.getGt()) && !TextUtils.isEmpty(bean.getSuccess())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("challenge", bean.getChallenge());
                jsonObject.put("gt", bean.getGt());
                jsonObject.put("success", bean.getSuccess());
                geetestUtils.setISonto(jsonObject);
                geetestUtils.getGeetest(context, EMPTY_EXTRA_1, EMPTY_EXTRA_2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                callback.onFinished(false);
            }
        }
    }

    /**
     * Same flow as startNicknameVerify, for a ConsumeVerifyInfoBean.
     */
    public void startConsumeVerify(ConsumeVerifyInfoBean bean) {
        if (context != null && bean != null && !TextUtils.isEmpty(bean.getChallenge()) && !TextUtils.isEmpty(bean.getGt())
                && !TextUtils.isEmpty(bean.getSuccess())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("challenge", bean.getChallenge());
                jsonObject.put("gt", bean.getGt());
                jsonObject.put("success", bean.getSuccess());
                geetestUtils.setISonto(jsonObject);
                geetestUtils.getGeetest(context, EMPTY_EXTRA_1, EMPTY_EXTRA_2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                callback.onFinished(false);
            }
        }
    }


    /**
     * 初始化极验的id
     */
    public void fetchChallenge(String token, String action) {
        // Fetches challenge, gt and success for the token and action, then starts the dialog like
        // the other paths. The subscription is not stored, so cancel and stop do not unsubscribe
        // it; stop's cancelAllTask still aborts the helper's own tasks.
        ServiceFactory.createService(GeetestApi.class)
                .getCaptchaInfo(ApiConfig.API_URL, token, action).subscribe(new SimpleSubscriber<GeeTestInfoBean>() {

            @Override
            public void onNext(GeeTestInfoBean geeTestInfoBean) {
                if (context != null && geeTestInfoBean != null && !TextUtils.isEmpty(geeTestInfoBean.challenge)
                        && !TextUtils.isEmpty(geeTestInfoBean.gt) && !TextUtils.isEmpty(geeTestInfoBean.success)) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("challenge", geeTestInfoBean.challenge);
                        jsonObject.put("gt", geeTestInfoBean.gt);
                        jsonObject.put("success", geeTestInfoBean.success);
                        geetestUtils.setISonto(jsonObject);
                        geetestUtils.getGeetest(context, EMPTY_EXTRA_1, EMPTY_EXTRA_2);
                    } catch (JSONException e) {
                        // Unlike the bean paths, a JSON failure here is reported as
                        // onFinished(false).
                        if (callback != null) {
                            callback.onFinished(false);
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (callback != null) {
                        callback.onFinished(false);
                    }
                }
            }

            @Override
            public void onError(int code, String message, Throwable throwable) {
                if (callback != null) {
                    callback.onFinished(false);
                }
            }
        });
    }

    /**
     * 设置自定义的极验监听
     */
    public class GeeTestListener implements GT3GeetestUtils.GT3Listener {
        @Override
        public boolean gtSetIsCustom() {
            AppLog.logInfo(TAG, "isCustom = " + true);
            return true;
        }

        /**
         * 网络错误
         *
         * @param msg 异常信息
         */
        @Override
        public void gt3DialogOnError(String msg) {
            AppLog.logInfo(TAG, "result = " + msg);
            if (callback != null) {
                // Teardown and onFinished(true) are posted to the main thread; callback is checked
                // again inside because it can change before the post runs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //取消请求id
                        geetestUtils.cancelAllTask();
                        //杀死极验界面
                        finishTest();

                        if (callback != null) {
                            callback.onFinished(true);
                        }
                    }
                });
            }
        }

        /**
         * This and the next few hooks only log and never reach the callback.
         */
        @Override
        public void gt3DialogReady() {
            AppLog.logInfo(TAG, "");
        }

        @Override
        public void gt3FirstResult(JSONObject result) {
            AppLog.logInfo(TAG, "jsonObject = " + (result == null ? "" : result.toString()));
        }

        @Override
        public Map<String, String> gt3SecondResult() {
            AppLog.logInfo(TAG, "");
            return null;
        }

        @Override
        public Map<String, String> captchaHeaders() {
            AppLog.logInfo(TAG, "");
            return null;
        }

        @Override
        public void gt3GetDialogResult(String result) {
            AppLog.logInfo(TAG, " result = " + result);
        }

        /**
         * 点击关闭按钮，关闭弹出框
         */
        @Override
        public void gt3CancelDialog() {
            AppLog.logInfo(TAG, "");
            // A user dismissal is reported as onCancel, not as a failed finish.
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void gt3CloseDialog(int num) {
            AppLog.logInfo(TAG, "" + num);
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void gt3DialogSuccessResult(String content) {
            AppLog.logInfo(TAG, " result = " + content);
        }

        /**
         * 返回给用户验证结果
         *
         * @param b
         * @param content
         */
        @Override
        public void gt3GetDialogResult(boolean b, String content) {
            // Only b=true is acted on; a false result is just logged.
            AppLog.logInfo(TAG, " b = " + b + ", result = " + content);
            if (b) {
                // Parsed with fastjson; challenge, seccode and validate must all be non-empty. The
                // success path calls onValidated directly on this thread, while the failure path
                // is posted to the main thread.
                GeeTest3SecondValidateBean bean = JSON.parseObject(content, GeeTest3SecondValidateBean.class);
                if (bean != null && !TextUtils.isEmpty(bean.getChallenge())
                        && !TextUtils.isEmpty(bean.getSeccode()) && !TextUtils.isEmpty(bean.getValidate())) {
                    if (callback != null) {
                        callback.onValidated(bean);
                    }
                } else {
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFinished(false);
                                }
                            }
                        });

                    }
                }
                //关闭极验
                finishTest();
            }
        }
    }
}
