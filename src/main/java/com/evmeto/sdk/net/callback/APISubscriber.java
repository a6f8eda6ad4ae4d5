/*
 * Base RxJava subscriber that turns any request failure into a numeric code and message and passes
 * them to the subclass's handleError. onError unwraps the cause chain and picks a branch by
 * exception type. For HTTP errors it also reports the status, URL and error body through
 * DyNetworkBusinessManager. Server codes 902, 903 and 110008 additionally dispatch an event whose
 * kind depends on shouldHandleLocally. Failures of no known type become unknown host when the
 * device has no usable network, and unknown otherwise.
 */
package com.evmeto.sdk.net.callback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.WindowManager;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.tta.exception.TTANetException;
import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.net.cache.NoCacheException;
import com.evmeto.sdk.net.exceptions.LocalDataException;
import com.evmeto.sdk.net.exceptions.ServerException;
import com.evmeto.sdk.net.exceptions.TransformException;
import com.evmeto.sdk.net2.adapter.rxjava.DYHttpException;
import com.evmeto.sdk.net2.adapter.rxjava.OKHttpException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import rx.Subscriber;

@Deprecated
public abstract class APISubscriber<T> extends Subscriber<T> {

    //未知异常
    public static final int ERROR_UNKNOWN = 1000;
    /**
     * Server codes that onError treats as authentication failures.
     */
    public static final int ERROR_AUTH_1001 = 1001;
    public static final int ERROR_AUTH_1002 = 1002;
    public static final int ERROR_AUTH_1003 = 1003;
    public static final int ERROR_AUTH_1004 = 1004;
    //网络异常
    public static final int ERROR_SOCKET_TIMEOUT = 6002;
    public static final int ERROR_UNKNOWN_HOST = 6003;
    public static final int ERROR_CONNECT = 6004;
    //https异常
    public static final int ERROR_SSL = 6005;
    //解析异常
    public static final int ERROR_TRANSFORM = 11000;
    //本地数据处理异常
    public static final int ERROR_NULL_POINTER = 11001;
    public static final int ERROR_INDEX_OUT_OF_BOUNDS = 11002;
    public static final int ERROR_BAD_TOKEN = 11003;
    /**
     * Declared among the local data codes but numbered in the 6000 network range.
     */
    public static final int ERROR_IO = 6006;

    /**
     * Code for TTANetException failures, whose text is also uploaded through notifyLogUpload.
     */
    public static final int ERROR_TTA_NET = 6010;

    /**
     * 本地数据处理异常
     */
    public static final int ERROR_LOCAL_DATA = 11005;
    //当前数据不存在
    public static final int ERROR_NO_CACHE = 11006;

    @Override
    public void onError(Throwable e) {
        //获取真正的异常
        Throwable throwable = e;
        // The loop stops one step short of the root cause. For A caused by B caused by C,
        // throwable ends as B and e as C; an exception with no cause is classified as itself.
        while (e.getCause() != null) {
            throwable = e;
            e = e.getCause();
        }
        // HTTP status failures go to handleHttpException, which also reports the URL and error
        // body.
        if (throwable instanceof DYHttpException || throwable instanceof OKHttpException) {
            handleHttpException(throwable);
        } else if (throwable instanceof TTANetException) {
            TTANetException ex = (TTANetException) throwable;
            handleError(ERROR_TTA_NET, "6010  网络连接异常", throwable);
            DyNetworkBusinessManager.notifyLogUpload(ex.toString());
        } else if (throwable instanceof ServerException) {
            ServerException ex = (ServerException) throwable;
            // For the four auth codes a non-empty server message is replaced with a fixed
            // auth-failed text; an empty message is passed on unchanged.
            if (ex.code == ERROR_AUTH_1001 || ex.code == ERROR_AUTH_1002 || ex.code == ERROR_AUTH_1003 || ex.code == ERROR_AUTH_1004) {
                if (!TextUtils.isEmpty(ex.msg)) {
                    ex.msg = "鉴权失败";
                }
            }
            handleError(ex.code, ex.msg, throwable);
            // Runs after handleError, so the subclass sees the error before any 902/903/110008
            // event is dispatched.
            handleSpecialCode(String.valueOf(ex.code));
        } else if (throwable instanceof SocketTimeoutException) {
            handleError(ERROR_SOCKET_TIMEOUT, "6002  网络超时异常", throwable);
        } else if (throwable instanceof UnknownHostException) {
            handleError(ERROR_UNKNOWN_HOST, "6003 未知主机异常", throwable);
        } else if (throwable instanceof ConnectException) {
            handleError(ERROR_CONNECT, "6004 网络连接异常", throwable);
        } else if (throwable instanceof SSLHandshakeException) {
            handleError(ERROR_SSL, "6005 https异常", throwable);
        } else if (throwable instanceof TransformException) {
            handleError(ERROR_TRANSFORM, "11000  数据解析异常", throwable);
        } else if (throwable instanceof NullPointerException) {
            handleError(ERROR_NULL_POINTER, "11001 数据处理异常", throwable);
        } else if (throwable instanceof IndexOutOfBoundsException) {
            handleError(ERROR_INDEX_OUT_OF_BOUNDS, "11002 数据处理异常", throwable);
        } else if (throwable instanceof WindowManager.BadTokenException) {
            handleError(ERROR_BAD_TOKEN, "11003 数据处理异常", throwable);
        } else if (throwable instanceof IOException) {
            // Any other IOException.
            handleError(ERROR_IO, "6006 数据处理异常", throwable);
        } else if (throwable instanceof LocalDataException) {
            handleError(ERROR_LOCAL_DATA, throwable.getMessage(), throwable);
        } else if (throwable instanceof NoCacheException) {
            handleError(ERROR_NO_CACHE, "当前数据异常，请检查网络设置或稍后再试", throwable);
        } else if (!isNetworkAvailable()) {
            // With no usable network, an unclassified failure is reported as unknown host, with
            // its text wrapped in a new UnknownHostException; with a network it falls to code
            // 1000.
            handleError(ERROR_UNKNOWN_HOST, "6003 未知主机异常", new UnknownHostException(throwable.toString()));
        } else {
            handleError(ERROR_UNKNOWN, "1000 未知异常", throwable);
        }
        // Printed for every branch, after the subclass has handled the error.
        throwable.printStackTrace();
    }

    /**
     * 判断当前网络是否可用
     */
    public static boolean isNetworkAvailable() {
        try {
            // Uses the application held in DYEnvConfig. A missing service, a null active network
            // (its isAvailable call throws and is caught) or any other error counts as no network.
            ConnectivityManager cm = (ConnectivityManager) DYEnvConfig.application.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info.isAvailable();
        } catch (Throwable tr) {
            return false;
        }
    }

    /**
     * Receives the server code as a string. Only 902, 903 and 110008 dispatch an event: kind 3
     * when shouldHandleLocally returns true and kind 2 otherwise, both with -1 and a single null
     * argument.
     */
    private void handleSpecialCode(String message) {
        if (TextUtils.equals(message, "903")
                || TextUtils.equals(message, "902")
                || TextUtils.equals(message, "110008")) {
            if (shouldHandleLocally()) {
                DyNetworkBusinessManager.dispatchEvent(3, -1, new Object[]{null});
            } else {
                DyNetworkBusinessManager.dispatchEvent(2, -1, new Object[]{null});
            }
        }
    }

    private void handleHttpException(Throwable throwable) {
        int errCode = 0;
        String errMsg = "";
        String url = "";
        String body = "";
        // errorBody().string() reads the body. If an IOException is thrown, values not yet read
        // keep their defaults (0 or empty) and reporting still goes ahead.
        try {
            if (throwable instanceof DYHttpException) {
                DYHttpException exception = ((DYHttpException) throwable);
                errCode = exception.code();
                errMsg = exception.message();
                url = exception.response().raw().request().url().toString();
                body = exception.response().errorBody().string();
            } else if (throwable instanceof OKHttpException) {
                OKHttpException exception = ((OKHttpException) throwable);
                errCode = exception.code();
                errMsg = exception.message();
                url = exception.response().raw().request().url().toString();
                body = exception.response().errorBody().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For example, a 404 response yields code 404 and the message "404 网络异常".
        String msg = errCode + " 网络异常";
        handleError(errCode, msg, throwable);
        // The status code goes in as the string first argument and the response message as the
        // second, matching reportError's parameter order.
        reportError(String.valueOf(errCode), errMsg, url, (Exception) throwable);
        // Passes the raw code, URL and error body text, which stay empty if reading them failed.
        DyNetworkBusinessManager.notifyHttpException(errCode, url, body);
    }

    private void reportError(String domainName, String errCode, String api, Exception e) {
        // Event kind 1 carrying the code prefixed with "-->", then the URL, the code again, the
        // message and the exception.
        DyNetworkBusinessManager.dispatchEvent(1, 1,
                "-->" + domainName, api, domainName, errCode, e);
    }

    protected abstract void handleError(int code, String msg, Throwable throwable);

    /**
     * 收到902、903、110008时决定派发哪种事件
     */
    protected boolean shouldHandleLocally() {
        // The default false selects event 2 in handleSpecialCode; subclasses override it to get
        // event 3.
        return false;
    }

    @Override
    public void onCompleted() {

    }
}
