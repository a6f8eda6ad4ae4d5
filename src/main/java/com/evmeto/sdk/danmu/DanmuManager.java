package com.evmeto.sdk.danmu;

import com.evmeto.sdk.danmu.bean.DanmuServerInfo;

import java.util.List;

/**
 * Base for a danmu session. Subclasses supply the DanmuCallBack values, and every public call is
 * forwarded to the DanmuConnectManager built in the constructor.
 */
public abstract class DanmuManager implements DanmuCallBack {

    protected static int retryLimit = 28;

    //TCP模式
    protected static final int MODE_TCP = 3;

    protected static final int MODE_COMMON = 1;

    //UDP模式
    protected static final int MODE_UDP = 2;


    private static final int DEFAULT_HEARTBEAT = 28;

    //链接控制管理器
    private DanmuConnectManager connectManager;

    protected DanmuManager() {
        // Passes this object as the callback, so the connect manager can read room, token and
        // server type from the subclass.
        connectManager = DanmuConnectManager.getInstance(this);
    }


    public void connectServers(String roomId, List<DanmuServerInfo> servers) {
        connectManager.connectServers(roomId, servers, getServerType());
    }


    /**
     * 进入指定房间
     */
    public void connectRoom(String roomId, boolean shouldClose) {
        connectManager.connectRoom(roomId, getServerType(), shouldClose, this);
    }


    /**
     * 发送弹幕
     */
    public void sendChatMessage(String text, final int simpleStyle, final int gift, long sendTime) {
        connectManager.sendChatMessage(text, simpleStyle, gift, sendTime);
    }

    /**
     * 发送文本类型消息
     *
     * @param params 统一通过文本格式协议传递
     */
    public void sendCommands(String[] params) {
        // Any exception from sending is printed and swallowed, so callers get no failure signal.
        try {
            connectManager.sendCommands(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stop() {
        connectManager.stop();
    }


    /**
     * 没有缓存服务器时使用的默认服务器类型
     *
     * @return 2-UDP模式 3-TCP模式
     */
    @Override
    public int getDanmuType() {
        // Fallback when no cached server exists: 2 selects UDP under the DanmuCallBack contract,
        // and 3 would select TCP.
        return MODE_UDP;
    }
}
