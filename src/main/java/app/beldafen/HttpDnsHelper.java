/*
 * Rewrites a url so that an IP resolved by HttpDnsResolver is placed before its host. An empty
 * url, a url without a host, a host the resolver marks for degrading, or a failed resolution all
 * return the url unchanged.
 */
package app.beldafen;

import android.net.Uri;
import android.text.TextUtils;

import app.context.DYEnvConfig;
import app.logger.AppLog;

import elsatix.LogUtils;

import httpdns.HttpDnsResolver;

public class HttpDnsHelper {

    public static final String TAG = "HttpDnsHelper";

    /**
     * 通过httpDNS解析host，返回插入ip后的url地址
     *
     * @param url 原始地址
     * @return 解析成功时为插入ip后的地址，否则为原始地址
     */
    public static String convertUrlByHttpDns(String url) {
        if (DYEnvConfig.DEBUG) {
            AppLog.logInfo(TAG, "covertUrlByHttpDns url:" + url);
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (DYEnvConfig.DEBUG) {
            AppLog.logInfo(TAG, "covertUrlByHttpDns host:" + host);
        }
        if (TextUtils.isEmpty(host)) {
            return url;
        }

        //httpDNS解析
        // 需要降级时直接返回原地址
        if (HttpDnsResolver.getInstance().shouldDegradeHttpDNS(host)) {
            LogUtils.logInfo(TAG, "shouldDegradeHttpDNS host not match: " + host);
            return url;
        }

        LogUtils.logInfo(TAG, "covertUrlByHttpDns start:" + host);
        String ip = HttpDnsResolver.getInstance().resolveIpDefault(host);
        if (!TextUtils.isEmpty(ip)) {
            StringBuilder builder = new StringBuilder(url);
            int startIndex = builder.indexOf(host);
            String newUrl = builder.insert(startIndex, ip + "/").toString();

            LogUtils.logInfo(TAG, "covertUrlByHttpDns succeed: " + newUrl);
            return newUrl;

        } else {
            LogUtils.logInfo(TAG, "covertUrlByHttpDns failed: " + host);
            return url;
        }

    }

}
