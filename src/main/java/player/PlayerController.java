package player;

/**
 * 播放器控制接口
 * 提供基本的播放器控制功能
 */
public interface PlayerController {
    /**
     * 设置线路号
     * @param lineNum 线路号
     */
    public void setLineNum(int lineNum);
    
    /**
     * 启动播放器
     */
    public void start();
    
    /**
     * 停止播放器
     */
    public void stop();
}
