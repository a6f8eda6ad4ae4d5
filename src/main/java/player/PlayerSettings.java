package player;

/**
 * 播放器设置接口
 * 提供播放器配置相关的方法
 */
public interface PlayerSettings {
    /**
     * 设置音量
     * @param volume 音量值
     */
    public void setVolume(int volume);
    
    /**
     * 设置亮度
     * @param brightness 亮度值
     */
    public void setBrightness(int brightness);
    
    /**
     * 设置解码模式
     * @param mode 解码模式
     */
    public void setDecodeMode(int mode);
}
