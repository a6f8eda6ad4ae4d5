/*
 * Keeps one RequestMetrics record per in-flight OkHttp Call in a shared static map and fills it in
 * as lifecycle events arrive. startCall creates the record, and the start and end methods stamp
 * wall-clock milliseconds and store each phase's duration as end minus start. finishCall or
 * failCall remove the record, add network and carrier details, and hand it to the callback. Every
 * other method looks the record up first and does nothing when it is absent, so events for
 * unregistered or already finished calls are dropped.
 */
package app.dalnevia;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import errors.ErrorClassifier;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

public class MetricsRecorder {
    /**
     * An entry lives from startCall until finishCall or failCall. A second startCall for the same
     * Call replaces the earlier record.
     */
    public static ConcurrentHashMap<Call, RequestMetrics> activeCalls  = new ConcurrentHashMap<>();
    public  static void startCall(Call call){
        RequestMetrics metrics = new RequestMetrics();
        // This stamp is the base for the total call duration computed in finishCall.
        metrics.setCallStart(System.currentTimeMillis());
        metrics.setUrl(call.request().url().toString());
        activeCalls.put(call, metrics);
    }
    public static void endConnect(Call call){
        RequestMetrics metrics = activeCalls.get(call);
        if (metrics !=null){
            metrics.setConnectEnd(System.currentTimeMillis());
            // Subtracts the time set by startConnect: for example, start 1000 and end 1180 give
            // 180 ms. If startConnect never ran, the start is 0 and the result is the raw end
            // timestamp.
            metrics.setConnectDuration(metrics.getConnectEnd() - metrics.getConnectStart());
        }
    }
    public static void failConnect(Call call){
        RequestMetrics metrics= activeCalls.get(call);
        if(metrics!=null){
            // Stamps only requestStartTime and leaves connectEndTime as is, so with no earlier
            // successful connect, getConnectDuration returns -1.
            metrics.setRequestStart(System.currentTimeMillis());

        }

    }
    public static void startDns(Call call){
        RequestMetrics metrics= activeCalls.get(call);
        if(metrics!=null){
            metrics.setDnsStart(System.currentTimeMillis());
        }

    }
    public  static void startRequestBody(Call call){
        RequestMetrics
                metrics= activeCalls.get(call);
        if(metrics!=null){
            metrics.setRequestBodyStart(System.currentTimeMillis());
        }

    }
    public static void startRequestHeaders(Call call){
        RequestMetrics metrics= activeCalls.get(call);
        if(metrics!=null){
            metrics. setRequestHeadersStart(System.currentTimeMillis());
        }

    }
    public static  void startResponseBody(Call call){
        RequestMetrics metrics= activeCalls.get(call);
        if(metrics!=null){
            metrics.setResponseBodyStart(System.currentTimeMillis());
        }

    }
    public static  void startResponseHeaders(Call call){
        RequestMetrics metrics= activeCalls.get(call);
        if(metrics!=null){
            metrics.setResponseHeadersStart(System.currentTimeMillis());
        }

    }
    public static void endSecureConnect(Call call){
        RequestMetrics metrics= activeCalls.get(call);
        if(metrics!=null){
            metrics.setSecureConnectEnd(System.currentTimeMillis());
            metrics.setSecureConnectDuration(metrics.getSecureConnectEnd() - metrics.getSecureConnectStart());
        }

    }
    public static void startSecureConnect(Call call){
        RequestMetrics metrics= activeCalls.get(call);
        if(metrics!=null){
            metrics.setSecureConnectStart(System.currentTimeMillis());
        }

    }
    public  static void endResponseBody(Call call, long byteCount){
       RequestMetrics metrics= activeCalls.get(call);
       if(metrics!=null){
           metrics.setResponseBodyEnd(System.currentTimeMillis());
           metrics.setResponseBodyBytes(byteCount);
           // Stores the total bytes read; the duration is the end stamp minus the
           // responseBodyStart stamp.
           metrics.setResponseBodyDuration(metrics.getResponseBodyEnd() - metrics.getResponseBodyStart());
       }

    }
    public static void endDns(Call call, List<InetAddress> list){
       RequestMetrics metrics= activeCalls.get(call);
        if(metrics!=null){
            metrics.setDnsEnd(System.currentTimeMillis());
            metrics.setDnsDuration(metrics.getDnsEnd() - metrics.getDnsStart());
            // Keeps the resolved address list only in its string form.
            metrics.setDnsResult(list.toString());
        }

    }
    public static void startConnect(Call call, String address, MetricsCallback listener){
        RequestMetrics metrics= activeCalls.get(call);
        if(metrics!=null){
            // Saved under connectStartTime, which endConnect reads back through getConnectStart.
            metrics.setConnectStartTime(System.currentTimeMillis());
            metrics.setRemoteAddress(address);
        }
        if(listener!=null){
            // Notified outside the null check, so the callback also hears about connects of calls
            // that have no record.
            listener.onConnect(call.request().url().toString(), address);
        }
    }
    public  static void endRequestHeaders(Call call, Headers headers){
        RequestMetrics metrics= activeCalls.get(call);
        if(metrics!=null){
            // contentType receives the whole request header block as text, not a single header
            // value.
            metrics.setContentType(headers.toString());
            metrics.setRequestHeaders(headers);
            metrics.setRequestHeadersEnd(System.currentTimeMillis());
            metrics.setRequestHeadersDuration(metrics.getRequestHeadersEnd() - metrics.getRequestHeadersStart());
        }

    }
    public static void endRequestBody(Call call, long byteCount){
        RequestMetrics metrics= activeCalls.get(call);
        if(metrics!=null){
            metrics.setRequestBodyEnd(System.currentTimeMillis());
            metrics.setRequestBodyBytes(byteCount);
            metrics.setRequestBodyDuration(metrics.getRequestBodyEnd() - metrics.getRequestBodyStart());
        }
    }

    public  static void endResponseHeaders(Call call, int code, Headers headers, String url, Context context){
        RequestMetrics metrics= activeCalls.get(call);
        if(metrics!=null){
            // Overwrites the URL captured at startCall with the one the listener passes in;
            // context is not used here.
            metrics.setUrl(url);
            metrics.setResponseHeaders(headers);
            metrics.setResponseCode(code);
            metrics.setResponseHeadersEnd(System.currentTimeMillis());
            metrics.setResponseHeadersDuration(metrics.getResponseHeadersEnd() - metrics.getResponseHeadersStart());
        }
    }
    public static  void finishCall(Call call, Context context, MetricsCallback listener, Response response){
        RequestMetrics metrics= activeCalls.get(call);
        // Removed before the null check, so the entry goes away even when no record exists.
        activeCalls.remove(call);
        if(metrics!=null){
         metrics.setCallEnd(System.currentTimeMillis());
         metrics.setCallDuration(metrics.getCallEnd() - metrics.getCallStart());
         // retryCount receives the value of NetworkInfo2.getNetworkTypeForUrl for the record's
         // URL, and deviceInfo receives the carrier name.
         metrics.setRetryCount(NetworkInfo2.getNetworkTypeForUrl(context, metrics.getUrl()));
            metrics.setDeviceInfo(NetworkInfo2.getCarrierName(context));
         metrics.setResponse(response);
         if(listener!=null){
             // The callback runs on the thread that called finishCall, after every field above is
             // set.
             listener.onComplete(metrics);
         }
        }

    }
    public static void failCall(Call call, IOException ioe, Context context, MetricsCallback listener){
       RequestMetrics metrics= activeCalls.get(call);
        activeCalls.remove(call);
        if(metrics!=null){
            // A failed record gets callFailTime but no callEndTime or callDuration, which stay 0.
            metrics.setCallFailTime(System.currentTimeMillis());
            metrics.setRetryCount(NetworkInfo2.getNetworkTypeForUrl(context, metrics.getUrl()));
            metrics.setDeviceInfo(NetworkInfo2.getCarrierName(context));
            // network holds the exception message, which may be null; protocolCode holds
            // ErrorClassifier's result for the exception.
            metrics.setNetwork(ioe.getMessage());
            metrics.setProtocolCode(ErrorClassifier.classify(ioe));
            if(listener!=null){
                listener.onComplete(metrics);
            }
        }

    }
}
