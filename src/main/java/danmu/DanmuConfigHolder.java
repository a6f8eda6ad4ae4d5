/*
 * Process-wide holder, created lazily on first getInstance call, for the user's danmu config and
 * the server list. Setters replace the references and getters return them, so both stay null until
 * set.
 */
package danmu;

import com.evmeto.sdk.danmu.bean.AppaServerInfo;
import com.evmeto.sdk.danmu.bean.UserDanmuConfigBean;

import java.util.List;

public class DanmuConfigHolder {

    public UserDanmuConfigBean danmuConfig;
    public static DanmuConfigHolder instance;
    public List<AppaServerInfo> serverList;

    public static DanmuConfigHolder getInstance() {
        if (instance == null){

            instance = new DanmuConfigHolder();
        }
        return instance;
    }

    public void setServerList(List<AppaServerInfo> appaServerInfos) {

        // Stores the caller's list reference as-is; no copy is made, so later changes to that list
        // show through getServerList.
        serverList = appaServerInfos;
    }

    public UserDanmuConfigBean getDanmuConfig(){

        return danmuConfig;
    }

    public List<AppaServerInfo> getServerList() {
        return serverList;
    }

    public void setDanmuConfig(UserDanmuConfigBean danmuConfig){
        this.danmuConfig = danmuConfig;
    }


}
