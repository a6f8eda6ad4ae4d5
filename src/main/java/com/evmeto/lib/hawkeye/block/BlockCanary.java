/*
 * Detects main-thread stalls by acting as the main Looper's message-logging printer. A line
 * starting with ">" schedules this runnable on a background handler after stuck_time milliseconds,
 * and any other line cancels it, so run fires only when one message runs longer than that. run
 * counts the stall and, if isTrace is set or isPerformanceToolDid returns true, stores the main
 * thread's stack and CPU rate as a "stuck" entry. start must run before logging reaches println,
 * since it creates dumpHandler.
 */
package com.evmeto.lib.hawkeye.block;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Printer;

import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.performancetool.PerformanceToolDataManager;
import com.evmeto.lib.hawkeye.utils.DYCpuUtils;
import com.evmeto.lib.hawkeye.utils.HawkeyeUtils;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class BlockCanary implements Printer, Runnable {

    public Handler dumpHandler;

    public boolean isHasChecked = false;
    public boolean isValid = false;
    public AtomicInteger count = new AtomicInteger(0);
    public boolean isTrace;

    public static BlockCanary instance;

    public static BlockCanary getInstance() {
        if (instance == null) {
            synchronized (BlockCanary.class) {
                if (instance == null) {
                    instance = new BlockCanary();
                }
            }
        }
        return instance;
    }

    public int getAndCleanBlockCount() {
        // Returns the stalls counted since the last call and resets the count to zero, e.g. 3
        // stalls give 3 now and 0 on an immediate second call.
        return count.getAndSet(0);
    }

    @Override
    public void println(String s) {
        if (!isHasChecked) {
            // Only the first printed line decides; if it starts with neither ">" nor "<", every
            // later line is ignored.
            isValid = (s.charAt(0) == '>' || s.charAt(0) == '<');
            isHasChecked = true;
        }
        if (isValid) {
            if (s.charAt(0) == '>') {
                startMonitor();
            } else {
                removeMonitor();
            }
        }
    }

    private void removeMonitor() {
        dumpHandler.removeCallbacks(this);
    }

    private void startMonitor() {
        dumpHandler.removeCallbacks(this);
        dumpHandler.postDelayed(this, AnalysisRuleManager.getVersion(HawkeyeUtils.getApplication()).stuck_time);
    }

    @Override
    public void run() {
        count.incrementAndGet();
        if (isTrace || AnalysisRuleManager.isPerformanceToolDid()) {
            StringBuilder traceBuilder = new StringBuilder();
            StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();

            for (StackTraceElement stackTraceElement : stackTrace) {
                traceBuilder.append(stackTraceElement.toString()).append("\r\n");
            }

            //收集到数据之后存储
            BlockBean businessBean = new BlockBean();
            businessBean.cpu = DYCpuUtils.getCurProcessCpuRate();
            businessBean.trace = traceBuilder.toString();

            PerformanceToolDataManager.getInstance().addPerformanceBean("stuck", businessBean);
        }

    }

    public void start() {
        // With stuck_trace_sample N above 0, nextInt(N)==0 enables tracing with a 1 in N chance,
        // e.g. N=10 gives 10%.
        if (AnalysisRuleManager.getVersion(HawkeyeUtils.getApplication()).stuck_trace_sample > 0
                && new Random().nextInt(AnalysisRuleManager.getVersion(HawkeyeUtils.getApplication()).stuck_trace_sample) == 0) {
            isTrace = true;
        }
        HandlerThread handlerThread = new HandlerThread("Hawkeye-BlockCanary");
        handlerThread.start();
        dumpHandler = new Handler(handlerThread.getLooper());
        //在监控线程上预先读取一次cpu占用率
        dumpHandler.post(new Runnable() {
            @Override
            public void run() {
                DYCpuUtils.getCurProcessCpuRate();
            }
        });

        // Looper keeps a single printer, so this replaces any printer set earlier.
        Looper.getMainLooper().setMessageLogging(this);

    }


}
