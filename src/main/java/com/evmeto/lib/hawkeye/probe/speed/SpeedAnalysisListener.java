/*
 * Turns a finished call's NetworkInfo into a SpeedUploadBean and keeps it, along with the response
 * body text, in one lazily created shared instance. Each report overwrites the previous one, so
 * getSpeedUploadBean and getResBody return the latest call's results.
 */
package com.evmeto.lib.hawkeye.probe.speed;

import com.evmeto.lib.hawkeye.probe.ProbeLog;

import okhttp3.ResponseBody;

public class SpeedAnalysisListener implements AnalysisListener {

    public SpeedUploadBean speedUploadBean;

    public String res;

    public static SpeedAnalysisListener speedAnalysisListener;

    public static SpeedAnalysisListener getInstance() {
        if (speedAnalysisListener == null) {
            synchronized (SpeedAnalysisListener.class) {
                if (speedAnalysisListener == null) {
                    speedAnalysisListener = new SpeedAnalysisListener();
                }
            }
        }
        return speedAnalysisListener;
    }

    @Override
    public void analysisNetworkInfo(NetworkInfo networkInfo) {
        try {
            ProbeLog.i("analysisNetworkInfo start");
            SpeedUploadBean speedBean = new SpeedUploadBean();

            // Cleared first so that a response without a body does not keep the previous call's
            // text.
            res = null;
            if (networkInfo.getResponse() != null) {
                ResponseBody body = networkInfo.getResponse().body();
                if (body != null) {
                    // Read before the timings are copied: reading the body fires the response body
                    // events, so the receive time below already includes it. The body is consumed
                    // here.
                    res = body.string();
                }
            }

            speedBean.dns = networkInfo.getDnsTime();//域名解析耗时
            speedBean.du = networkInfo.getCallTime();//总耗时
            speedBean.errdet = networkInfo.getError();//错误信息
            speedBean.fb = networkInfo.getResponseHeadersTime();//首字节耗时
            speedBean.tcp = networkInfo.getTcpTime();//tcp链接耗时
            speedBean.ssl = networkInfo.getSslTime();//ssl耗时
            speedBean.rece = networkInfo.getResponseBodyTime();//接收耗时
            speedBean.sen = networkInfo.getRequestBodyTime();//发送耗时
            speedBean.ip = networkInfo.getConnectIP();//当前请求域名命中的ip
            speedBean.hc = networkInfo.getResponseCode();//httpcode
            // Assigned last, so an exception anywhere above leaves the previous bean in place.
            speedUploadBean = speedBean;
            ProbeLog.i("analysisNetworkInfo end");
        } catch (Exception e) {
            ProbeLog.i("analysisNetworkInfo exception "+e.getMessage());
        }
    }

    public String getResBody() {
        return res;
    }

    public SpeedUploadBean getSpeedUploadBean() {
        return speedUploadBean;
    }


}
