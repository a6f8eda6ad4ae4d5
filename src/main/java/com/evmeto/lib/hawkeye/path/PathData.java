/*
 * Collects timings and resource samples for one activity visit. It records creation time and
 * memory at construction, time, memory and CPU at the overlay's first draw, the resume time, and
 * the average FPS between startFPS and stopFPS. Memory and CPU are sampled on the shared executor,
 * so those fields stay zero until the task has run. Load time and memory increase are each
 * reported at most once, and later calls return 0.
 */
package com.evmeto.lib.hawkeye.path;

import android.content.Context;

import com.evmeto.lib.hawkeye.ExecutorServiceManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.utils.DYCpuUtils;
import com.evmeto.lib.hawkeye.utils.DYRamUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PathData {

    public long fps;
    public long resumeTime;
    public long createTime;
    public long drawTime;
    public int createMem;
    public int drawMem;
    public double drawCPU;
    public PathFPSDataManager pathFPSDataManager;
    public PerformanceView performanceView;
    public boolean returnDrawTime = true;      //上报创建时间只上报一次
    public boolean returnIncrease = true;      //上报内存增量只上报一次

    public PathData(Context context) {
        performanceView = new PerformanceView(context);
        createTime = System.currentTimeMillis();

        ExecutorServiceManager.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread, so createMem reads 0 until this task finishes.
                createMem = DYRamUtils.getRunningAppProcessInfo(Hawkeye.getInstance().getContext());
            }
        });
    }

    public int getIncreaseMem() {

        // Both fields are copied once because executor tasks write them, so the check and the
        // returned value use the same numbers.
        int _drawMem = drawMem;
        int _createMem = createMem;

        // For example, createMem 100 and drawMem 120 return 20 once, then 0. A negative difference
        // returns 0 and keeps the flag set, so a later call can still report.
        if (returnIncrease && _drawMem - _createMem >= 0) {
            returnIncrease = false;
            return _drawMem - _createMem;
        }

        return 0;
    }

    public long startTime() {

        // If setDrawTime has not run yet, drawTime is 0 and the negative result yields 0 without
        // using up the one-time report.
        long result = drawTime - createTime;

        if (returnDrawTime && result >= 0) {
            returnDrawTime = false;
            return result;
        }

        return 0;
    }

    public PerformanceView getPerformanceView() {
        return performanceView;
    }

    public void startFPS() {

        if (pathFPSDataManager == null) {
            pathFPSDataManager = new PathFPSDataManager();
        }
        pathFPSDataManager.start();
    }

    public void stopFPS() {
        // Needs startFPS to have run first, because otherwise pathFPSDataManager is null.
        fps = pathFPSDataManager.stop();
    }

    public long getResumeTime() {
        return resumeTime;
    }

    public void setResumeTime() {

        // Marks the start of the stay interval that onActivityPaused measures.
        resumeTime = System.currentTimeMillis();

    }

    public long getFps() {
        return fps;
    }

    public double getDrawCPU() {
        return drawCPU;
    }

    /**
     * Rounds through "#.00", e.g. 12.3456 becomes 12.35. The text is formatted with a period decimal
     * separator whatever the default locale; if it still cannot be parsed, 0 is returned.
     */
    private double getTwoDecimal(double num) {

        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double result = 0;

        try {
            result = Double.valueOf(df.format(num));
        } catch (NumberFormatException nfe) {
        }

        return result;
    }

    public void setDrawTime() {
        drawTime = System.currentTimeMillis();

        ExecutorServiceManager.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Both samples are taken on the executor after drawTime is set, so readers may see
                // the new drawTime before drawMem and drawCPU are filled.
                drawMem = DYRamUtils.getRunningAppProcessInfo(Hawkeye.getInstance().getContext());
                drawCPU = getTwoDecimal(DYCpuUtils.getCurProcessCpuRate());
            }
        });
    }
}
