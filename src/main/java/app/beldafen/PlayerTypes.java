package app.beldafen;

/**
 * 播放器类型
 */

public class PlayerTypes {
    // 播放器
    public final static String TYPE_PLAYER = "player";

    // 移动端播放器
    public final static String TYPE_MOBILE_PLAYER = "mobile_player";

    // 音频播放器
    public final static String TYPE_AUDIO_PLAYER = "audio_player";

    // 回放
    public final static String TYPE_VOD = "vod";

    // 回放列表
    public final static String TYPE_VOD_LIST = "vod_list";
}
