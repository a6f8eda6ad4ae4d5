/*
 * Keeps the short token fresh: it compares the stored expiry with the server's time and, when they
 * are close, trades the long token for a new one. checkToken reads expireTime and the long token
 * from UserInfoManager and calls refreshToken when needed. refreshToken requests
 * ApiUser.getShortToken, hands the result to UserInfoManager.updateSsoToken and reports through
 * CheckTokenCallback. The static DYBaseApplication.isTokenRefreshing flag is the shared state that
 * stops a second refresh from starting while one is in flight.
 */
package com.evmeto.module.user;

import android.text.TextUtils;

import app.util.NumberUtils;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

/**
 * 用来管理Token的相关信息
 * Token分为长Token与短Token，短Token快过期时通过长Token重新获取新的短Token并缓存本地。
 */

public class TokenManager {
    /**
     * The switch in checkToken matches these values as the literals 1 and 2. Only the long type
     * reads a long token.
     */
    public static final int tokenTypeLong = 1;//长Token
    public static final int tokenTypeShort = 2;//短Token
    //设置危险时间，如果短token的有效期小于这个值，则刷新token
    private static final long dangerousTime = 2 * 24 * 60 * 60l;

    /**
     * 检查短token是否即将过期
     * 如果距离过期时间小于危险时间，则尝试使用长token获取短token
     * 如果成功获取新的短token，则更新
     *
     * @param tokenType token类型，只有长token会触发刷新
     * @param serverTime 服务器时间
     * @return 已发起刷新或本地信息不完整时返回true
     */
    public boolean checkToken(final int tokenType, final String serverTime, final CheckTokenCallback callback) {
        // A parsed value of 0 for either time is treated as missing in the check below.
        long s = NumberUtils.parseLong(serverTime);
        long e = NumberUtils.parseLong(UserInfoManager.getInstance().getUserInfo().expireTime);
        MasterLog.info("cici9", "serverTime: " + s);
        MasterLog.info("cici9", "expireTime: " + e);
        MasterLog.info("cici9", "expireTime - serverTime: " + (e - s));
        MasterLog.info("cici9", "DANGEROUS_TIME: " + dangerousTime);

        String longToken = null;
        switch (tokenType) {
            case 1://长token
                longToken = UserInfoManager.getInstance().getUserInfo().longToken;
                break;
            case 2://短token
                break;
        }
        // With tokenTypeShort, longToken stays null, so that call always falls through and returns
        // true without refreshing.
        if (!TextUtils.isEmpty(longToken) && s != 0 && e != 0) {
            //快到危险时间，则重新获取
            if ((e - s) < dangerousTime) {
                // Example: expireTime 1000000 and serverTime 900000 leave 100000, which is below
                // 172800 (2*24*60*60), so a refresh starts. A gap of 200000 returns false instead.
                refreshToken(tokenType, longToken, callback);
                return true;
            } else {
                return false;
            }

        }
        //本地无Token或服务器时间错误或过期时间错误
        return true;
    }

    public void refreshToken(final int tokenType, final String longToken, final CheckTokenCallback callback) {
        // If a refresh is already in flight, this returns at once without calling the callback.
        if (DYBaseApplication.isTokenRefreshing) {
            return;
        }

        // With no long token the session cannot be renewed, so all stored user and token data is
        // cleared before failure is reported.
        if (TextUtils.isEmpty(longToken)) {
            UserInfoManager.getInstance().clear();
            if (null != callback)
                callback.onFailed("本地信息不存在,请重新登录");
            return;
        }

        // Set before subscribing; onCompleted or handleError clears it.
        DYBaseApplication.isTokenRefreshing = true;
        // The default channel id is sent as biz_type, and the reply is parsed as an SsoTokenBean.
        ServiceGenerator.create(ApiUser.class).getShortToken(DYHostAPI.ssoHost,longToken, DYHostAPI.defaultChannelId).subscribe(new APISubscriber<SsoTokenBean>() {
            @Override
            public void onNext(SsoTokenBean tokenBean) {
                handleSsoToken(tokenBean);
            }

            // Storing the token through UserInfoManager also refreshes its cached token string and
            // the token fields of the in-memory UserInfo.
            public void handleSsoToken(SsoTokenBean tokenBean) {
                UserInfoManager.getInstance().updateSsoToken(tokenBean);
                if (null != callback)
                    callback.onRefreshed();
            }

            @Override
            protected void handleError(int code, String msg, Throwable e) {
                // Clearing the flag first lets a later call retry after any failure.
                DYBaseApplication.isTokenRefreshing = false;
                // code握手失败 token没有或者无效了
                if(TextUtils.equals(String.valueOf(code), "120012")
                        || TextUtils.equals(String.valueOf(code), "120013")) {
                    // Only these two codes count as an expired session: stored data is wiped and
                    // onTokenExpired fires. Any other error goes to onFailed with its message.
                    UserInfoManager.getInstance().clear();
                    if (null != callback)
                        callback.onTokenExpired();
                } else {
                    if (null != callback)
                        callback.onFailed(msg);
                }

            }
            @Override
            public void onCompleted() {
                super.onCompleted();
                DYBaseApplication.isTokenRefreshing = false;
            }
        });
    }

    public interface CheckTokenCallback {

        /**
         * token刷新成功
         */
        void onRefreshed();

        /**
         * token刷新失败
         */
        void onFailed(String msg);

        void onTokenExpired();
    }
}
