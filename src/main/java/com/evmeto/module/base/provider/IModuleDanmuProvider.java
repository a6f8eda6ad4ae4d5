/*
 * Router-facing contract for sending danmu and for replacing or toggling a room's danmu list. It
 * declares no PATH constant, unlike its sibling providers.
 */
package com.evmeto.module.base.provider;

import com.evmeto.lib.dyrouter.api.IDYProvider;

import java.util.List;
import java.util.Map;

/**
 * Danmu module provider interface
 */
public interface IModuleDanmuProvider extends IDYProvider {
    
    void sendDanmu(String content);
    
    void updateDanmuList(String roomId, List<Map<String, String>> danmuList);
    
    void setDanmuEnabled(String roomId, boolean enabled);
}
