package com.evmeto.lib.hawkeye.probe;

public class BaseMessage {
    /**
     * Delay in milliseconds before each run, passed to Handler.sendMessageDelayed.
     */
    public long delay;
    public int messageCount;
    /**
     * 一次脚本，执行几次
     * 不传或0为仅执行一次
     * -1 循环执行
     * >0 指定次数
     */
    public int times;
    public long version;
    public int t;
    /**
     *参数
     */
    public String ar;

    public int coreVersion;

    public String host;
    /**
     * 探测任务Id   上报时需要携带
     */
    public String pushTaskId;

    /**
     * 采样分母：以 1/probability 的几率执行
     */
    public int probability;

    /**
     * When false, the result is built and logged but never queued.
     */
    public boolean upload = true;
}
