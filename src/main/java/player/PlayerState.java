package player;

/**
 * 播放器状态接口
 * 提供查询播放器状态的方法
 */
public interface PlayerState {
    /**
     * 检查播放器是否准备就绪
     * @return 是否准备就绪
     */
    public boolean isPrepared();
    
    /**
     * 获取当前播放位置
     * @return 播放位置
     */
    public long getCurrentPosition();
    
    /**
     * 检查播放是否暂停
     * @return 是否暂停
     */
    public boolean isPaused();
    
    /**
     * 检查播放器是否正在播放
     * @return 是否正在播放
     */
    public boolean isPlaying();
    
    /**
     * 暂停播放器
     */
    public void pause();
    
    /**
     * 设置宽高比
     * @param ratio 宽高比类型
     */
    public void setAspectRatio(int ratio);
}
