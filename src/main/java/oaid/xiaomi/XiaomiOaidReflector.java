/*
 * Loads com.android.id.impl.IdProviderImpl by reflection, creates one instance and caches its four
 * Context-taking id getters. Every public getter funnels through invokeStringMethod, which turns
 * any missing method or invocation failure into null. isSupported only checks that the class and
 * instance exist, not whether each getter was found.
 */
package oaid.xiaomi;

import android.content.Context;

import java.lang.reflect.Method;

import app.log2.LogUtil2;

/**
 * 小米匿名设备标识符提供者
 */
public class XiaomiOaidReflector {
    public Class<?> implClass;
    public Object impl;

    public Method getUdidMethod = null;

    public Method getOaidMethod = null;

    public Method getVaidMethod = null;

    public Method getAaidMethod = null;

    /**
     * Lookups run in order and stop at the first exception. If getVAID were missing, getUdidMethod
     * and getOaidMethod stay set while getVaidMethod and getAaidMethod remain null. Only the
     * affected getters then return null.
     */
    public XiaomiOaidReflector() {
        try {
            implClass = Class.forName("com.android.id.impl.IdProviderImpl");
            impl = implClass.newInstance();
            getUdidMethod = implClass.getMethod("getUDID", Context.class);
            getOaidMethod = implClass.getMethod("getOAID", Context.class);
            getVaidMethod = implClass.getMethod("getVAID", Context.class);
            getAaidMethod = implClass.getMethod("getAAID", Context.class);
        } catch (Exception e) {
            LogUtil2.log("DYOaidHelper", "xiaomi reflect exception!" + e);
        }
    }

    public boolean isSupported() {
        return implClass != null && impl != null;
    }

    public String getOaid(Context context) {
        return invokeStringMethod(context, getOaidMethod);
    }

    public String getUdid(Context context) {
        return invokeStringMethod(context, getUdidMethod);
    }

    public String getVaid(Context context) {
        return invokeStringMethod(context, getVaidMethod);
    }

    public String getAaid(Context context) {
        return invokeStringMethod(context, getAaidMethod);
    }

    /**
     * The result is cast straight to String, so a non-String return value throws
     * ClassCastException. That exception is caught and logged like any other, and the method
     * yields null.
     */
    private String invokeStringMethod(Context context, Method method) {
        if (impl != null && method != null) {
            try {
                Object id = method.invoke(impl, new Object[]{context});
                if (id != null) {
                    return (String) id;
                }
            } catch (Exception e) {
                LogUtil2.log("DYOaidHelper", "xiaomi invoke exception!" + e);
            }
        }
        return null;
    }
}
