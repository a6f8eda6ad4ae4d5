/*
 * Feeds the base DanmuManager the login state and credentials from the routed IModuleUserProvider,
 * together with the room type given at construction and the device UUID.
 */
package com.evmeto.liveplayer.danmu;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.sdk.danmu.DanmuManager;

public class LiveDanmuManager extends DanmuManager {
    private int roomType;
    private IModuleUserProvider userProvider;

    public LiveDanmuManager(int roomType) {
        this.roomType = roomType;
        // The provider is resolved once here and used by every getter; the credential getters read
        // getUserInfo again on each call.
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
    }

    @Override
    public boolean isConnected() {
        return userProvider.isLogin();
    }

    @Override
    public String getLoginAuth() {
        return userProvider.getUserInfo().bizType;
    }

    @Override
    public String getLoginToken() {
        return userProvider.getUserInfo().longTokenId;
    }

    @Override
    public String getUserId() {
        return userProvider.getUserInfo().shortToken;
    }

    @Override
    public String getRoomId() {
        // Answers with the logged-in user's username field; the empty setRoomId override below
        // does not change it.
        return userProvider.getUserInfo().username;
    }

    @Override
    public int getServerType() {
        return roomType;
    }

    @Override
    public String getDeviceId() {
        return DYUUIDUtils.getUuid();
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public int getConnectTimeout() {
        return 0;
    }

    @Override
    public int getHeartbeatInterval() {
        // Server type 6 gives 3, and any other type gives the inherited retryLimit.
        if (getServerType() == 6) {
            return 3;
        } else {
            return retryLimit;
        }
    }

    @Override
    public boolean isAnonymous() {
        return false;
    }

    @Override
    public void setRoomId(String newRoomId) {
    }
}
