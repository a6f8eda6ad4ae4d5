/*
 * Manages one shared danmu server connection through DanmuNativeClient. attach creates the single
 * instance and binds a DanmuSession, then connect picks up to three servers and starts the native
 * connection. Replies come back through the PelsaTia solver methods. Errors post MSG_RECONNECT or
 * MSG_CONNECT_APPA to the handler, and reconnect then picks from the given servers, a random Appa
 * server, or the built-in port list. retryCount, appaMode, inQueue, banned, roomId, connectType
 * and the serverIps/serverPorts strings are plain shared fields with no locking.
 */
package com.evmeto.sdk.danmu;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.context.AppConfig;
import app.util.AppInfoUtils;
import app.util.ChannelUtils;
import app.util.NumberUtils;
import app.logger.AppLog;
import app.config.ServerTime;
import app.config.ServerSetting;

import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.sdk.danmu.bean.AppaServerInfo;
import com.evmeto.sdk.danmu.bean.DanmuServerInfo;
import com.evmeto.sdk.danmu.bean.ErrorBean;
import com.evmeto.sdk.danmu.bean.LoginQueueResBean;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.sdk.danmu.bean.UserDanmuConfigBean;
import com.evmeto.sdk.danmu.bean.VideoError;
import com.evmeto.sdk.danmu.bean.VideoLoginRes;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import danmu.ConnectionChecker;
import danmu.DanmuConfigHolder;
import danmu.DanmuNativeClient;
import danmu.DanmuSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import pelsatia.PelsaTiaDispatcher;

/**
 * 弹幕服务器连接类
 */
@InjectPelsaTiaClient
public class DanmuConnectManager {


    /**
     * 弹幕服务器默认IP
     */
    public static final String DEFAULT_SERVER_IP = "203.0.113.10";

    /**
     * Ten ports. initDefaultServers makes one server per port, and pickRandomServer draws its
     * index with nextInt(10), which matches this count.
     */
    public static final String[] DEFAULT_PORTS = new String[]{"10010", "10011", "10012", "10013", "10014",
            "10015", "10016", "10017", "10018", "10019"};//自定义端口用于作为备用服务器

    public static final int MODE_DEFAULT = 0;

    public static final int MODE_APPA = 1;

    // 房间相关连接
    public int connectType;

    /**
     * Updated only by connect, once the network and server checks pass. restart and disconnect
     * read it back.
     */
    public String roomId;
    /********************** 分配服务器信息 ****************************/
    public List<DanmuServerInfo> serverList;

    /**
     * Rebuilt whenever reconnect falls back to default servers, so the host reflects the current
     * ServerSetting value.
     */
    public List<DanmuServerInfo> defaultServers;

    public String serverIps;
    public String serverPorts;
    /**
     * Reset by connect and by successful logins, and incremented once per reconnect call before
     * any other check, so failed attempts count too.
     */
    public int retryCount;// 重试次数


    public static final String TAG = "DanmuConnectManager";

    /**
     * 最大重连次数
     */
    public static final int MAX_RETRY_COUNT = 7;

    /**
     * 排队中
     */
    public boolean inQueue = false;

    /**
     * 被禁用
     */
    public boolean banned = false;

    public static final int MSG_RECONNECT = 1635;
    public static final int MSG_CONNECT_APPA = 1636;

    /**
     * Set when reconnect uses an Appa server. While it is true, a later MSG_CONNECT_APPA falls
     * through to the normal server list, which clears it again.
     */
    public boolean appaMode = false;

    public boolean useDefaultServers = false;

    /**
     * Must be set before connect, which returns at once without it. applySwitches and
     * buildConnectParams dereference it.
     */
    public DanmuSession callback;

    public DanmuServerInfo lastServer;

    /****************************************************************/

    public CountDownTimer queueTimer;

    /**
     * Created with the no-arg Handler constructor, so it is bound to the Looper of the thread that
     * builds the manager, and reconnect runs there.
     */
    public Handler handler;

    public DanmuNativeClient danmuClient;

    public DanmuConfigHolder serverConfigProvider;

    /**
     * The single instance, created lazily by attach.
     */
    public static DanmuConnectManager instance = null;


    public DanmuConnectManager() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RECONNECT:
                        reconnect(false);
                        break;
                    case MSG_CONNECT_APPA:
                        reconnect(true);
                        break;
                    default:
                        break;
                }
            }
        };
        danmuClient = DanmuNativeClient.getInstance(AppConfig.application);
        serverConfigProvider = DanmuConfigHolder.getInstance();
        initDefaultServers();
    }


    /**
     * Synchronized, so two first calls cannot create two instances. Each attach replaces the
     * callback and then drops any current connection; resetState inside disconnectClient calls
     * reconnect() on the new callback.
     */
    public synchronized static DanmuConnectManager attach(DanmuSession callback) {
        if (instance == null) {
            instance = new DanmuConnectManager();
        }
        instance.setCallback(callback);
        instance.disconnectClient();
        return instance;
    }


    private void setCallback(DanmuSession callback) {
        this.callback = callback;
    }


    /**
     * Returns null while ConnectionChecker is not active, so connect treats any non-null room as
     * new and connects again.
     */
    private String getCurrentRoomId() {
        if (ConnectionChecker.isActive()) {
            return roomId;
        }
        return null;
    }


    /**
     * 随机数计算选择默认服务器
     *
     * @return
     */
    private DanmuServerInfo pickRandomServer() {

        // Redraws until the pick differs from lastServer, so two picks in a row never return the
        // same entry. This relies on the list holding at least two unequal servers.
        DanmuServerInfo serverInfo = defaultServers.get(new Random().nextInt(10));
        while (serverInfo.equals(lastServer)) {
            serverInfo = defaultServers.get(new Random().nextInt(10));
        }
        lastServer = serverInfo;
        return lastServer;
    }


    /**
     * 初始化默认服务器
     */
    private void initDefaultServers() {
        // Replaces the list instead of appending, so repeated calls keep exactly one entry per
        // port.
        defaultServers = new ArrayList<>();
        for (String port : DEFAULT_PORTS) {
            DanmuServerInfo defaultServer = new DanmuServerInfo();
            // With the host setting (rush.server) set, the built-in servers are on that host, like the other fixed addresses.
            defaultServer.setIp(ServerSetting.get() == null ? DEFAULT_SERVER_IP : java.net.URI.create(ServerSetting.get()).getHost());
            defaultServer.setPort(port);
            defaultServers.add(defaultServer);
        }
    }

    /**
     * 重置状态
     */
    private void resetState() {
        // Clears the queue and ban flags and stops any queue countdown. The callback is notified
        // last, after the state it may read has been cleared.
        inQueue = false;
        banned = false;
        if (queueTimer != null) {
            queueTimer.cancel();
        }
        if (callback != null) {
            callback.reconnect();
        }
    }


    /****************
     * 按连接类型生成开关值并下发连接参数
     ****************************/
    private void applySwitches() {
        // The switch array always has three entries. Only type 1 derives them from the callback:
        // for example, reconnecting but not logged in gives {0, 1, 0}. Type 5 sends all ones, and
        // every other type sends all zeros.
        HashMap<String, String> config = buildConnectParams(roomId, connectType);
        int[] switches = null;
        if (connectType == 1) {
            switches = new int[3];
            switches[0] = 0;
            switches[1] = callback.isReconnecting() ? 1 : 0;
            switches[2] = callback.isLoggedIn() ? 1 : 0;
        } else if (connectType == 2) {
            switches = new int[]{0, 0, 0};
        } else if (connectType == 5) {
            switches = new int[]{1, 1, 1};
        } else {
            switches = new int[]{0, 0, 0};
        }
        danmuClient.sendMessage(config, switches);

        // Joins the switch values without separators for the log, so {0, 1, 0} is logged as "010".
        StringBuffer temp = new StringBuffer();
        for (int i : switches) {
            temp.append("" + i);
        }
        AppLog.logError("xxx", "自动开关值：" + temp.toString());
    }


    /**
     * Messages are cleared and the state recorded only when the checker is not already stopped.
     * resetState runs either way, and any exception is printed and swallowed.
     */
    private void disconnectClient() {
        try {
            if (danmuClient != null) {
                if (!ConnectionChecker.isStopped()) {
                    ConnectionChecker.recordState(13);
                    danmuClient.clearMessages();
                }
            }
            resetState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers with the dispatcher on every call so replies reach the solver methods. retryCount
     * is reset even when nothing else changes.
     */
    public void connect(String roomId, List<DanmuServerInfo> serverList, int connectType) {
        if (this.callback == null) {
            return;
        }
        PelsaTiaDispatcher.getInstance().register(this);
        this.retryCount = 0;
        String retryId = getCurrentRoomId();
        // A call for the same room and connect type while active does nothing beyond the reset
        // above; only a change starts a new connection.
        if (!TextUtils.equals(retryId, roomId) || this.connectType != connectType) {
            disconnectClient();

            if (!DYNetUtils.isNetworkAvailable()) {
                AppLog.logInfoWithTag(TAG, "connect danmu failed, network disconnect");
                return;
            }

            if (serverList == null || serverList.isEmpty()) {
                AppLog.logInfoWithTag(TAG, "connect danmu failed, server info is empty");
                return;
            }

            this.serverList = serverList;
            // selectServers also fills serverIps and serverPorts, which the start log below
            // prints.
            List<DanmuServerInfo> servers = selectServers(serverList, 3, true);
            String[] ips = new String[servers.size()];
            int[] ports = new int[servers.size()];

            for (int i = 0; i < servers.size(); i++) {
                ips[i] = servers.get(i).getIp();
                ports[i] = NumberUtils.toInt(servers.get(i).getPort());
            }

            // Fresh connections always start on the given server list, never on Appa or default
            // servers.
            appaMode = false;
            useDefaultServers = false;
            this.connectType = connectType;
            this.roomId = roomId;

            applySwitches();

            AppLog.logInfoWithTag(TAG, "start connect danmu " + serverIps + ":" + serverPorts);
            ConnectionChecker.recordState(11);
            // The final argument is the retry count, which is 0 for a fresh connect and retryCount
            // on reconnects.
            danmuClient.sendChatMessageEx(AppConfig.application, ips, ports,
                    ServerTime.getCurrentServerTime(), 0);
        }
    }

    /**
     * 分发重试消息
     */
    private void dispatchRetryMessage() {
        // With Appa servers configured, the Appa reconnect is posted at once; otherwise a normal
        // reconnect is posted after 5000 ms.
        List<AppaServerInfo> list = serverConfigProvider.getServerList();
        if (list != null && list.size() > 0) {
            handler.sendEmptyMessage(MSG_CONNECT_APPA);
        } else {
            handler.sendEmptyMessageDelayed(MSG_RECONNECT, 5 * 1000);
        }
    }


    /**
     * 重连逻辑，由 handler 调用
     */
    private void reconnect(boolean fromHandler) {

        // Trace: calls made with retryCount 0 to 4 use normal or Appa servers, and calls with 5
        // and 6 use the default servers. The call that finds 7 returns, so there are at most seven
        // attempts per connect.
        if (retryCount >= MAX_RETRY_COUNT) {
            return;
        }

        if (retryCount >= 5) {
            useDefaultServers = true;
        } else {
            useDefaultServers = false;
        }
        retryCount++;

        if (serverList == null || serverList.isEmpty()) {
            AppLog.logInfoWithTag(TAG, "reConnect failed, danmu servers info is empty");
            return;
        }

        if (danmuClient == null) {
            return;
        }


        List<DanmuServerInfo> servers = new ArrayList<>();
        List<AppaServerInfo> appaServers = serverConfigProvider.getServerList();
        if (useDefaultServers) {
            initDefaultServers(); // on the host the setting names now (it may be set after this manager was made)
            servers = selectServers(defaultServers, 3, true);
            if (servers == null || servers.isEmpty()) {
                AppLog.logInfoWithTag(TAG, "reConnect failed, serverInfo error");
                return;
            }
        } else if (fromHandler && !appaMode && appaServers != null && appaServers.size() > 0) {// 根据重试次数选择使用Appa还是正常服务器
            appaMode = true;
            // Math.random() is below 1, so the index is always within 0..size-1.
            int randomIndex = (int) (appaServers.size() * Math.random());
            AppaServerInfo serverInfo = appaServers.get(randomIndex);
            if (serverInfo == null || TextUtils.isEmpty(serverInfo.getDomain()) || TextUtils.isEmpty(serverInfo.getPort())) {
                AppLog.logInfoWithTag(TAG, "reConnect failed, serverInfo error");
                return;
            } else {
                // Set directly because selectServers is not called on this route, so the log shows
                // the Appa host and port.
                serverIps = serverInfo.getDomain();
                serverPorts = serverInfo.getPort();
                DanmuServerInfo danmuServer = new DanmuServerInfo();
                danmuServer.setIp(serverInfo.getDomain());
                danmuServer.setPort(serverInfo.getPort());
                servers.add(danmuServer);
            }
        } else {
            servers = selectServers(serverList, 3, true);
            if (servers == null || servers.isEmpty()) {
                AppLog.logInfoWithTag(TAG, "reConnect failed, serverInfo error");
                return;
            }
            appaMode = false;
        }

        String[] ips = new String[servers.size()];
        int[] ports = new int[servers.size()];
        AppLog.logInfoWithTag(TAG, "start reconnect danmu " + serverIps + ":" + serverPorts + " retry times:" + retryCount + " appaMode:" + appaMode);
        try {
            // Old messages are cleared and the switches and parameters re-sent before the new
            // server list goes to the client.
            danmuClient.clearMessages();
            applySwitches();

            for (int i = 0; i < servers.size(); i++) {
                ips[i] = servers.get(i).getIp();
                ports[i] = NumberUtils.toInt(servers.get(i).getPort());
            }

            ConnectionChecker.recordState(11);
            danmuClient.sendChatMessageEx(AppConfig.application,
                    ips, ports, ServerTime.getCurrentServerTime(), retryCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the stored room, server list and type, and connect resets retryCount to 0.
     */
    public void restart() {
        disconnectClient();
        connect(roomId, serverList, connectType);
    }

    /**
     * 断开弹幕服务器
     *
     * @param roomId
     * @param connectType
     * @param isRemoveCallbackRef
     * @param callback
     */
    public void disconnect(String roomId, int connectType, boolean isRemoveCallbackRef, DanmuSession callback) {
        // Acts only when the room and type match the current connection, so a stale disconnect
        // from an earlier room leaves the current one alone.
        if (TextUtils.equals(roomId, this.roomId) && connectType == this.connectType) {
            try {

                if (danmuClient != null) {
                    if (!ConnectionChecker.isStopped()) {
                        danmuClient.clearMessages();
                        ConnectionChecker.recordState(13);
                    }
                }
                if (isRemoveCallbackRef) {
                    // The callback is dropped only if the caller still owns it. Dropping it before
                    // resetState means a removed callback does not get reconnect().
                    if (this.callback == callback) {
                        this.callback = null;
                    }
                }
                resetState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 构建弹幕连接参数
     *
     * @param roomId
     * @return
     */
    private HashMap<String, String> buildConnectParams(String roomId, int connectType) {
        // Credentials stay empty strings unless the session is connected and connectType is not 7.
        // A null jwt is turned into an empty string before it goes in the map.
        String userName = "";
        String token = "";
        String address = "";
        String deviceId = "";
        String jwt = "";

        if (callback.isConnected() && connectType != 7) {
            userName = callback.getUid();
            token = callback.getToken();
            address = callback.getServerAddress();
            deviceId = callback.getDeviceId();
            jwt = callback.getRoomId();
        }

        if (jwt == null) {
            jwt = "";
        }

        boolean isVideoOnDemand = false;
        if (connectType == 4) {
            isVideoOnDemand = true;
        }

        UserDanmuConfigBean serverConfig = serverConfigProvider.getDanmuConfig();

        HashMap<String, String> map = new HashMap<>();
        map.put("clienttype", String.valueOf(callback.getRetryCount()));
        map.put("servertype", String.valueOf(callback.getServerIndex()));
        map.put("vsrctype", String.valueOf(callback.getProtocolVersion()));
        map.put("app_version", String.valueOf(AppInfoUtils.getVersionCode()));
        map.put("deviceid", callback.getCurrentHost());
        map.put("username", userName);
        map.put("password", "");
        map.put("roomid", roomId);
        map.put("ltkid", token);
        map.put("biz", address);
        map.put("stk", deviceId);
        // Sent as "1" for connect type 4 and as an empty string for every other type.
        map.put("isVideoOnDemand", isVideoOnDemand ? "1" : "");
        // Both limits fall back to "0" when DanmuConfigHolder has no config.
        map.put("hostdanmulimit", serverConfig == null ? "0" : serverConfig.getDanmuThreshold());
        map.put("hostgiftlimit", serverConfig == null ? "0" : serverConfig.getGiftThreshold());
        map.put("nAndroidFastChannel", ChannelUtils.getChannelId());
        map.put("jwt", jwt);

        return map;
    }

    /**
     * Ignored while stopped, queued or banned. The pending reconnect messages are removed first,
     * so each error leaves at most the one retry it posts.
     */
    @InjectPelsaTiaSolver(value = "error", mainThread = false)
    public void onConnectError(ErrorBean bean) {
        if (ConnectionChecker.isStopped()) {
            return;
        }

        // 排队期间不处理错误消息
        if(inQueue){
            return;
        }

        // 被禁用，不主动触发重连
        if(banned){
            return;
        }

        if (bean != null) {
            AppLog.logError(TAG, "danmmu connect error, errorCode=" + bean.getCode() + " roomId=" + roomId + " ip=" + serverIps + " port=" + serverPorts);
        }
        ConnectionChecker.recordState(16);

        handler.removeMessages(MSG_RECONNECT);
        handler.removeMessages(MSG_CONNECT_APPA);


        // Empty message: an Appa code with Appa servers posts MSG_CONNECT_APPA, and any other code
        // reconnects at once. Non-empty message: 443 goes through dispatchRetryMessage, 59 records
        // state only, 267 sets banned, and other codes retry only when isAppaErrorCode accepts
        // them.
        if (TextUtils.isEmpty(bean.getMessage())) {
            if (!isAppaErrorCode(bean.getCode())) {
                handler.sendEmptyMessage(MSG_RECONNECT);
            }
        } else {
            if (bean.getCode().equals("443")) {
                dispatchRetryMessage();
            } else if (bean.getCode().equals("59")) {
                ConnectionChecker.recordState(17);
            } else if (bean.getCode().equals("267")) {
                // Stays set until resetState, so later errors trigger no reconnect until the next
                // attach, connect change or disconnect.
                banned = true;
            } else {
                isAppaErrorCode(bean.getCode());
            }
        }
    }

    @InjectPelsaTiaSolver(value = "loginres", mainThread = false)
    public void onRoomLogin(RoomBean roomBean) {
        if (ConnectionChecker.isStopped()) {
            return;
        }
        // Server type 100 records a different state and keeps retryCount; every other type counts
        // as a successful login and resets it.
        if (roomBean.getPelsaTiaJniServerType() == 100) {
            ConnectionChecker.recordState(18);
        } else {
            ConnectionChecker.recordState(12);
            retryCount = 0;
        }
    }

    @InjectPelsaTiaSolver(value = "vloginres", mainThread = false)
    public void onVideoLogin(VideoLoginRes res) {
        retryCount = 0;
        ConnectionChecker.recordState(12);
    }

    @InjectPelsaTiaSolver(value = "verr", mainThread = false)
    public void onVideoError(VideoError error) {
        ConnectionChecker.recordState(16);

        // Empty ec reconnects at once and 443 reconnects after 5000 ms; 59 and other codes post no
        // retry. Unlike onConnectError, this handler does not check the stopped, queue or ban
        // state.
        if (TextUtils.isEmpty(error.getEc())) {
            handler.sendEmptyMessage(MSG_RECONNECT);
        } else {
            if (error.getEc().equals("443")) {
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, 5 * 1000);
            } else if (error.getEc().equals("59")) {
                ConnectionChecker.recordState(17);
            }
        }
    }

    /**
     * Runs on the main thread, because the injector posts it there and the timer's callbacks need
     * a Looper.
     */
    @InjectPelsaTiaSolver("lsas")
    public void onLoginQueue(final LoginQueueResBean lsas) {
        if (lsas == null || TextUtils.isEmpty(lsas.getQueueTime())) {
            return;
        }

        inQueue = true;

        if (queueTimer != null) {
            queueTimer.cancel();
        }
        // Example: a queue time of "10" gives 10 × 1000 + 1200 = 11200 ms, ticking every 1000 ms.
        // A new queue message cancels the previous timer first.
        queueTimer = new CountDownTimer(NumberUtils.toInt(lsas.getQueueTime()) * 1000 + 1200, 1000) {

            @Override
            public void onFinish() {
                restart();
                inQueue = false;
                callback.setRoomId("0");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division. With 11200 ms left, 11200 / 1000 − 1 shows
                // 10, so the countdown starts at the queue time sent by the server.
                String second = "" + ((int) millisUntilFinished / 1000 - 1);
                callback.setRoomId(second);
            }
        }.start();
    }

    /**
     * Returns true, and posts an Appa reconnect, only when Appa servers exist and the code is one
     * of the five listed. Otherwise it posts nothing and returns false.
     */
    private boolean isAppaErrorCode(String errorCode) {
        List<AppaServerInfo> list = serverConfigProvider.getServerList();
        if (list != null && list.size() > 0 && ("443".equals(errorCode) || "444".equals(errorCode) || "5002".equals(errorCode) || "5003".equals(errorCode) || "5004".equals(errorCode))) {
            handler.sendEmptyMessage(MSG_CONNECT_APPA);
            return true;
        }
        return false;
    }


    public void sendRoomRequest(String funcId, int operationCount, int needReqRes, long userId) {
        danmuClient.sendChatMessage(funcId, operationCount, needReqRes, userId);
    }

    /**
     * 选择服务器
     *
     * @param serverList
     * @param maxNum
     * @param isRandom
     * @return
     */
    private List<DanmuServerInfo> selectServers(List<DanmuServerInfo> serverList, int maxNum, boolean isRandom) {
        // Returns null for a null or empty list, so callers check for null as well as empty.
        List<DanmuServerInfo> servers = null;
        if (serverList == null || serverList.isEmpty()) {
            return null;
        }

        if (isRandom) {
            servers = new ArrayList<>();
            // Draws random entries and skips duplicates (by equals) until it has min(size,
            // maxNum). From five servers with maxNum 3, it returns three distinct ones in random
            // order.
            while (servers.size() < serverList.size() && servers.size() < maxNum) {
                int randomIndex = (int) (serverList.size() * Math.random());
                DanmuServerInfo serverInfo = serverList.get(randomIndex);
                if (!servers.contains(serverInfo)) {
                    servers.add(serverInfo);
                }
            }
        } else {
            // subList returns a view backed by the caller's list, not a copy.
            servers = serverList.subList(0, Math.min(maxNum, serverList.size()));
        }

        StringBuilder ips = new StringBuilder();
        StringBuilder ports = new StringBuilder();
        for (int i = 0; i < servers.size(); i++) {
            ips.append(servers.get(i).getIp());
            ports.append(servers.get(i).getPort());
            if (i != servers.size() - 1) {
                ips.append(",");
                ports.append(",");
            }
        }

        // Example: a:1 and b:2 become serverIps "a,b" and serverPorts "1,2", kept for the log
        // lines.
        serverIps = ips.toString();
        serverPorts = ports.toString();
        return servers;
    }

    /**
     * Passes the list straight to the client's filter; any exception is printed and swallowed.
     */
    public void sendRaw(String[] tlist) {
        try {
            danmuClient.setFilter(tlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
