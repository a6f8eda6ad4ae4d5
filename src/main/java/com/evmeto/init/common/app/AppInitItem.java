/*
 * Describes one app initializer: its class name or instance, coordinate, priority, process, thread
 * and debug flags, and its measured time. compareTo orders entries by ascending priority. timeInfo
 * and toString format an entry for logs. Boolean settings arrive as strings and are parsed with
 * Boolean.valueOf.
 */
package com.evmeto.init.common.app;

import java.io.Serializable;

import app.startup3.ApplicationInitializer;

/**
 * 注入初始化
 */
public class AppInitItem implements Comparable<AppInitItem>, Serializable {
    /**
     * 耗时
     */
    public long time;
    /**
     * ApplicationInitializer类全限定名
     */
    public String appInitClassName;
    /**
     * 初始化执行的坐标位置
     */
    public String coordinate;
    public String key;
    /**
     * 同个坐标位置的优先级
     */
    public int priority;
    /**
     * 描述
     */
    public String description;
    /**
     * 是否异步
     */
    public boolean asyncInit;
    /**
     * 在哪个进程执行
     */
    public String processes;
    /**
     * 是否只在debug模式下进行初始化
     */
    public boolean onlyForDebug;
    public boolean isSingleInstance;
    /**
     * 是否使用独立一个线程执行初始化方法
     */
    public boolean independentThread;
    public int processStage;
    /**
     * 注入初始化ApplicationInitializer实例引用
     */
    public ApplicationInitializer appInit;

    public AppInitItem() {
    }

    /**
     * delay is printed as the start offset after launch. A time of 100 or more gets the warning
     * prefix and anything smaller gets blank padding, so a time of 150 is flagged and 99 is not.
     */
    public String timeInfo(long delay) {
        if (time >= 100) {
            return String.format("[耗时警告]* [%s][%s][是否异步=%s][description=%s][App启动%sms后开始执行][耗时=%sms]", coordinate, priority,
                    String.valueOf(asyncInit), description, delay, time);
        } else {
            return String.format("          * [%s][%s][是否异步=%s][description=%s][App启动%sms后开始执行][耗时=%sms]", coordinate, priority,
                    String.valueOf(asyncInit), description, delay, time);
        }
    }

    @Override
    public String toString() {
        return String.format("        * [%s][%s][是否异步=%s][description=%s]", coordinate, priority, String.valueOf(asyncInit), description);
    }

    /**
     * Each boolean string becomes true only for a case-insensitive "true"; null or any other text
     * gives false. key, time and appInit keep their defaults.
     */
    public AppInitItem(String appInit, String coordinate, int priority, String description, String asyncInit,
                       String processes, String onlyForDebug, int processStage, String isSingleInstance, String independentThread) {
        this.coordinate = coordinate;
        this.priority = priority;
        this.description = description;
        this.asyncInit = Boolean.valueOf(asyncInit);
        this.processes = processes;
        this.onlyForDebug = Boolean.valueOf(onlyForDebug);
        this.processStage = processStage;
        this.appInitClassName = appInit;
        this.isSingleInstance = Boolean.valueOf(isSingleInstance);
        this.independentThread = Boolean.valueOf(independentThread);
    }

    @Override
    public int compareTo(AppInitItem appInitItem) {
        // Integer.compare cannot overflow the way subtraction can, and equal priorities compare as
        // 0.
        return Integer.compare(this.priority, appInitItem.priority);
    }

    public AppInitItem(ApplicationInitializer appInit, String coordinate, int priority, String description,
                       String asyncInit, String processes, String onlyForDebug, String isSingleInstance, String independentThread,
                       int processStage) {
        // Takes appInitClassName from the instance's canonical class name, so a null appInit
        // throws NullPointerException. processStage comes last here but is passed in the middle of
        // the string constructor's arguments.
        this(appInit.getClass().getCanonicalName(), coordinate, priority, description, asyncInit, processes, onlyForDebug,
                processStage, isSingleInstance, independentThread);
        this.appInit = appInit;
    }
}
