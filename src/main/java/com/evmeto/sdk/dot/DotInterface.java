package com.evmeto.sdk.dot;

import com.evmeto.sdk.dot.player.PlayerDot;

import java.util.HashMap;
import java.util.List;

/**
 * Host-supplied environment for dot uploads: URLs, identity fields, encoding and logging.
 */
public interface DotInterface {

    String APP_EXIT_DOT_SAVE_KEY = "app_exit_dot_save";

    String getCommonUploadUrl();//普通打点上传URL

    String getKeyUploadUrl();//关键点上传URL

    /**
     * Target for ApmPointManager uploads.
     */
    String getApmUploadUrl();
    String getEdgeUploadUrl();//边缘打点上传URL

    String getAppVersion();

    String getDeviceId();

    String getDeviceInfo();//设备信息

    String getNetworkType();//网络类型

    String getUserId();

    String getRoomId();

    String getChannelCode();

    String getSessionId();

    long getTimestamp();

    HashMap<Integer, Object> getExtraParams();

    List<String> getPendingKeys();

    void setPendingKeys(List<String> value);

    /**
     * Its result is posted as the "multi" form value by both ApmPointManager and the BaseDotEvent
     * subclasses.
     */
    String encodeDots(List<Dot> dots);

    String encodePlayerDots(List<PlayerDot> dots);


    void setChannelCode(String channelCode);

    /**
     * 是否为调试模式
     */
    boolean isDebugMode();

    /**
     * 上报事件
     */
    void reportEvent(HashMap<Integer, Object> params);

    /**
     * 输出日志内容
     *
     * @param tag     日志标签
     * @param content 日志内容
     */
    void logMessage(String tag, String content);

    /**
     * Setting an empty value through DYRoomInfoDotManager never reaches PointManager.
     */
    void setRoomId(String roomId);

    String getParamValue(String key);
}
