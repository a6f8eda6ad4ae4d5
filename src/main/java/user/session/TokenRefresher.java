/*
 * Decides whether the stored long token is near expiry and, if it is, exchanges it for a fresh
 * token through AccountApi.getShortToken. checkTokenExpiry compares the server time it is given
 * with the expiry time held by UserManager, and calls refreshToken inside a two-day window.
 * refreshToken guards against overlapping requests with the shared
 * DYBaseApplication.isRefreshingToken flag and saves the new token on success. It reports through
 * RefreshCallback and clears the user on re-login errors or a missing token.
 */
package user.session;

import android.text.TextUtils;

import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.user.bean.SsoTokenBean;

import app.util.NumberUtils;

import app.config.ServiceFactory;

import app.config.ApiConfig;

import app.logger.AppLog;

import subscriber.SimpleSubscriber;

import rx.Observable;

public class TokenRefresher {
    public static final int TOKEN_TYPE_LONG = 1;//长token类型
    public static final int TOKEN_TYPE_SHORT = 2;//短token类型

    /**
     * Two days: 2 × 24 × 3600 = 172800 seconds.
     */
    public static final long DANGEROUS_TIME_SECONDS = 2 * 24 * 3600;//安全时间，这里取两天的时间作为安全值

    /**
     * 判断token是否过期
     */
    public boolean checkTokenExpiry(int tokenType, String serverTime, RefreshCallback callback) {
        long l_serverTime = NumberUtils.parseLong(serverTime);
        long l_expireTime = NumberUtils.parseLong(UserManager.getInstance().getUserInfo().expireTime);
        AppLog.logInfo("cici9", "serverTime: " + l_serverTime);
        AppLog.logInfo("cici9", "expireTime: " + l_expireTime);
        AppLog.logInfo("cici9", "expireTime - serverTime: " + (l_expireTime - l_serverTime));
        AppLog.logInfo("cici9", "DANGEROUS_TIME: " + DANGEROUS_TIME_SECONDS);
        String l_token = null;
        switch (tokenType) {
            case TOKEN_TYPE_LONG:
                l_token = UserManager.getInstance().getUserInfo().longToken;
                break;
            case TOKEN_TYPE_SHORT:

                break;
        }

        // An empty token reports true without starting any request.
        if (TextUtils.isEmpty(l_token)) {
            return true;
        }

        // A zero in either time reports true with no refresh, so unknown times never trigger a
        // request.
        if (l_serverTime == 0 || l_expireTime == 0) {
            return true;
        }

        // Example: an expiry of 1000000 and a server time of 900000 leave 100000, which is under
        // 172800, so a refresh starts and true is returned; a gap of 200000 returns false.
        if (l_expireTime - l_serverTime < DANGEROUS_TIME_SECONDS) {
            refreshToken(tokenType, l_token, callback);
            return true;
        }

        return false;
    }

    /**
     * 刷新token
     */
    public void refreshToken(int tokenType, String token, RefreshCallback callback) {
        //正在刷新时不重复请求
        if (DYBaseApplication.isRefreshingToken) return;

        // With no token to exchange, the local user is cleared and the caller is told to log in
        // again.
        if (TextUtils.isEmpty(token)) {
            UserManager.getInstance().clear();
            if (callback != null) {
                callback.onFailure("本地信息不存在,请重新登录");
            }
            return;
        }

        // Cleared in onCompleted or onFailure below; while it is set, further refreshToken calls
        // return at once.
        DYBaseApplication.isRefreshingToken = true;

        AccountApi accountApi = ServiceFactory.createService(AccountApi.class);
        Observable<SsoTokenBean> observable = accountApi.getShortToken(ApiConfig.PASSPORT_URL, token, ApiConfig.APP_ID);
        observable.subscribe(new SimpleSubscriber<SsoTokenBean>() {
            @Override
            public void onNext(SsoTokenBean ssoTokenBean) {
                // Success path only; the busy flag is reset in onCompleted.
                UserManager.getInstance().saveToken(ssoTokenBean);//保存本地token
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                DYBaseApplication.isRefreshingToken = false;
            }

            @Override
            public void onFailure(int code, String msg, Throwable b) {
                // an error ends the stream without onCompleted
                DYBaseApplication.isRefreshingToken = false;

                // Codes are compared as strings; 120012 and 120013 clear the user and call
                // onRelogin, and any other code goes to onFailure with the server message.
                if (TextUtils.equals(String.valueOf(code), "120012")
                        || TextUtils.equals(String.valueOf(code), "120013")) {//重新登录
                    UserManager.getInstance().clear();
                    if (callback != null) {
                        callback.onRelogin();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(msg);
                    }
                }
            }
        });
    }

    /**
     * A refreshToken call made while another refresh is running returns without invoking any of
     * these.
     */
    public interface RefreshCallback {
        void onSuccess();

        void onFailure(String msg);

        void onRelogin();
    }
}
