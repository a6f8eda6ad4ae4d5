package com.evmeto.sdk.danmu;

import com.evmeto.sdk.danmu.bean.AppaServerInfo;
import com.evmeto.sdk.danmu.bean.UserDanmuConfigBean;

import java.util.List;

/**
 * Process-wide holder for the cached server list and the user danmu settings. Both stay null until
 * their setters run, and the getters return whatever was last set.
 */
public class DanmuConfig {
    private static DanmuConfig instance;

    private List<AppaServerInfo> serverList;

    public UserDanmuConfigBean getUserConfig() {
        return userConfig;
    }


    public void setUserConfig(UserDanmuConfigBean userConfig) {
        this.userConfig = userConfig;
    }

    private UserDanmuConfigBean userConfig;


    private DanmuConfig() {

    }

    public static DanmuConfig getInstance() {
        if (DanmuConfig.instance == null) {
            DanmuConfig.instance = new DanmuConfig();
        }
        return DanmuConfig.instance;
    }


    /**
     * Keeps the caller's list reference as is, so later changes to that list show through here.
     */
    public void setServerList(List<AppaServerInfo> list) {
        this.serverList = list;

    }

    public List<AppaServerInfo> getServerList() {
        return serverList;
    }

}
