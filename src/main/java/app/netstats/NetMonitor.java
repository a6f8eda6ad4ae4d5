/*
 * Collects statistics for each request. begin records a start time and the URL for a call in a
 * shared concurrent map. Later, finish or fail takes that entry out, fills it from the response
 * timings or the exception, and passes it to the callback. Entries are keyed by Call, so begin
 * must run before finish or fail for the same call. A call that was never begun produces no
 * callback.
 */
package app.netstats;

import android.content.Context;

import com.evmeto.lib.tta.exception.TTANetException;

import app.util.NumberUtils;

import app.http.Call;
import app.http.HttpRequest;
import app.http.RequestBody2;
import app.http.HttpResponse;
import app.http.HttpResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetMonitor {

    /**
     * Shared by every caller across threads. An entry lives from begin until finish or fail
     * removes it.
     */
    public static final ConcurrentHashMap<Call, RequestStats> pending = new ConcurrentHashMap<>();

    /**
     * Replaces any existing entry for the same call with fresh stats.
     */
    public static void begin(Call call) {

        RequestStats requestStats = new RequestStats();
        requestStats.setStartTime(System.currentTimeMillis());
        requestStats.setUrl(call.request().url().toString());

        pending.put(call, requestStats);
    }


    public static void finish(Call call, HttpRequest request, HttpResponse response, Context c, StatsCallback callback) {

        // The entry is removed before the null checks, so a call that ends without a response
        // still leaves the map.
        RequestStats requestStats = pending.get(call);
        pending.remove(call);

        if (requestStats == null) {
            return;
        }

        if (response == null) {
            return;
        }

        // Set to the current time first. fillTiming then replaces it with the map's callTime value
        // whenever the timing map has entries.
        requestStats.setCallTime(System.currentTimeMillis());

        fillTiming(requestStats, response.timings());

        // requestBody first holds the header text. Below, it is replaced by the body content when
        // there is a body and reading it succeeds. On IOException the header text stays.
        requestStats.setRequest(request.headers());
        requestStats.setRequestBody(request.headers().toString());

        requestStats.setNetworkName(FrameDrawer.getNetworkName(c, requestStats.getUrl()));
        requestStats.setNetworkType(FrameDrawer.getNetworkType(c));

        requestStats.setResponse(response.headers());
        requestStats.setResponseData(response);
        RequestBody2 requestBody = call.request().body();

        if (requestBody != null) {
            try {
                requestStats.setRequestBody(requestBody.content());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The URL is settled in order: the request URL from begin, then the timing map's url
        // entry, then the response body's url. Each later step overwrites the earlier one.
        HttpResponseBody body = response.body();
        if (body != null) {
            requestStats.setUrl(body.url());
        }

        // do callback
        if (callback != null) {
            callback.onStats(requestStats);
        }
    }


    public static void fail(Call call, IOException e, Context context, StatsCallback callback) {
        RequestStats requestStats = pending.get(call);

        pending.remove(call);

        if (requestStats == null) {
            return;
        }

        // On failure the current wall-clock time is stored in dnsTime, and no timings are read.
        requestStats.setDnsTime(System.currentTimeMillis());
        requestStats.setNetworkName(FrameDrawer.getNetworkName(context, requestStats.getUrl()));
        requestStats.setNetworkType(FrameDrawer.getNetworkType(context));

        requestStats.setErrorMessage(e.getMessage());
        // errorCode is set only for TTANetException. Any other IOException leaves it at 0.
        if (e instanceof TTANetException) {
            requestStats.setErrorCode(((TTANetException) e).code);
        }

        // do callback
        if (callback != null) {
            callback.onStats(requestStats);
        }
    }

    public static void fillTiming(RequestStats rs, Map<String, String> timingMap) {

        // A null or empty map leaves every field untouched. Otherwise every key is read even when
        // absent, and ip and url take the raw value. For example, a map holding only status_code
        // "200" parses statusCode through NumberUtils and sets ip and url to null.
        if (timingMap != null && timingMap.size() > 0) {

            rs.setTlsTime(NumberUtils.parseInt(timingMap.get("TLSTime")));
            rs.setDnsTime(NumberUtils.parseInt(timingMap.get("DNSTime")));
            rs.setCallTime(NumberUtils.parseInt(timingMap.get("callTime")));
            rs.setTcpTime(NumberUtils.parseInt(timingMap.get("TCPTime")));
            rs.setRequestSize(NumberUtils.parseInt(timingMap.get("requestTime")));
            rs.setStatusCode(NumberUtils.parseInt(timingMap.get("status_code"))); //状态码
            rs.setFirstPacketTime(NumberUtils.parseInt(timingMap.get("firstPackTime")));
            rs.setResponseSize(NumberUtils.parseInt(timingMap.get("responseTime")));
            rs.setIp(timingMap.get("ip_address")); // ip
            rs.setUrl(timingMap.get("url")); //url
        }
    }


}
