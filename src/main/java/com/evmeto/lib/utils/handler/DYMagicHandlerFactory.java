/*
 * Keeps static registries of WeakMessageHandler instances: one map per activity keyed by owner, an
 * application-level map, and a map for activity requests that arrive with null arguments outside
 * debug builds. The get methods create a handler on first request and return the cached one
 * afterwards. The remove methods and releaseActivity call release() and drop the entries. Keys
 * combine the class name with the hex hashCode, and every method that changes the maps is
 * synchronized. When statistics are enabled, the maps are logged after changes.
 */
package com.evmeto.lib.utils.handler;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import app.context.AppConfig;
import app.handler.CountUpController;
import app.handler.WeakMessageHandler;
import app.logger.AppLog;

/**
 * Description : 按作用域创建和回收 Handler
 */
public class DYMagicHandlerFactory {

	/**
	 * 开启统计
	 */
	public static boolean statisticsEnabled = false;

	/**
	 * Nothing in this class turns statistics off again.
	 */
	public static void enableStatistics() {
		statisticsEnabled = true;
	}


	public static void dumpStatistics() {
		if (!statisticsEnabled) {
			return;
		}
		log("\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u7edf\u8ba1\u5f00\u59cb\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193");
		int count = 0;
		// Sums the handlers across all activities. For each handler it logs the owner's toString,
		// or the owner tag once the weak reference has been cleared.
		for (Map.Entry<String, HashMap<String, WeakMessageHandler>> entry : activityHandlers.entrySet()) {
			count += entry.getValue().size();
			for (WeakMessageHandler handler : entry.getValue().values()) {
				log(entry.getKey() + "所持有Handler：" + (handler.ownerRef.get() == null ? "mWeakRef==null host：" + handler.ownerTag : handler.ownerRef.get().toString()));
			}
		}
		log("所有Activity持有Handler数量：" + count);

		log("Application持有Handler数量：" + applicationHandlers.size());
		for (Map.Entry<String, WeakMessageHandler> entry : applicationHandlers.entrySet()) {
			log(entry.getKey() + "持有Application级别Handler" + (entry.getValue().ownerRef.get() == null ? "：mWeakRef==null host：" + entry.getValue().ownerTag : ""));
		}

		log("非法创建Handler数量：" + illegalHandlers.size());

		for (Map.Entry<String, WeakMessageHandler> entry : illegalHandlers.entrySet()) {
			log(entry.getKey() + "非法创建Handler详情：" + (entry.getValue().ownerRef.get() == null ? "mWeakRef==null host：" + entry.getValue().ownerTag : entry.getValue().ownerRef.get().toString()));
		}

		log("\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191DYMagicHandlerFactory \u7edf\u8ba1\u7ed3\u675f\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191");
	}

	public static HashMap<String, HashMap<String, WeakMessageHandler>> activityHandlers = new HashMap<>();

	public static HashMap<String, WeakMessageHandler> applicationHandlers = new HashMap<>();

	public static HashMap<String, WeakMessageHandler> illegalHandlers = new HashMap<>();


	/**
	 * Description : 使用范围
	 */
	public enum Scope {
		USE_ACTIVITY_HANDLER,
		USE_SERVICE_HANDLER,
		USE_APPLICATION_HANDLER,
		USE_BROADCAST_HANDLER;
	}

	/**
	 * Only USE_APPLICATION_HANDLER with a non-null owner yields a handler; any other scope returns
	 * null. Repeat calls for the same owner key return the same instance.
	 */
	public synchronized static WeakMessageHandler getApplicationHandler(Scope scope, CountUpController ownerClass) {

		if (scope == Scope.USE_APPLICATION_HANDLER && ownerClass != null) {
			String hostKey = hostKey(ownerClass);

			WeakMessageHandler handler = applicationHandlers.get(hostKey);
			if (handler == null) {
				handler = new WeakMessageHandler<>(ownerClass);
				applicationHandlers.put(hostKey, handler);
				dumpStatistics();
			}
			return handler;
		}
		return null;

	}

	/**
	 * Statistics are dumped even when no handler was registered for this host.
	 */
	public synchronized static void removeApplicationHandler(CountUpController host) {
		if (host == null) {
			return;
		}
		WeakMessageHandler handler = applicationHandlers.get(hostKey(host));
		if (handler != null) {
			handler.release();
			applicationHandlers.remove(hostKey(host));
		}
		dumpStatistics();
	}

	public synchronized static WeakMessageHandler getActivityHandler(Activity activity, CountUpController father) {
		WeakMessageHandler handler;

		if (activity != null && father != null) {
			// Built the same way as hostKey(activity), so removeActivityHandler and
			// releaseActivity find this same entry.
			String activityKey = activity.getClass().getName() + "@" + Integer.toHexString(activity.hashCode());
			HashMap<String, WeakMessageHandler> subHandlers = activityHandlers.get(activityKey);

			if (subHandlers == null) {
				handler = new WeakMessageHandler<>(father);
				subHandlers = new HashMap<>();
				subHandlers.put(hostKey(father), handler);
				activityHandlers.put(activityKey, subHandlers);
				dumpStatistics();
				return handler;
			} else {
				handler = subHandlers.get(hostKey(father));
				if (handler == null) {
					handler = new WeakMessageHandler<>(father);
					subHandlers.put(hostKey(father), handler);
					activityHandlers.put(activityKey, subHandlers);
					dumpStatistics();
				}
				return handler;
			}
		} else {
            // With AppConfig.debug, a null activity or owner throws. Otherwise the handler is
            // cached in illegalHandlers, keyed by the owner.
            if (AppConfig.debug) {
                throw new IllegalArgumentException("传入的activity和father必须不为空");
            } else {
                handler = illegalHandlers.get(hostKey(father));
                if (handler == null) {
                    handler = new WeakMessageHandler<>(father);
                    illegalHandlers.put(hostKey(father), handler);
                    dumpStatistics();
                }
                return handler;
            }
		}
	}

	/**
	 * Unlike removeApplicationHandler, this dumps no statistics. The activity's inner map stays in
	 * activityHandlers even when it becomes empty, until releaseActivity removes it.
	 */
	public synchronized static void removeActivityHandler(Activity activity, CountUpController host) {
		WeakMessageHandler handler;
		if (activity == null || host == null) {
			return;
		}
		HashMap<String, WeakMessageHandler> subHandlers = activityHandlers.get(hostKey(activity));
		if (subHandlers != null) {
			handler = subHandlers.get(hostKey(host));
			if (handler != null) {
				handler.release();
				subHandlers.remove(hostKey(host));
			}
		}
	}

	/**
	 * 释放当前Activity未移除的WeakMessageHandler
	 *
	 * @param activity activity
	 */
	public synchronized static void releaseActivity(Activity activity) {
		// Releases every handler still registered for this activity, then drops the activity's
		// map.
		HashMap<String, WeakMessageHandler> subHandlers = activityHandlers.get(hostKey(activity));
		if (subHandlers != null) {
			for (Map.Entry<String, WeakMessageHandler> entry : subHandlers.entrySet()) {
				if (entry != null && entry.getValue() != null) {
					entry.getValue().release();
				}
			}

			activityHandlers.remove(hostKey(activity));
		}
		dumpStatistics();
        // Every handler in illegalHandlers is released and cleared here, whichever activity is
        // passed in.
        for (Map.Entry<String, WeakMessageHandler> entry : illegalHandlers.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                entry.getValue().release();
            }
        }
        illegalHandlers.clear();
	}

	/**
	 * Example: an object of class com.x.A whose hashCode is 255 gives "com.x.A@ff". Two objects
	 * with the same class and hashCode share one key and therefore one cached handler.
	 */
	public static String hostKey(Object host) {
		return host.getClass().getName() + "@" + Integer.toHexString(host.hashCode());
	}

	public static void log(String msg) {
        AppLog.logInfoWithTag("DYMagicHandlerFactory", msg);
	}
}
