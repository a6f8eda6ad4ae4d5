/*
 * Reports whether the process runs as 64-bit by asking the Android runtime's VMRuntime through
 * reflection. The answer is cached in a static field, so is64Bit does the reflection only on its
 * first successful call.
 */
package ipc.message;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Whether the runtime is 64-bit.
 */
public class Arch64Detector {

    /**
     * Null until the first detection. It is volatile so that the unlocked read in is64Bit sees the
     * value written inside the lock.
     */
    public volatile static Boolean cached64Bit = null;

    public final static byte[] LOCK = new byte[0];

    /**
     * Double-checked locking. The fast path returns the cached answer without locking, and the
     * second check inside the lock stops two racing first callers from both running detection.
     */
    public static boolean is64Bit(){
        if(cached64Bit != null){
            return cached64Bit;
        }
        synchronized (LOCK) {
            if(cached64Bit != null){
                return cached64Bit;
            }
            cached64Bit = detect64Bit();
            return cached64Bit;
        }
    }

    public static boolean detect64Bit(){
        try {
            // Below Lollipop the answer is false, and no reflection is done.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }

            Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
            if(vmRuntimeClass == null) {
                return false;
            }
            Method getRuntimeMethod = vmRuntimeClass.getDeclaredMethod("getRuntime");
            if(getRuntimeMethod == null) {
                return false;
            }
            Object obVmRuntime = getRuntimeMethod.invoke(null);
            if(obVmRuntime == null) {
                return false;
            }


            Method is64BitMethod = vmRuntimeClass.getDeclaredMethod("is64Bit");
            if(is64BitMethod == null) {
                return false;
            }
            Object obResult = is64BitMethod.invoke(obVmRuntime);
                    /*
                    getDeclaredMethod 查找的声明的方法，可以是public，也可以是private
                    getMethod 查找可访问的public方法

                     */
            boolean bResult = false;
            // A result that is not a Boolean leaves the default of false.
            if(obResult instanceof Boolean) {
                bResult = (Boolean)obResult;
            }
            return bResult;
        }catch (Throwable err){
            // Any reflection failure is printed and then falls through to false, which is64Bit
            // then caches like a real answer.
            err.printStackTrace();
        }
        //默认是32bit
        return false;
    }
}
