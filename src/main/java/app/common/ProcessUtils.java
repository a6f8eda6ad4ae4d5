/*
 * Reads the current process name from /proc/self/cmdline and caches it in a static field, so later
 * calls skip the file read.
 */
package app.common;

import android.text.TextUtils;

import java.io.FileInputStream;

public class ProcessUtils {
    public static final String TAG = "ProcessUtils";

    public static String processName;

    public static String getProcessName() {
        // A failed read returns null, so nothing is cached and the lookup is retried on the next
        // call.
        if (TextUtils.isEmpty(processName)) {
            processName = readProcessName();
        }
        return processName;
    }

    public static String readProcessName() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            int len;
            byte[] buffer = new byte[256];
            int i = 0;
            // Copies bytes until the first zero byte, end of file or 256 bytes; cmdline separates
            // arguments with zero bytes, so only the first argument, the process name, is kept.
            while ((len = in.read()) > 0 && (i < buffer.length)) {
                buffer[i] = (byte) len;
                i++;
            }
            // If nothing was read, or the read threw, the method returns null.
            if (i > 0) {
                return new String(buffer, 0, i, "UTF-8");
            }
        }
        catch (Throwable e) {
            // 读取失败时返回 null
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (Throwable e) {
                    // 关闭失败可忽略
                }
            }
        }
        return null;
    }
}
