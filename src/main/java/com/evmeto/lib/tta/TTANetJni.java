/*
 * JNI binding for the native network client, limited to use inside the library. The constructor
 * creates the native client and keeps its HybridData handle. The instance native methods issue
 * requests, report network changes, run probes and destroy the client. Static methods marked
 * CalledByNative let native code read TTANet's diagnostic mask, forward report data and log lines
 * to the callbacks TTANet holds, and look up the system proxy.
 */
package com.evmeto.lib.tta;

import android.net.Proxy;
import android.util.Log;

import androidx.annotation.RestrictTo;

import com.evmeto.lib.tta.annotations.CalledByNative;
import com.evmeto.lib.tta.probe.TTADnsResultCallback;
import com.evmeto.lib.tta.probe.TTAPingResultCallback;
import com.evmeto.lib.tta.probe.TTATracertResultCallback;
import com.facebook.jni.HybridData;
import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.SystemDelegate;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class TTANetJni {

    public static final String TAG = "TTANet";

    static {

        // Initializes NativeLoader only if needed; whichever of this class and TTAHttpDnsJni loads
        // first does it.
        if (!NativeLoader.isInitialized()) {
            NativeLoader.init(new SystemDelegate());
        }

        NativeLoader.loadLibrary("tta");
        Log.w(TAG, "loadLibrary tta.so");
    }

    /**
     * Native peer handle that fbjni finds by the name mHybridData; the instance natives work on
     * the peer it points to.
     */
    public final HybridData mHybridData;

    public TTANetJni(int threadNum, int maxRequest, int maxSessionsInPool, int sessionIdleTimeout, int sessionMaxAge,
              int sessionLastUseTimeout, TTADnsCallback callback, int logLevel) {
        this.mHybridData = native_createTTANet(threadNum, maxRequest, maxSessionsInPool, sessionIdleTimeout,
                sessionMaxAge, sessionLastUseTimeout, callback, logLevel);
    }

    public native void native_destroyTTANet();

    /**
     * The outcome goes to anet_cb. From TTANet, the jni map is always null and extra carries the
     * request headers.
     */
    public native int native_request(String method, String url, TTACallback anet_cb, byte[] body, Map<String,String> jni, Map<String,String> extra, int reqPriority, int connTmo, int connGapTmo, int recvTmo, boolean h2c, boolean partiallyRead, int maxRedir, int retry, int retryInterval);

    /**
     * Returns the positional result array that TTANet.createResponse decodes; unlike
     * native_request, it takes no priority.
     */
    public native Object[] native_requestSync(String method, String url, TTACallback anet_cb, byte[] body, Map<String,String> jni, Map<String,String> extra, int connTmo, int connGapTmo, int recvTmo, boolean h2c, boolean partiallyRead, int maxRedir, int retry, int retryInterval);

    public native void native_onNetworkChanged(String[] qualities, int networkType);

    @CalledByNative
    public static long getDiagSwitch() {
        return TTANet.sDiagSwitchFlag;
    }
    @CalledByNative
    public static void dotTTRdataToServer(String message,HashMap<String, String> params) {
        // Each callback is read once into a local; when none is set, the report or log line is
        // dropped without error.
        TtrDotCallback dotCallback = TTANet.sDotCallback;
        if (dotCallback != null) {
            dotCallback.doDot(message, params);
        }
    }

    @CalledByNative
    public static void doNativeLog(String message) {
        XLogCallback xLogCallback = TTANet.sXLogCallback;
        if (xLogCallback != null) {
            xLogCallback.doXLog(message);
        }
    }

    // get running system proxy
    @CalledByNative
    public static int getProxyInfo(StringBuffer proxyHost) {
        try {
            String host_port = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();

            // Falls back to the system properties when Android reports no host or a non-positive
            // port.
            if (host_port == null || host_port.length() <= 0 || proxyPort <= 0) {
                host_port = System.getProperty("http.proxyHost");
                String port_str = System.getProperty("http.proxyPort");

                // The port defaults to 80 when http.proxyPort is unset, so a proxyHost alone
                // yields that host and port 80. A non-numeric port throws NumberFormatException,
                // which is caught below and leads to 0.
                proxyPort = 80;
                if (port_str != null && port_str.length() > 0) {
                    proxyPort = Integer.parseInt(port_str);
                }
                if (host_port != null && host_port.length() > 0) {
                    proxyHost.append(host_port);
                    return proxyPort;
                }
            } else {
                proxyHost.append(host_port);
                return proxyPort;
            }
        } catch (Exception efp) {
            efp.printStackTrace();
        }
        // Reached after an exception or when neither source names a host; native code then gets
        // port 0.
        return 0;
    }

    /**
     * Probe natives report through the given callbacks; TTAProbe supplies default counts and
     * timeouts.
     */
    public native void native_Resolve(TTADnsResultCallback cb, String host);
    public native void native_Ping(TTAPingResultCallback cb, String host, int count, int pingTimeout);
    public native void native_Tracert(TTATracertResultCallback cb, String host, int count, int interval, int timeout, int maxTTL);

    public native HybridData native_createTTANet(int threadNum, int maxRequest, int maxSessionsInPool,
                                                  int sessionIdleTimeout, int sessionMaxAge, int sessionLastUseTimeout,
                                                  TTADnsCallback callback, int logLevel);
}
