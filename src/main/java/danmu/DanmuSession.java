package danmu;

/**
 * State and identity of one danmu connection, queried by the connection manager and callers.
 */
public interface DanmuSession {

    /**
     * 返回登陆 uid
     */
    String getUid();

    /**
     * 返回登陆 tk
     */
    String getToken();

    /**
     * 返回当前房间号
     */
    String getRoomId();

    /**
     * 弹幕服务器如果不止一个就使用这个index
     *
     * @return 连接 服务器列表 的第几个
     */
    int getServerIndex();

    /**
     * 返回连接的类型
     */
    int getType();

    /**
     * 返回协议版本
     */
    int getProtocolVersion();

    /**
     * 是否已经登陆
     */
    boolean isLoggedIn();

    /**
     * 是否已连接
     */
    boolean isConnected();

    /**
     * 连接的服务器地址
     */
    String getCurrentHost();

    /**
     * 获得重试次数
     */
    int getRetryCount();

    /**
     * 是否重连中 底层重试中
     */
    boolean isReconnecting();

    /**
     * 返回deviceid
     */
    String getDeviceId();

    /**
     * 调用会导致一次重连
     */
    void reconnect();

    /**
     * 获取当前连接服务器
     */
    String getServerAddress();

    /**
     * Changes only the room this session reports; it does not reconnect on its own.
     */
    void setRoomId(String roomId);
}
