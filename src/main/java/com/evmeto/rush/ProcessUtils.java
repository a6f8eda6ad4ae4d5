/*
 * Returns the current process name, read once from /proc/self/cmdline and cached in a static
 * field.
 */
package com.evmeto.rush;

import android.text.TextUtils;

import java.io.FileInputStream;

public class ProcessUtils {

    private static final String TAG = "ProcessUtils";

    private static String processName;

    /**
     * 获取进程名称
     */
    public static String getProcessName() {
        // A failed read leaves the cache null, so the next call tries again.
        if (TextUtils.isEmpty(processName)) {
            processName = readProcessName();
        }
        return processName;
    }


    /**
     * 从/proc/self/cmdline读进程名称
     */
    private static String readProcessName() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            int len = 0;
            byte[] buffer = new byte[256];
            int i;
            // cmdline separates arguments with NUL bytes, so reading stops at the first zero, at
            // end of file (-1) or after 256 bytes, which keeps only the process name.
            while ((i = in.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) i;
            }
            if (len > 0) {
                return new String(buffer, 0, len, "UTF-8");
            }
        } catch (Throwable e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }
        }
        return null;
    }

}
