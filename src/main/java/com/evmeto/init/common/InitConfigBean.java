/*
 * Serializable holder, filled by fastjson from the keys appInitItems and configInitItems, for the
 * lists of app and config initialisation entries.
 */
package com.evmeto.init.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmeto.init.common.app.AppInitItem;
import com.evmeto.init.common.config.ConfigInitItem;

import java.io.Serializable;
import java.util.List;

public class InitConfigBean implements Serializable {
    @JSONField(name = "appInitItems")
    public List<AppInitItem> appInitItems;
    @JSONField(name = "configInitItems")
    public List<ConfigInitItem> configInitItems;
}
