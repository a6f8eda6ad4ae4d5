/*
 * Lazily creates one shared manager that starts the SDK core once and forwards settings to it.
 * initialize prepares the environment, records whether this is the main process, and registers a
 * connector listener that reapplies the log printer and message callback on each state change. The
 * interface getters look up services and run initialization only when the first lookup returns
 * null. Settings go into AppEnv directly or, when it is not ready, as commands through the
 * Connector, and setConfig writes its values through applyConfig.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import dualsim.common.IKingCardInterface;
import dualsim.common.ILogPrint;
import dualsim.common.ISimInterface;
import dualsim.common.KcConfig;
import dualsim.common.PhoneInfoBridge;

import java.util.concurrent.atomic.AtomicBoolean;

import app.protocol.AppEnv;
import app.protocol.ConfigKeys;

/**
 * App 端 SDK 管理入口。
 * <p>
 * 负责配置下发、日志桥接、权限设置、服务连接回调注册等 App 侧操作，
 * 并提供 {@link ISimInterface} / {@link IKingCardInterface} 实例的获取。
 */
public final class SimSdkManager {
    /**
     * Set to true only at the end of a successful initialize; later calls return early.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    public volatile static SimSdkManager instance;
    public KcConfig config;
    public ILogPrint logPrinter;

    public static SimSdkManager getInstance() {
        if (instance == null) {
            synchronized (SimSdkManager.class) {
                if (instance == null) {
                    instance = new SimSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启用或禁用 SDK 内部日志输出。
     *
     * @param enabled true 启用日志，false 禁用
     */
    public static void setLogEnabled(boolean enabled) {
        Logger.setEnabled(enabled);
    }

    /**
     * 初始化 SDK（首次调用时初始化核心服务）。
     *
     * @param context 上下文
     * @return true 初始化成功
     */
    private synchronized boolean initSdk(Context context) {
        // Runs in plugin mode with no bridge; a bridge can still be given later through
        // setPhoneInfoBridge.
        return initialize(context, true, null);
    }

    /**
     * 获取 ISimInterface 实例。
     * <p>
     * 如果实例尚不可用，自动触发初始化流程后再获取。
     *
     * @param context 上下文
     * @return ISimInterface 实例
     */
    public final synchronized ISimInterface getSimInterface(Context context) {
        ISimInterface iface = ServiceLocator.getService(ISimInterface.class);
        if (iface == null) {
            initSdk(context);
            // If initialization fails the second lookup can still return null, so callers must
            // handle null.
            iface = ServiceLocator.getService(ISimInterface.class);
        }
        return iface;
    }

    /**
     * 获取 IKingCardInterface 实例。
     * <p>
     * 如果实例尚不可用，自动触发初始化流程后再获取。
     *
     * @param context 上下文
     * @return IKingCardInterface 实例
     */
    public final synchronized IKingCardInterface getKingCardInterface(Context context) {
        IKingCardInterface iface = ServiceLocator.getService(IKingCardInterface.class);
        if (iface == null) {
            initSdk(context);
            iface = ServiceLocator.getService(IKingCardInterface.class);
        }
        return iface;
    }

    /**
     * 断开与宿主服务的连接。
     */
    public final synchronized void stop() {
        try {
            Connector connector = ServiceLocator.getService(Connector.class);
            if (connector != null) {
                connector.disconnect();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置日志打印器。
     *
     * @param logPrinter 日志打印接口
     */
    public final void setLogPrinter(ILogPrint logPrinter) {
        this.logPrinter = logPrinter;
        // When AppEnv is not ready, a request and a command with fixed codes go through the
        // connector; with no connector only the local listener below is set.
        if (!AppEnv.isReady()) {
            Connector connector = ServiceLocator.getService(Connector.class);
            if (connector != null) {
                connector.sendRequest(7, 1073741826, new AbstractStub() {
                    @Override
                    public Object create() {
                        return new ConfigCache();
                    }
                });
                connector.sendCommand(7, 1073741827, new Bundle(), new Bundle());
            }
        }
        // Installed once; it reads the logPrinter field on every call, so later printers take
        // effect without a new listener, e.g. tag "KcInner" and message "x" print "[KcInner] x".
        // If another listener is already set, it is kept and this printer is not wired to Logger.
        if (Logger.getListener() == null) {
            Logger.setListener(new LogListener() {
                @Override
                public void log(int level, String tag, String message) {
                    try {
                        if (logPrinter != null) {
                            logPrinter.print(String.format("[%s] %s", tag, message));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 设置 SDK 运行参数。
     *
     * @param config 配置对象
     */
    public final synchronized void setConfig(KcConfig config) {
        this.config = config;
        // A null config is stored, but nothing is written to storage.
        if (config == null) return;

        Bundle bundle = new Bundle();
        // All keys are put, so applyConfig writes each number unless it equals the -1 sentinel.
        bundle.putLong("kingCardCheckInterval", config.kingCardCheckInterval);
        bundle.putLong("clearNetworkChangeInterval", config.clearNetworkChangeInterval);
        bundle.putLong("manuallyLoginExpiredTime", config.manuallyLoginExpiredTime);
        bundle.putBoolean("closeAutoClearCache", config.closeAutoClearCache);
        bundle.putBoolean("manualLoginFirst", config.manualLoginFirst);
        bundle.putInt("kingCardCheckRetryTimes", config.kingCardCheckRetryTimes);
        applyConfig(bundle);
    }

    /**
     * 设置基础通用信息提供者。
     *
     * @param bridge PhoneInfoBridge 实例
     */
    public final synchronized void setPhoneInfoBridge(PhoneInfoBridge bridge) {
        if (bridge != null) {
            Object buildVer = bridge.getInfo("build_version");
            if (buildVer != null) {
                DeviceInfo.setBuildVersion(String.valueOf(buildVer));
            }
        }
        // AppEnv receives the bridge even when it is null.
        AppEnv.setBridge(bridge);
    }

    /**
     * 设置应用权限状态。
     *
     * @param hasPermission 是否已获取权限
     */
    public final synchronized void setHasPermission(boolean hasPermission) {
        try {
            // When AppEnv is not ready, a missing connector throws inside the try, which also
            // skips the item store update; errors are only printed.
            if (AppEnv.isReady()) {
                AppEnv.setPermission(hasPermission);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasPermission", hasPermission);
                Connector connector = ServiceLocator.getService(Connector.class);
                connector.sendCommand(7, 1073741825, bundle, null);
            }
            ItemStore itemStore = ServiceLocator.getService(ItemStore.class);
            itemStore.setTitle(410017, String.valueOf(hasPermission));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final synchronized boolean initialize(Context context, boolean isPlugin, PhoneInfoBridge bridge) {
        // Repeat calls return true without touching the bridge or listeners.
        if (initialized.get()) {
            return initialized.get();
        }
        // On failure initialized stays false, so the next getter call tries again.
        if (!AppEnv.init(context, isPlugin)) {
            Logger.warn("KcInner", "kcsdk init failed");
            return false;
        }

        if (bridge != null) {
            Object buildVer = bridge.getInfo("build_version");
            if (buildVer != null) DeviceInfo.setBuildVersion(String.valueOf(buildVer));
        }

        // The main process is the one whose process name equals the package name.
        AppEnv.setMainProcess(context.getPackageName().equals(PermissionUtils.getProcessName(context)));
        StartupTracker.getInstance().start();

        try {
            CoreService coreService = ServiceLocator.getService(CoreService.class);
            if (coreService != null) {
                coreService.setMessageCallback(new MessageCallback() {
                    @Override
                    public void onMessage(String msg) {
                        Logger.debug("KcInner", "guid:" + msg);
                    }
                });
            }
        } catch (Throwable ignored) {
        }

        Connector connector = ServiceLocator.getService(Connector.class);
        // A Connector must be registered, since a null lookup throws out of initialize before
        // initialized is set. Each state change reapplies the printer and message callback on the
        // HandlerExecutor thread.
        connector.setStateListener(new Connector.StateListener() {
            @Override
            public void onStateChanged() {
                Logger.debug("KcInner", "[logprint] OnBackConnected");
                try {
                    ServiceLocator.getService(HandlerExecutor.class).post(new Runnable() {
                        @Override
                        public void run() {
                            ILogPrint logPrinter = SimSdkManager.this.logPrinter;
                            if (logPrinter != null) {
                                setLogPrinter(logPrinter);
                            }

                            CoreService coreService = ServiceLocator.getService(CoreService.class);
                            if (coreService != null) {
                                coreService.setMessageCallback(new MessageCallback() {
                                    @Override
                                    public void onMessage(String msg) {
                                        Logger.debug("KcInner", "guid:" + msg);
                                    }
                                });
                            }
                        }
                    }, "kcsdk_onconnected");
                } catch (Throwable ignored) {
                }
            }
        });

        if (bridge == null) {
            Logger.debug("KcInner", "phoneInfoBridge is null");
        } else {
            Logger.debug("KcInner", "set PhoneInfoBridge");
            // Also hands the bridge to AppEnv through setPhoneInfoBridge.
            this.setPhoneInfoBridge(bridge);
        }
        this.initialized.set(true);
        return this.initialized.get();
    }

    /**
     * 将配置写入配置存储。
     */
    public static void applyConfig(Bundle config) {
        // Absent number keys read as -1 and are skipped, so an explicit -1 can never be stored; a
        // null CacheService throws into the catch.
        if (config == null) return;
        try {
            CacheService cacheService = ServiceLocator.getService(CacheService.class);
            PreferenceBackend preferenceBackend = cacheService.create();
            if (preferenceBackend == null) return;
            long longValue = config.getLong("kingCardCheckInterval", -1L);
            if (longValue != -1) {
                preferenceBackend.putLong2(ConfigKeys.Login.KING_CARD_CHECK_INTERVAL, longValue);
            }
            long longValue2 = config.getLong("clearNetworkChangeInterval", -1L);
            if (longValue2 != -1) {
                preferenceBackend.putLong2(ConfigKeys.Cache.CLEAR_NETWORK_CHANGE_INTERVAL, longValue2);
            }
            long longValue3 = config.getLong("manuallyLoginExpiredTime", -1L);
            if (longValue3 != -1) {
                preferenceBackend.putLong2(ConfigKeys.Login.MANUALLY_LOGIN_EXPIRED_TIME, longValue3);
            }
            int intValue = config.getInt("kingCardCheckRetryTimes", -1);
            if (intValue != -1) {
                preferenceBackend.putInt2(ConfigKeys.Login.KING_CARD_CHECK_RETRY_TIMES, intValue);
            }
            boolean closeAutoClearCache = config.getBoolean("closeAutoClearCache", false);
            // Only true is written, as 1; false writes nothing, so an earlier 1 stays in place.
            if (closeAutoClearCache) {
                preferenceBackend.putInt2(ConfigKeys.Cache.CLOSE_AUTO_CLEAR_CACHE, 1);
            }
            boolean manualLoginFirst = config.getBoolean("manualLoginFirst", false);
            // Always written, as false when the key is absent.
            preferenceBackend.putBoolean2(ConfigKeys.Login.MANUAL_LOGIN_FIRST, manualLoginFirst);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
