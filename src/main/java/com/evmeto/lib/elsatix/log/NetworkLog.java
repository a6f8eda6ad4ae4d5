/*
 * Flattens a NetworkLogBean's timings, addresses, headers and result into one JSON string and logs
 * it under the "Net" tag through ElsaTix.d.
 */
package com.evmeto.lib.elsatix.log;

import com.evmeto.lib.elsatix.ElsaTix;
import com.evmeto.lib.elsatix.bean.NetworkLogBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkLog {

    private static final String TAG = "Net";

    private static String toJson(NetworkLogBean bean){
        JSONObject json = new JSONObject();
        try {
            json.put("callTime", bean.callTime);
            json.put("callStartTime", bean.callStartTime);
            // Keys differ from field names here and below: dnsTime→DNSTime, tcpTime→TCPTime,
            // tlsTime→TLSTime, connectIp→connectIP, locDns→locDNS.
            json.put("DNSTime", bean.dnsTime);
            json.put("TCPTime", bean.tcpTime);
            json.put("TLSTime", bean.tlsTime);
            json.put("requestTime", bean.requestTime);
            json.put("responseTime", bean.responseTime);
            json.put("cdn", bean.cdn);
            json.put("networkType", bean.networkType);
            json.put("url", bean.url);
            json.put("code", bean.code);
            json.put("error", bean.error);
            json.put("operator", bean.operator);
            json.put("ip", bean.ip);
            json.put("requestHeader", bean.requestHeader);
            json.put("responseHeader", bean.responseHeader);
            json.put("connectIP", bean.connectIp);
            json.put("locDNS", bean.locDns);
            json.put("requestBodyLength", bean.requestBodyLength);
        } catch (JSONException e) {

        }
        // Null fields are dropped by org.json; a JSONException is swallowed, leaving only fields
        // written before it.
        return json.toString();
    }

    /**
     * 以JSON形式打印网络请求信息
     */
    @Deprecated
    public static void log(NetworkLogBean b) {
        ElsaTix.d(TAG, toJson(b));
    }
}
