/*
 * Creates a DanmakuCache on first need and uses it either to connect to a room's servers or to
 * send text through a DanmakuHelper. setDanmuEnabled passes the room id and foreground flag to
 * login and then clears the field, so the next update or send builds a new client.
 */
package com.evmeto.liveplayer.danmu;

import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.liveplayer.danmu.utils.DanmakuHelper;
import com.evmeto.module.base.provider.IModuleDanmuProvider;
import com.evmeto.sdk.danmu.bean.DanmuServerInfo;

import app.danmaku.DanmakuCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route
public class ModuleDanmuProvider implements IModuleDanmuProvider {

    public DanmakuCache danmuClient;
    public DanmakuHelper danmakuHelper;

    @Override
    public void updateDanmuList(String rid, List<Map<String, String>> danmuServerList) {
        if (danmuClient == null) {
            danmuClient = new DanmakuCache(1);
        }
        List<DanmuServerInfo> dss = new ArrayList<>();
        // Each map becomes one DanmuServerInfo. A missing "port" or "ip" key passes null to the
        // setter, and a null list throws here.
        for (Map<String, String> danmuServerInfo : danmuServerList) {
            DanmuServerInfo info = new DanmuServerInfo();
            info.setPort(danmuServerInfo.get("port"));
            info.setIp(danmuServerInfo.get("ip"));
            dss.add(info);
        }
        danmuClient.connect(rid, dss);
    }

    @Override
    public void setDanmuEnabled(String rid, boolean isOnForeground) {
        if (danmuClient != null) {
            danmuClient.login(rid, isOnForeground);
            danmuClient = null;
        }
    }

    @Override
    public void sendDanmu(String content) {
        if (danmuClient == null) {
            danmuClient = new DanmakuCache(1);
        }
        if (danmakuHelper == null) {
            // The helper is created once and holds the client that is current at that moment.
            danmakuHelper = new DanmakuHelper(danmuClient, null);
        }
        danmakuHelper.sendDanmaku(content);
    }
}
