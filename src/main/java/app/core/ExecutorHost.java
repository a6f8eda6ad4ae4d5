package app.core;

/**
 * 执行者宿主
 */
public interface ExecutorHost {
    /**
     * 发布一个可运行的
     * @param r 可执行的运行
     */
    public void post(Runnable r);

    /**
     * 退出
     */
    public void shutdown();

    /**
     * 获取队列
     * @return 设备标识
     */
    public DeviceIdentity getQueue();

    /**
     * 设置队列
     * @param q 设备对象的标识
     */
    public void setQueue(DeviceIdentity q);
}
