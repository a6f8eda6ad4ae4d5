/*
 * Three class names and three method names held as string constants. The code here only declares
 * them and does not load, look up or call anything.
 */
package app.config4;

public interface InitTaskNames {

    String CONFIG_INIT_TASK_CLASS = "com.evmeto.init.api.config.ConfigInitTask";

    String CONFIG_INIT_METHOD = "injectConfigInitItemList";

    String APP_INIT_TASK_CLASS = "com.evmeto.init.api.app.AppInitTask";

    String APP_INIT_METHOD = "injectAppInitItemList";

    String CONFIG_INIT_P_TASK_CLASS = "com.evmeto.init.api.configp.ConfigInitPTask";

    String START_CONFIG_ITEMS_METHOD = "injectStartConfigItemsList";
}
