/*
 * Fully qualified class names paired with method names, one pair each for the config, app and
 * configp init tasks, kept as plain strings.
 */
package com.evmeto.init.common;

public interface ModuleConsts {

    String configTaskClass = "com.evmeto.init.api.config.ConfigInitTask";
    String configInitListMethod = "injectConfigInitItemList";

    String appTaskClass = "com.evmeto.init.api.app.AppInitTask";
    String appInitListMethod = "injectAppInitItemList";

    String configPTaskClass = "com.evmeto.init.api.configp.ConfigInitPTask";
    String startConfigListMethod = "injectStartConfigItemsList";
}
