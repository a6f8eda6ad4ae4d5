package app.live.view;

import mvp.MvpView;

import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

public interface RtmpStreamContract {
  /**
   * setUrl and setBackupUrl each take the bitrate paired with their address. The start, stop,
   * pause and reconnect methods are commands, while onRtmpStart and onRtmpStop report stream
   * state.
   */
  interface RtmpView extends MvpView {
    /**
     * 设置流地址
     *
     * @param rate  下发的码率
     * @param rtmp_url 流地址
     */
    void setUrl(int rate, String rtmp_url);

    /**
     * 设置备用流地址
     *
     * @param rate      下发的码率
     * @param backupUrl 备用流地址
     */
    void setBackupUrl(int rate, String backupUrl);

    /**
     * 设置房间信息
     */
    void setRtmpInfo(RoomRtmpInfo rtmpInfo);

    /**
     * 播放视频
     */
    void startPlayer();

    /**
     * 停止播放视频
     */
    void stopPlayer();

    /**
     * 暂停视频解码
     */
    void pausePlayer();

    /**
     * 重新链接视频连接
     */
    void reconnect();

    /**
     * rtmp视频流开始播放
     */
    void onRtmpStart();

    /**
     * rtmp视频流停止播放
     */
    void onRtmpStop();
  }

  /**
   * 拉流回调
   */
  interface RtmpListener {
  }
}
