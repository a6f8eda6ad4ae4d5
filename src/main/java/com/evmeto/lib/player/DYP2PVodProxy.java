/*
 * Drives a local peer-to-peer VOD helper service over HTTP on the loopback interface, turning a
 * source HLS URL into a playback URL served by that service. setVodDataSource builds the base URL
 * from the configured port, sends the device's Wi-Fi DNS servers to the service, then posts a
 * start request. It then blocks the calling thread on this object's monitor until the asynchronous
 * OkHttp callback stores the returned URL and calls notifyAll, or until the timeout passes. The
 * setters fill fields that makeStartJsonBody reads when it builds the start body, so they must be
 * called before setVodDataSource; resetVodStatus clears them between sessions, and stopVod posts
 * the matching stop request.
 */
package com.evmeto.lib.player;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.evmeto.lib.utils.DYDeviceUtils;

import app.util.AppContextHolder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DYP2PVodProxy {
    public static final String TAG = "DYP2PVodProxy";

    // 本地服务请求的连接超时，同时也是等待vod url的时长
    public static volatile int DEFAULT_LOCAL_HLS_REQUEST_TIMEOUT_MS = 200;

    /**
     * Sent as "appid" in the start body; resetVodStatus sets it back to null.
     */
    public String mDyp2pVodAppid = null;// 本地服务认证id
    public String mDyp2pVodSeckey = null;// 本地服务认证加密串
    public String mDyp2pVodMeta = null; // 本地服务认证meta

    /**
     * Zero means unset: setVodDataSource then skips all requests and returns null.
     */
    public long mDyp2pLocalHlsPort = 0;// 本地服务端口
    public String mLocalHlsServerUrl = "";

    /**
     * Set to true only by the start callback after a successful response, and back to false only
     * by resetVodStatus. It is written on an OkHttp callback thread and read under this object's
     * monitor in setVodDataSource.
     */
    public boolean mIsVodStart = false; // 标识当前vod是否已成功获得URL
    public String mVodUrl = null; // 当前vod url
    /**
     * Consumed once: makeStartJsonBody clears it after adding it, so a preload playlist goes out
     * with a single start request only.
     */
    public String mPreloadM3u8 = ""; // 预加载的m3u8
    /**
     * -1 means no rate, and "rate" is then left out of the start body; any other value is sent as
     * is.
     */
    public long mVodStreamRate = -1; // vod码率
    public String mVid = "";

    /**
     * The player argument is not stored; the constructor only logs.
     */
    public DYP2PVodProxy(DYPlayer dyPlayer) {
        DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "DYP2PVodProxy");
    }

    /**
     * Produces {"vod_param":{"dnsserver":dns}}, or an empty string if JSON building throws.
     */
    private String makeSetDnsServerJsonBody(String dns){
        JSONObject vodParam;
        JSONObject obj = new JSONObject();
        try {
            vodParam = new JSONObject();
            vodParam.put("dnsserver",dns);
            obj.put("vod_param",vodParam);
        }catch (JSONException e){
            e.printStackTrace();
            return "";
        }
        String jsonBody = obj.toString();
        DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "make set local dns request done.");
        return jsonBody;
    }

    /**
     * Only m3u8_url, appname, appid and sec_key are always present; vid, rate and m3u8_file are
     * added only when their fields hold non-default values. E.g. with mVid empty, rate -1 and no
     * preload, vod_param has exactly those four keys. A JSONException yields an empty string,
     * which is then posted as the body.
     */
    private String makeStartJsonBody(String m3u8, String appid, String sec_key,String p2pmeta) {
        JSONObject obj;
        JSONObject vodParam;
        JSONObject p2pMetaObj;
        try {
            obj = new JSONObject();
            vodParam = new JSONObject();

            // Composed as "ANDROID_MAIN,<s> <u>,Android <w> level <G>" from the four DYDeviceUtils
            // calls.
            String appname =
                    "ANDROID_MAIN," + DYDeviceUtils.s() + " " + DYDeviceUtils.u()
                            + ",Android " + DYDeviceUtils.w() + " level " + DYDeviceUtils.G();
            DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "appname:"+appname);
            vodParam.put("m3u8_url", m3u8);
            vodParam.put("appname", appname);
            vodParam.put("appid", appid);
            vodParam.put("sec_key", sec_key);
            if (!TextUtils.isEmpty(mVid)){
                vodParam.put("vid",mVid);
            }

            if (-1 != mVodStreamRate){
                vodParam.put("rate",mVodStreamRate);
            }
            // vodParam is attached before m3u8_file is put, yet that key still appears in the
            // output because obj holds the same vodParam instance and toString runs afterward.
            obj.put("vod_param", vodParam);

            if (!TextUtils.isEmpty(mPreloadM3u8)){
                vodParam.put("m3u8_file",mPreloadM3u8);
                DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "put preload m3u8:"+mPreloadM3u8);
                mPreloadM3u8 = "";
            }

            p2pMetaObj = new JSONObject();
            p2pMetaObj.put("p2pmeta",p2pmeta);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        String jsonBody = obj.toString();
        DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "make start vod request done.");
        return jsonBody;
    }

    /**
     * Produces {"vod_param":{"hls":hls}}, or an empty string if JSON building throws.
     */
    private String makeStopJsonBody(String hls){
        JSONObject obj, vodParam;
        try {
            obj = new JSONObject();
            vodParam = new JSONObject();
            vodParam.put("hls", hls);
            obj.put("vod_param", vodParam);
        }catch (JSONException e){
            e.printStackTrace();
            return "";
        }

        String jsonBody = obj.toString();
        DYPlayer.log(DYPlayer.LOG_LEVEL_INFO,"make stop vod request done.");
        return jsonBody;
    }

    public void setAppId(String appId) {
        mDyp2pVodAppid = appId;
    }

    public void setSecKey(String secKey) {
        mDyp2pVodSeckey = secKey;
    }

    public void setVid(String vid){
        mVid = vid;
    }

    /**
     * Wakes any thread waiting on this object in setVodDataSource. It is called from OkHttp
     * callback threads and must take the monitor because notifyAll requires it.
     */
    private void notifyDyp2pVodStart() {
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Fire-and-forget: true only means the request was enqueued, not that the service accepted the
     * DNS setting. The outcome is only logged, and no shared field changes.
     */
    public boolean setDNSServer(String dns){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_LOCAL_HLS_REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .build();
        // 本地服务req未就绪:
        if (TextUtils.isEmpty(mLocalHlsServerUrl)) {
            DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "empty local server.");
            return false;
        }
        MediaType mediaType =
                MediaType.parse("text/x-markdown; charset=utf-8");
        Request request = new Request.Builder()
                .url(mLocalHlsServerUrl + "setdnsserver")
                .addHeader("accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(mediaType, makeSetDnsServerJsonBody(dns)))
                .build();
        if (request == null) {
            DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR, "new Request.Builder failed.");
            return false;
        }

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR, "set local dns request failed.");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                int responseCode = response.code();

                DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "set local dns request status: "+String.valueOf(responseCode));

                // The body is read only for HTTP 200; after that a JSON "code" of 0 is required,
                // and "info" equal to "success" is logged as done.
                if(responseCode != 200) {
                    DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR, "unexpected response code " + responseCode);
                } else {
                    try {
                        String m3u8Resp = response.body().string();
                        DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "set local dns response:"+m3u8Resp);

                        try {
                            JSONObject json = new JSONObject(m3u8Resp);
                            long status = json.getLong("code");
                            if (0 != status){
                                DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR,
                                        "set local dns failed, status=" + String.valueOf(status) + "reponse data:"+m3u8Resp);
                                return;
                            }

                            String info = json.getString("info");
                            if (info.equals("success")){
                                DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "set local dns done.");
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return true;
    }

    /**
     * True means the start request was enqueued; the resulting URL arrives later through mVodUrl
     * and mIsVodStart, followed by a notify. On a transport failure, a non-200 status or a
     * non-zero code, the callback wakes the waiter without setting the URL, so the waiter stops
     * early instead of running out the timeout.
     */
    public boolean startVod(String hlsUrl) {
        DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "startVod in...");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_LOCAL_HLS_REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .build();
        // 本地服务req未就绪:
        if (TextUtils.isEmpty(mLocalHlsServerUrl)) {
            DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "empty local server.");
            return false;
        }
        MediaType mediaType =
                MediaType.parse("text/x-markdown; charset=utf-8");
        Request request = new Request.Builder()
                .url(mLocalHlsServerUrl + "startplay")
                .addHeader("accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(mediaType, makeStartJsonBody(hlsUrl,
                        mDyp2pVodAppid, mDyp2pVodSeckey,mDyp2pVodMeta)))
                .build();
        if (request == null) {
            DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR, "new Request.Builder failed.");
            return false;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR, "start vod request failed.");
                e.printStackTrace();
                notifyDyp2pVodStart();
            }

            @Override
            public void onResponse(Call call, Response response) {
                int responseCode = response.code();
                DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "start vod request status: "+String.valueOf(responseCode));

                if (responseCode != 200){
                    DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR, "unexpected response code " + responseCode);
                    notifyDyp2pVodStart();
                }else{
                    try {
                        String m3u8Resp = response.body().string();
                        DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "start vod response:"+m3u8Resp);

                        try {
                            JSONObject json = new JSONObject(m3u8Resp);
                            long status = json.getLong("code");
                            if (0 != status){
                                DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR,
                                        "start vod  failed, status=" + String.valueOf(status) + "reponse data:"+m3u8Resp);
                                notifyDyp2pVodStart();
                                return;
                            }

                            String info = json.getString("info");
                            String hls = json.getString("hls");
                            if (hls != null){
                                DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "start vod get hls url:"+hls);
                                // Both fields are written before notifyDyp2pVodStart takes the
                                // monitor, so the waiter, which must reacquire that monitor to
                                // return from wait, sees them.
                                mIsVodStart = true;
                                mVodUrl = hls;
                                notifyDyp2pVodStart();
                                return;
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Posts {"vod_param":{"hls":...}} to stopplay and only logs the outcome. It does not clear
     * mIsVodStart or mVodUrl; only resetVodStatus does that.
     */
    public boolean stopVod(String hlsUrl) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_LOCAL_HLS_REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .build();
        // 本地服务req未就绪:
        if (TextUtils.isEmpty(mLocalHlsServerUrl)) {
            DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "empty local server.");
            return false;
        }
        MediaType mediaType =
                MediaType.parse("text/x-markdown; charset=utf-8");
        Request request = new Request.Builder()
                .url(mLocalHlsServerUrl + "stopplay")
                .addHeader("accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(mediaType, makeStopJsonBody(hlsUrl)))
                .build();
        if (request == null) {
            DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR, "new Request.Builder failed.");
            return false;
        }

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR, "stop vod request failed.");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                int responseCode = response.code();
                DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "stop vod request status: "+String.valueOf(responseCode));

                if(responseCode != 200) {
                    DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR, "unexpected response code " + responseCode);
                } else {
                    try {
                        String m3u8Resp = response.body().string();
                        DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "start vod response:"+m3u8Resp);

                        try {
                            JSONObject json = new JSONObject(m3u8Resp);
                            long status = json.getLong("code");
                            if (0 != status){
                                DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR,
                                        "stop vod  failed, status=" + String.valueOf(status) + "reponse data:"+m3u8Resp);
                                return;
                            }

                            String info = json.getString("info");
                            if (info.equals("success")){
                                DYPlayer.log(DYPlayer.LOG_LEVEL_INFO, "stop vod get hls url:"+info);
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Must be non-zero before setVodDataSource, or that method does nothing.
     */
    public void setLocalHlsPort(long port){
        mDyp2pLocalHlsPort = port;
    }

    public void setVodMeta(String meta){mDyp2pVodMeta = meta;}

    /**
     * Cleared automatically after the next start body is built.
     */
    public void setPreloadM3u8(String preload){mPreloadM3u8 = preload;}

    public void setRate(long rate){mVodStreamRate = rate;}

    /**
     * Returns the service's playback URL, or null. Null comes back when the port is 0, when
     * startVod refuses to send, when no URL arrived within the wait, or when a session is already
     * marked started. The source URL is posted as m3u8_url, not returned.
     */
    public String setVodDataSource(String url){
        String path = null;
        if (mDyp2pLocalHlsPort != 0){
            mLocalHlsServerUrl ="http://127.0.0.1:"+String.valueOf(mDyp2pLocalHlsPort)+"/op/";
            //通过android接口获取dns地址，并设置给本地服务
            String localDns = getWifiManagerDNS();
            if (!TextUtils.isEmpty(localDns)){
                DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR,"get local dns:"+localDns);
                setDNSServer(localDns);
            }else {
                DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR,"no local dns find.");
            }

            if(!startVod(url)){
                return null;
            }else{
                // The flag check and the wait share one monitor hold. A callback that finishes
                // meanwhile blocks in notifyAll until wait releases the monitor, so its wake-up is
                // not lost.
                synchronized (this){
                    if (!mIsVodStart){
                        try {
                            // Bounded by DEFAULT_LOCAL_HLS_REQUEST_TIMEOUT_MS, e.g. at most 200 ms
                            // by default. An early notify from a failure path, or a spurious
                            // wake-up, also ends the wait.
                            wait(DEFAULT_LOCAL_HLS_REQUEST_TIMEOUT_MS);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        //等完后这边可以可能获取失败
                        if(TextUtils.isEmpty(mVodUrl)){
                            DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR,
                                    "get p2pvod url timeout.");
                        }else{
                            DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR,
                                    "get p2pvod url:"+mVodUrl);
                        }
                        // May be null if the wait ended before a successful response.
                        return mVodUrl;
                    }else {
                        // A second call without resetVodStatus lands here and returns null through
                        // path, even though mVodUrl still holds the earlier URL.
                        DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR,
                                "p2pvod is already start.");
                    }

                }
            }
        }
        // path is never assigned, so every route that reaches here returns null.
        return path;
    }

    /**
     * Restores every session field to its initial value except mLocalHlsServerUrl. That base URL
     * keeps its old value until setVodDataSource runs again with a non-zero port, so request
     * methods still reach the old port meanwhile.
     */
    public void resetVodStatus(){
        mIsVodStart = false;
        mVodUrl = null;
        mDyp2pLocalHlsPort = 0;
        mDyp2pVodAppid =null;
        mDyp2pVodSeckey = null;
        mDyp2pVodMeta = null;
        mVodStreamRate = -1;
        mVid = "";
        mPreloadM3u8 = "";
        DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR,
                "reset vod status.");
    }

    /**
     * Returns the Wi-Fi DHCP DNS servers as dotted strings joined by ";", e.g. "<dns1>;<dns2>", or
     * an empty string when there is no context, no WifiManager or no DHCP info. If only dns2 is
     * set, the result starts with ";".
     */
    public String getWifiManagerDNS(){
        final Context context = AppContextHolder.getAppContext();
        if(context == null){
            return "";
        }
        if (context.getApplicationContext() == null){
            return "";
        }

        WifiManager wifiManager =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        StringBuffer dnsInfo = new StringBuffer("");
        if (wifiManager != null) {
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            // A zero entry means no server was given by DHCP and is skipped. formatIpAddress reads
            // the int in the little-endian byte order that DhcpInfo uses.
            if (dhcpInfo != null  && dhcpInfo.dns1 > 0) {
                String dns = Formatter.formatIpAddress(dhcpInfo.dns1);
                DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR, "dns info: " + dns);
                dnsInfo.append(dns);
            }

            if (dhcpInfo != null  && dhcpInfo.dns2 > 0) {
                String dns = Formatter.formatIpAddress(dhcpInfo.dns2);
                DYPlayer.log(DYPlayer.LOG_LEVEL_ERROR, "dns info: " + dns);
                dnsInfo.append(";");
                dnsInfo.append(dns);
            }
        }
        return dnsInfo.toString();
    }
}
