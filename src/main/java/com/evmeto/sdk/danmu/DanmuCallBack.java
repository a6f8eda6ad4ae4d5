package com.evmeto.sdk.danmu;

/**
 * 弹幕连接所需的参数与状态回调
 */
public interface DanmuCallBack {

    /**
     * 获取进入房间的房间号
     */
    String getRoomId();

    /**
     * 获得登陆的token
     */
    String getLoginToken();


    /**
     * 获得用户Id
     */
    String getUserId();

    /**
     * 获得登陆鉴权信息
     */
    String getLoginAuth();


    /**
     * 获得服务器类型
     */
    int getServerType();

    /**
     * 设置当前连接的房间号
     */
    void setRoomId(String roomId);

    /**
     * 获得设备Id
     */
    String getDeviceId();

    /**
     * 是否是调试模式
     */
    boolean isDebug();

    /**
     * 是否使用匿名登陆
     */
    boolean isAnonymous();


    /***
     *  socket连接的超时时间
     */
    int getConnectTimeout();

    /**
     * 获得当前设置的心跳时间
     */
    int getHeartbeatInterval();

    /**
     * 重置当前连接
     */
    void reset();

    /**
     * 没有缓存服务器时使用的默认服务器类型
     *
     * @return 2-UDP模式 3-TCP模式
     */
    int getDanmuType();


    /**
     * @return 当前是否是连接成功的状态
     */
    boolean isConnected();
}
