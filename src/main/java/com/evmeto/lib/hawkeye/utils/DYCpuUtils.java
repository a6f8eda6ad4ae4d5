package com.evmeto.lib.hawkeye.utils;

import android.os.Process;
import android.os.SystemClock;

/**
 * The app process's CPU use.
 */
public class DYCpuUtils {

    private static long lastCpuMillis = -1;
    private static long lastWallMillis;

    /**
     * The share (percent of all cores) of CPU time this process used since the previous call; the
     * first call measures from the process start.
     */
    public static synchronized double getCurProcessCpuRate() {
        long cpu = Process.getElapsedCpuTime();
        long wall = SystemClock.elapsedRealtime();
        long cpuDelta;
        long wallDelta;
        if (lastCpuMillis < 0) {
            cpuDelta = cpu;
            wallDelta = wall - Process.getStartElapsedRealtime();
        } else {
            cpuDelta = cpu - lastCpuMillis;
            wallDelta = wall - lastWallMillis;
        }
        lastCpuMillis = cpu;
        lastWallMillis = wall;
        if (wallDelta <= 0) {
            return 0;
        }
        int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        return Math.min(100.0, cpuDelta * 100.0 / wallDelta / cores);
    }
}
