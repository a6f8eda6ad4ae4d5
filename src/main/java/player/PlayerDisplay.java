package player;

/**
 * 播放器显示接口
 * 提供显示相关的控制方法
 */
public interface PlayerDisplay {
    /**
     * 释放资源
     */
    public void releaseResources();
    
    /**
     * 设置显示模式
     * @param mode 显示模式
     */
    public void setMode(int mode);
    
    /**
     * 刷新播放器
     */
    public void refresh();
}
