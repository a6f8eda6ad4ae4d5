/*
 * Holds process-wide app state in one lazily created instance: a readiness flag, whether the app
 * is in the background (written by AppLifecycleTracker) and the channel recommendation.
 */
package app.startup;

import com.evmeto.module.base.model.ChannelRecommend;

/**
 * 应用状态持有者
 *
 * 功能：
 * 1. 管理应用的全局状态
 * 2. 存储频道推荐信息
 * 3. 维护应用的前后台状态
 */
public class AppStateHolder {

    public static AppStateHolder instance;
    
    public boolean ready;
    
    // 应用是否在后台
    public boolean inBackground;
    
    // 频道推荐信息
    public ChannelRecommend channelRecommend;

    public static final String KEY_ONE = "YOUR_APP_KEY_1";
    public static final String KEY_TWO = "YOUR_APP_KEY_2";

    /**
     * 获取单例实例
     *
     * @return AppStateHolder实例
     */
    public static AppStateHolder getInstance() {
        if (instance == null) {
            synchronized (AppStateHolder.class) {
                if (instance == null) {
                    // The null check is repeated inside the class lock, so a thread that waited on
                    // the lock does not create a second instance.
                    instance = new AppStateHolder();
                }
            }
        }
        return instance;
    }
}
