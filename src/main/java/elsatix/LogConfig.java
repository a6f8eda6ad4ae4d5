package elsatix;

import app.logupload.UploadConfig;

/**
 * Values read by ElsaTix and PushLogListener. getLogLevel is a resume-count threshold, not a log
 * severity.
 */
public interface LogConfig {
    //推送标签的前缀
    String getFilePrefix();
    //触发日志上传的推送消息类型
    String getProductId();
    String getExtra();
    //Activity恢复次数达到该值后开始日志上报
    int getLogLevel();
    void setLogListener(UploadConfig uploadConfig);

    //设备IP，随日志上报
    String getDeviceIp();
}
