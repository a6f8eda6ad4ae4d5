/*
 * Reads memory figures from /proc/meminfo and from ActivityManager for this process.
 * getTotalMemorySize parses the MemTotal line once and caches the result in bytes in
 * sTotalMemorySize. getRunningAppProcessInfo finds this process's total PSS in KB.
 * getCurProcessRamRate divides that PSS by the total after converting the total back to KB.
 * getPhoneTotalRAM reads the same first line on its own and returns it as formatted text, without
 * touching the cache.
 */
package com.evmeto.lib.hawkeye.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取相关内存数据
 */

public class DYRamUtils {
    /**
     * Cached total RAM in bytes. A value of 0 means it has not been read yet, so a failed read is
     * tried again on the next call.
     */
    public static long sTotalMemorySize = 0;

    /**
     * 获取当前进程内存占总内存的比例
     */
    public static float getCurProcessRamRate(Context context) {
        final int value = getRunningAppProcessInfo(context);
        //total memory
        final long totalRAM = getTotalMemorySize() / 1024;
        // The division is floating-point, so a total that reads as 0 gives Infinity or NaN instead
        // of an exception.
        return (float) value / totalRAM;
    }

    /**
     * 读取手机总内存
     */
    public static String getPhoneTotalRAM() {
        String dir = "/proc/meminfo";
        String result = "";
        RandomAccessFile localRandomAccessFile = null;
        try {
            DecimalFormat showFloatFormat = new DecimalFormat("#.##");
            localRandomAccessFile = new RandomAccessFile(dir, "r");
            // Only the first line is used, and the code expects it to be the MemTotal entry.
            String line = localRandomAccessFile.readLine();
            Pattern totalRAMPattern = Pattern.compile("(\\d+)");
            Matcher totalRAMMatcher = totalRAMPattern.matcher(line);
            String temp = "";
            // Keeps the last run of digits on the line, so "MemTotal: 3878212 kB" yields
            // "3878212".
            while (totalRAMMatcher.find()) {
                temp = totalRAMMatcher.group(1);
            }
            localRandomAccessFile.close();
            result = showFloatFormat.format(Double.parseDouble(temp)) + " KB";
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (localRandomAccessFile != null) {
                    localRandomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException, and returns the empty string.
        return result;
    }


    /**
     * 获取当前进程所占内存
     */
    public static int getRunningAppProcessInfo(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int pid = android.os.Process.myPid();
            // Memory is queried for each listed process until the entry whose pid equals this
            // process's pid is reached, and that entry's PSS in KB is returned.
            List<ActivityManager.RunningAppProcessInfo> pList = activityManager.getRunningAppProcesses();

            if (pList != null) {
                for (int i = 0; i < pList.size(); i++) {
                    ActivityManager.RunningAppProcessInfo info = pList.get(i);
                    final int pidTest = info.pid;
                    int[] myMempid = new int[]{pidTest};
                    Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(myMempid);
                    int memSize = memoryInfo[0].getTotalPss();
                    if (pidTest == pid) {
                        //循环获取当前进程
                        return memSize;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns 0 when the list is null, when this process isn't listed, or when any call
        // throws.
        return 0;
    }

    /**
     * 获取手机总内存字节
     */
    public static long getTotalMemorySize() {
        if (sTotalMemorySize == 0) {
            BufferedReader localBufferedReader = null;
            try {
                FileReader localFileReader = new FileReader("/proc/meminfo");
                int baseMultiply = 1024;
                localBufferedReader = new BufferedReader(localFileReader, 2048);
                String memTotal = localBufferedReader.readLine();
                int begin = memTotal.indexOf("MemTotal:");
                // Strips every non-digit after the label, so "MemTotal:  3878212 kB" becomes
                // "3878212".
                memTotal = memTotal.substring(begin);
                String memer = memTotal.replaceAll("\\D+", "");
                // The long cast makes the multiplication happen in long, so 3878212 * 1024 =
                // 3971289088 fits. A value too large for int makes parseInt throw; the exception
                // is caught and the cache stays at 0.
                sTotalMemorySize = Integer.parseInt(memer) * (long) baseMultiply;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (localBufferedReader != null) {
                        localBufferedReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sTotalMemorySize;
    }
}
