package app.danmaku;

import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.model.UserInfo;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.sdk.danmu.bean.DanmuServerInfo;

import danmu.BaseDanmuClient;
import danmu.ConnectionChecker;

import java.util.List;

/**
 * The danmu client of one room screen: connects to the room's danmu servers and answers the
 * connection manager with the logged-in user's credentials.
 */
public class DanmakuCache extends BaseDanmuClient {

    public final int roomType;
    public String roomId;
    public int serverIndex;

    public DanmakuCache(int roomType) {
        this.roomType = roomType;
    }

    private UserInfo getUser() {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider == null || !userProvider.isLogin()) {
            return null;
        }
        return userProvider.getUserInfo();
    }

    /**
     * Connects to the room's servers; an unchanged room with an active connection stays as it is.
     */
    public void updateServers(String roomId, List<DanmuServerInfo> servers) {
        this.roomId = roomId;
        connect(roomId, servers);
    }

    /**
     * Leaves the room's connection; with release the manager also drops this client.
     */
    public void update(String roomId, boolean release) {
        login(roomId, release);
    }

    public void reset() {
        disconnect();
    }

    @Override
    public String getUid() {
        UserInfo user = getUser();
        return user == null ? "" : user.username;
    }

    @Override
    public String getToken() {
        UserInfo user = getUser();
        return user == null ? "" : user.longTokenId;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public int getServerIndex() {
        return serverIndex;
    }

    @Override
    public int getType() {
        return roomType;
    }

    @Override
    public boolean isLoggedIn() {
        return ConnectionChecker.isConnected();
    }

    /**
     * Whether a user is logged in, so the login carries credentials.
     */
    @Override
    public boolean isConnected() {
        return getUser() != null;
    }

    @Override
    public String getCurrentHost() {
        return connectManager == null ? "" : connectManager.serverIps;
    }

    @Override
    public int getRetryCount() {
        return connectManager == null ? 0 : connectManager.retryCount;
    }

    @Override
    public boolean isReconnecting() {
        return getRetryCount() > 0;
    }

    @Override
    public String getDeviceId() {
        UserInfo user = getUser();
        return user == null ? "" : user.shortToken;
    }

    /**
     * The manager dropped the connection; a new one comes with the next updateServers.
     */
    @Override
    public void reconnect() {
        serverIndex = 0;
    }

    @Override
    public String getServerAddress() {
        UserInfo user = getUser();
        return user == null || TextUtils.isEmpty(user.bizType) ? "" : user.bizType;
    }

    @Override
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
