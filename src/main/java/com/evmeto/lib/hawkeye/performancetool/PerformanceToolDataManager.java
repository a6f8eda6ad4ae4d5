/*
 * When the device is on the tool list, init starts an FPS sampler, opens the WebSocket and starts
 * a background handler thread. Once a second, run builds a message from the Hawkeye common fields,
 * fresh CPU and memory readings, and any fps beans the sampler added since the last cycle. It
 * sends the message as JSON, then empties the pending list. Before init, or when the check fails,
 * performanceBeans stays null and added beans are dropped.
 */
package com.evmeto.lib.hawkeye.performancetool;

import android.os.Handler;
import android.os.HandlerThread;

import app.context.AppConfig;

import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.PerformanceBean;
import com.evmeto.lib.hawkeye.performancetool.metric.CPU;
import com.evmeto.lib.hawkeye.performancetool.metric.Memory;
import com.evmeto.lib.hawkeye.utils.DYCpuUtils;
import com.evmeto.lib.hawkeye.utils.DYRamUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用来连调工具，每秒收集性能数据并通过WebSocket上报
 */
public class PerformanceToolDataManager implements Runnable {

    public static PerformanceToolDataManager performanceToolDataManager;

    /**
     * Lazily created singleton with a double-checked lock.
     */
    public static PerformanceToolDataManager getInstance() {
        if (performanceToolDataManager == null) {
            synchronized (PerformanceToolDataManager.class) {
                if (performanceToolDataManager == null) {
                    performanceToolDataManager = new PerformanceToolDataManager();
                }
            }
        }
        return performanceToolDataManager;
    }

    public Handler handler;
    /**
     * Pending metrics for the next message. The frame sampler adds to it on the main thread, and
     * run reads and clears it on the handler thread.
     */
    public List<PerformanceBean> performanceBeans;

    /**
     * 并不立即上报，需所有信息收集完毕再上报
     *
     * @param ac
     * @param data
     * @param <T>
     */
    public <T> void addPerformanceBean(String ac, T data) {
        // Ignored until init has created the list.
        if (performanceBeans != null) {
            performanceBeans.add(generate(ac, data));
        }
    }

    private <T> PerformanceBean<T> generate(String ac, T data) {
        PerformanceBean<T> performanceBean = new PerformanceBean<>();
        performanceBean.ac = ac;
        performanceBean.oct = System.currentTimeMillis();
        performanceBean.e = data;
        return performanceBean;
    }

    public void init() {
        if (AnalysisRuleManager.isPerformanceToolDid()) {
            // CopyOnWriteArrayList lets the main thread add items while the handler thread copies
            // and clears the list.
            performanceBeans = new CopyOnWriteArrayList<>();
            //注册单帧监听
            new PerformanceToolFPSManager().start();
            //连接服务端
            PerformanceToolUploadManager.getInstance().connect();
            HandlerThread handlerThread = new HandlerThread("Hawkeye-PerformanceTool");
            handlerThread.start();
            // Dedicated thread, so the collection and JSON work stays off the main thread.
            handler = new Handler(handlerThread.getLooper());
            // First cycle runs one second after init.
            handler.postDelayed(this, 1000);
        }
    }


    @Override
    public void run() {
        try {
            BasePerformanceToolBean baseDYPerformanceBean = new BasePerformanceToolBean();
            baseDYPerformanceBean.event = "events";
            PerformanceToolDataBean dataBean = new PerformanceToolDataBean();
            PerformanceToolCommonBean bean = new PerformanceToolCommonBean();
            bean.av = Hawkeye.getInstance().getCommonBean().av;
            bean.ct = Hawkeye.getInstance().getCommonBean().ct;
            bean.d = Hawkeye.getInstance().getCommonBean().d;
            bean.ov = Hawkeye.getInstance().getCommonBean().ov;
            bean.pm = Hawkeye.getInstance().getCommonBean().pm;
            dataBean.common = bean;
            List<PerformanceBean> list = new ArrayList<>();
            CPU cpu = new CPU();
            // CPU reading multiplied by 100. A reading of 0.25 would be sent as "25.0".
            cpu.val = String.valueOf(DYCpuUtils.getCurProcessCpuRate() * 100);
            addPerformanceBean("cpu", cpu);
            Memory memory = new Memory();
            // Integer division by 1024. A reading of 3072 becomes "3".
            memory.val = String.valueOf(DYRamUtils.getRunningAppProcessInfo(AppConfig.application) / 1024);
            memory.per = String.valueOf(DYRamUtils.getCurProcessRamRate(AppConfig.application) * 100);
            addPerformanceBean("mem", memory);
            // Copies the pending beans, including the cpu and mem entries just added, so the
            // message keeps them after the clear below.
            list.addAll(performanceBeans);
            dataBean.metrics = list;

            baseDYPerformanceBean.data = dataBean;
            // Sent only if the socket is open at that moment; otherwise this cycle's data is
            // dropped.
            PerformanceToolUploadManager.getInstance().upload(new Gson().toJson(baseDYPerformanceBean));
            performanceBeans.clear();
            // Rescheduling here is what keeps the one-second loop going.
            handler.postDelayed(this, 1000);
        } catch (Exception e) {

        }
    }


}
