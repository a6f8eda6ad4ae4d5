/*
 * Turns a NetworkStats into one flat JSON string and logs it under the Net tag through Logger.
 */
package app.report;

import logging.Logger;
import monitor.NetworkStats;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报请求日志
 */
public class NetReporter {

    public static final String NET_TAG = "Net";

    /**
     * 日志回调
     */
    @Deprecated
    public static void log(final NetworkStats networkStats){
        Logger.logInfo(NET_TAG,toJson(networkStats));
    }

    /**
     * Timing fields go out under keys such as DNSTime, TCPTime and TLSTime, and connectIp goes out
     * as connectIP. A JSONException is swallowed, leaving only the fields put before it. With
     * org.json, a null value removes the key instead of writing null.
     */
    public static String toJson(final NetworkStats networkStats){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("clientType",networkStats.clientType);
            jsonObject.put("code",networkStats.code);
            jsonObject.put("errorCode",networkStats.errorCode);
            jsonObject.put("callTime",networkStats.callTime);
            jsonObject.put("callStartTime",networkStats.callStartTime);
            jsonObject.put("DNSTime",networkStats.dnsTime);
            jsonObject.put("TCPTime",networkStats.tcpTime);
            jsonObject.put("TLSTime",networkStats.tlsTime);
            jsonObject.put("requestTime",networkStats.requestTime);
            jsonObject.put("responseTime",networkStats.responseTime);
            jsonObject.put("cdn",networkStats.cdn);
            jsonObject.put("networkType",networkStats.networkType);
            jsonObject.put("url",networkStats.url);
            jsonObject.put("error",networkStats.error);
            jsonObject.put("operator",networkStats.operator);
            jsonObject.put("ip",networkStats.ip);
            jsonObject.put("requestHeader",networkStats.requestHeader);
            jsonObject.put("responseHeader",networkStats.responseHeader);
            jsonObject.put("connectIP",networkStats.connectIp);
            jsonObject.put("locDNS",networkStats.locDns);
            jsonObject.put("requestBodyLength",networkStats.requestBodyLength);
        }catch (JSONException e){}
        return jsonObject.toString();
    }

}
