/*
 * Base RxJava subscriber that turns any error reaching onError into a numeric code and a message
 * for the subclass's onApiError. onError picks one exception from the cause chain and matches it
 * against HTTP wrapper, network-library, server, socket, parsing and local or cache types in a
 * fixed order. Some branches also report outward through DyNetworkBusinessManager: HTTP failures
 * are logged and forwarded with their URL and error body, network-library failures trigger a log
 * upload, and certain server codes dispatch an event chosen by isAnchorRequest. Unmatched errors
 * are classed by current connectivity, and onCompleted does nothing.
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

public abstract class APISubscriber2<T> extends Subscriber<T> {


    //未知异常
    public static final int UNKNOWN_ERROR = 1000;
    //鉴权失败
    public static final int AUTH_FAILED_1001 = 1001;
    public static final int AUTH_FAILED_1002 = 1002;
    public static final int AUTH_FAILED_1003 = 1003;
    public static final int AUTH_FAILED_1004 = 1004;

    //网络异常
    //请求超时
    public static final int TIMEOUT_ERROR = 6002;
    //未知主机
    public static final int UNKNOWN_HOST_ERROR = 6003;
    //网络连接异常
    public static final int CONNECT_ERROR = 6004;
    //https协议
    public static final int SSL_HANDSHAKE_ERROR = 6005;

    //数据处理异常
    public static final int TRANSFORM_ERROR = 11000;
    public static final int NULL_POINTER_ERROR = 11001;
    public static final int INDEX_OUT_OF_BOUNDS_ERROR = 11002;
    public static final int BAD_TOKEN_ERROR = 11003;
    public static final int IO_ERROR = 6006;
    //网络三方库异常
    public static final int NETWORK_LIBRARY_ERROR = 6010;
    public static final int LOCAL_DATA_ERROR = 11005;
    public static final int NO_CACHE_ERROR = 11006;

    /**
     * Receives every mapped failure: code is a constant from this class, the server's own code, or
     * the HTTP status, and data is non-null only when it comes from a ServerException.
     */
    protected abstract void onApiError(int code, String msg, String data);

    /**
     * Only handleSpecialCode reads this, to choose which event to dispatch; by default a request
     * is not an anchor request.
     */
    protected boolean isAnchorRequest() {
        return false;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Example: for a chain A caused by B caused by C, the loop ends with cause = B, one step
        // above the root; if e has no cause, cause stays e, and the matching below uses that
        // exception.
        Throwable cause = e;
        Throwable throwable = e;
        //取异常链中最后一个仍带有 cause 的异常
        while (throwable.getCause() != null) {
            cause = throwable;
            throwable = throwable.getCause();
        }

        if (cause instanceof DYHttpException || cause instanceof OKHttpException) {
            handleHttpError(cause);
        } else if (cause instanceof TTANetException) {
            TTANetException ttaNetException = (TTANetException) cause;
            onApiError(NETWORK_LIBRARY_ERROR, "6010  网络连接异常", null);
            // Besides the generic code, the exception text is sent out for log upload.
            DyNetworkBusinessManager.notifyLogUpload(ttaNetException.toString());
        } else if (cause instanceof ServerException) {
            ServerException serverException = (ServerException) cause;
            //如果是鉴权失败相关的code
            if (serverException.code == AUTH_FAILED_1001
                    || serverException.code == AUTH_FAILED_1002
                    || serverException.code == AUTH_FAILED_1003
                    || serverException.code == AUTH_FAILED_1004) {
                if (!TextUtils.isEmpty(serverException.msg)) {
                    serverException.msg = "鉴权失败";
                }
            }
            onApiError(serverException.code, serverException.msg, serverException.data);
            // The code is compared as text, so 902 becomes "902" and matches a special code.
            handleSpecialCode(String.valueOf(serverException.code));
        } else if (cause instanceof SocketTimeoutException) {
            // These four socket and SSL types are IOException subtypes, so they must be tested
            // before the generic IOException branch below or they would all map to IO_ERROR.
            onApiError(TIMEOUT_ERROR, "6002  网络超时异常", null);
        } else if (cause instanceof UnknownHostException) {
            onApiError(UNKNOWN_HOST_ERROR, "6003 未知主机异常", null);
        } else if (cause instanceof ConnectException) {
            onApiError(CONNECT_ERROR, "6004 网络连接异常", null);
        } else if (cause instanceof SSLHandshakeException) {
            onApiError(SSL_HANDSHAKE_ERROR, "6005 https异常", null);
        } else if (cause instanceof TransformException) {
            //数据解析异常
            onApiError(TRANSFORM_ERROR, "11000  数据解析异常", null);
        } else if (cause instanceof NullPointerException) {
            onApiError(NULL_POINTER_ERROR, "11001 数据处理异常", null);
        } else if (cause instanceof IndexOutOfBoundsException) {
            onApiError(INDEX_OUT_OF_BOUNDS_ERROR, "11002 数据处理异常", null);
        } else if (cause instanceof WindowManager.BadTokenException) {
            onApiError(BAD_TOKEN_ERROR, "11003 数据处理异常", null);
        } else if (cause instanceof IOException) {
            //如果是IO异常
            onApiError(IO_ERROR, "6006 数据处理异常", null);
        } else if (cause instanceof LocalDataException) {
            onApiError(LOCAL_DATA_ERROR, cause.getMessage(), null);
        } else if (cause instanceof NoCacheException) {
            onApiError(NO_CACHE_ERROR, "当前数据异常，请检查网络设置或稍后再试", null);
        } else {
            // An unmatched error is reported as an unknown host when no network is available,
            // otherwise as an unknown error.
            if (!isNetworkAvailable()) {
                onApiError(UNKNOWN_HOST_ERROR, "6003 未知主机异常", null);
            } else {
                onApiError(UNKNOWN_ERROR, "1000 未知异常", null);
            }
        }
        cause.printStackTrace();
    }

    /**
     * Returns false if anything throws, such as a missing service or no active network, where
     * getActiveNetworkInfo returns null and the call on info fails inside the try.
     */
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) DYEnvConfig.application.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            } else {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                return info.isAvailable();
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * 特定的服务端错误码需要通知业务层处理
     */
    private void handleSpecialCode(String code) {
        if (TextUtils.equals(code, "903")
                || TextUtils.equals(code, "902")
                || TextUtils.equals(code, "110008")) {
            // Anchor subscribers dispatch event 3 and all others event 2, each with -1 and a
            // one-element array holding null.
            if (isAnchorRequest()) {
                DyNetworkBusinessManager.dispatchEvent(3, -1,
                        new Object[]{null});
            } else {
                DyNetworkBusinessManager.dispatchEvent(2, -1,
                        new Object[]{null});
            }
        }
    }

    /**
     * 处理 http 错误
     */
    private void handleHttpError(Throwable cause) {
        // The error body is read last, so an IOException there still leaves code, msg and url set.
        int code = 0;
        String msg = "";
        String url = "";
        String responseMsg = "";

        try {
            if (cause instanceof DYHttpException) {
                DYHttpException httpException = (DYHttpException) cause;
                code = httpException.code();
                msg = httpException.message();
                url = httpException.response().raw().request().url().toString(); // get request url
                responseMsg = httpException.response().errorBody().string(); // get response msg
            } else if (cause instanceof OKHttpException) {
                OKHttpException okHttpException = (OKHttpException) cause;
                code = okHttpException.code();
                msg = okHttpException.message();
                url = okHttpException.response().raw().request().url().toString(); // get request url
                responseMsg = okHttpException.response().errorBody().string(); // get response msg
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Example: a 404 reaches onApiError as code 404 with message "404 网络异常" and null data, and
        // is then reported and forwarded with its URL and body.
        onApiError(code, code + " 网络异常", null);
        reportError(String.valueOf(code), msg, url, (Exception) cause);
        DyNetworkBusinessManager.notifyHttpException(code, url, responseMsg);
    }

    private void reportError(String eid, String recommend, String requestUrl, Exception exception) {
        // The code string is the event id and, prefixed with "-->", the tag; the server message is
        // passed as recommend.
        DyNetworkBusinessManager.dispatchEvent(1,
                1, "" +
                        "-->" + eid,
                requestUrl,
                eid,
                recommend,
                exception);
    }
}
