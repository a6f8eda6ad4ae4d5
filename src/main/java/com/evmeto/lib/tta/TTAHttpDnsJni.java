/*
 * JNI binding for the native HTTP DNS resolver, limited to use inside the library. Loading the
 * class loads the native library. Each constructor asks native code for a HybridData handle that
 * ties this Java object to its native peer. The instance native methods then act on that peer.
 */
package com.evmeto.lib.tta;

import android.content.Context;
import android.util.Log;

import androidx.annotation.RestrictTo;

import com.evmeto.lib.tta.httpdns.TTADegradationFilter;
import com.facebook.jni.HybridData;
import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.SystemDelegate;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class TTAHttpDnsJni {

    public static final String TAG = "HttpDnsJni";

    static {

        // NativeLoader must be initialized before loadLibrary. The check skips initialization when
        // another class, such as TTANetJni, has already done it.
        if (!NativeLoader.isInitialized()) {
            NativeLoader.init(new SystemDelegate());
        }

        NativeLoader.loadLibrary("tta");
        Log.w(TAG, "loadLibrary tta.so");
    }

    /**
     * Native peer handle; fbjni looks this field up by its name, so it must stay named
     * mHybridData.
     */
    public final HybridData mHybridData;

    public TTAHttpDnsJni(Context context) {
        this.mHybridData = native_createHttpdns(context);
    }

    public TTAHttpDnsJni(Context context, TTANetJni ttaNetJni) {
        this.mHybridData = native_createHttpdns(context, ttaNetJni);
    }

    public native String native_getIpByHostSync(String host, int type);

    public native String[] native_getIpsByHostSync(String host, int type);

    public native void native_onNetworkChanged(String name, String ipv4s, String ipv6s);

    public native void native_setCachedIPEnabled(boolean enabled);

    public native void native_setExpiredIPEnabled(boolean enabled);

    public native void native_setHTTPClient(TTANetJni ttaNetJni);

    public native void native_setHttpDnsDegradationFilter(TTADegradationFilter ttaDegradationFilter);

    public native void native_setPreResolveAfterNetworkChanged(boolean preResolveAfterNetworkChanged);

    public native void native_setPreResolveHosts(String[] hosts);

    public native void native_setServerTime(long time);

    public native void native_setTimeoutInterval(long interval);

    /**
     * Runs inside the constructors before mHybridData is assigned; the handle it returns becomes
     * the peer.
     */
    public native HybridData native_createHttpdns(Context context);

    public native HybridData native_createHttpdns(Context context, TTANetJni ttaNetJni);
}
