/*
 * Reads and writes typed values in named preference stores that come from the cache service found
 * through ServiceLocator, with "kc_com" as the default store. The single getters catch everything,
 * log, and fall back to 0 or null. Every typed write first calls isTypeCompatible, which probes an
 * existing key with the target type's getter and drops the write on ClassCastException, so a
 * stored key keeps its type. applyConfigEntries parses delimited "key, type, value, delete flag,
 * store" entries and applies each one as a remove or a typed put, skipping bad entries one at a
 * time.
 */
package app.core;

import android.text.TextUtils;

import java.util.List;

public class ConfigHelper {

	public  boolean enabled = true;

	public  static volatile ConfigHelper instance = null;


	/**
	 * Double-checked locking: the volatile field makes a fully constructed instance visible to
	 * other threads, and the lock stops two threads from both creating one.
	 */
	public static ConfigHelper getInstance() {
		if (instance == null) {
			synchronized (ConfigHelper.class) {
				if (instance == null) {
					instance = new ConfigHelper();
				}
			}
		}

		return instance;
	}



	/**
	 * Returns 0 both when the key is absent and when the lookup throws, for example when the
	 * stored value is not an int, so callers cannot tell these apart.
	 */
	public static int getInt(String key) {
		try {
			PreferenceBackend prefs = getStore("kc_com");
			return prefs.getInt3(key,  0);
		} catch (Throwable ignored) {
			Logger.logError();
			return 0;
		}
	}

	public static String getString(String key) {
		try {
			PreferenceBackend prefs = getStore("kc_com");
			return prefs.getString4(key,  null);
		} catch (Throwable ignored) {
			Logger.logError();
			return null;
		}
	}

	/**
	 * There is no try block here, so an exception from getStore reaches the caller; only the write
	 * itself is guarded.
	 */
	public static void putInt(String key, int value) {
		PreferenceBackend prefs = getStore("kc_com");
		putIntSafely(prefs, key, value);
	}

	public static void putString(String key, String value) {
		PreferenceBackend prefs = getStore("kc_com");
		putStringSafely(prefs, key, value);
	}

	/**
	 * The write is silently dropped when the key already holds a value of another type.
	 */
	public static void putIntSafely(PreferenceBackend prefs, String key, int value) {
		try {
			if (!isTypeCompatible(prefs, key, 3)) {
				return;
			}
			prefs.putInt2(key, value);
		} catch (Throwable ignored) {
			Logger.logError();
		}
	}

	public static void putStringSafely(PreferenceBackend prefs, String key, String value) {
		try {
			if (!isTypeCompatible(prefs, key, 1)) {
				return;
			}
			prefs.putString2(key, value);
		} catch (Throwable ignored) {
			Logger.logError();
		}
	}

	/**
	 * Returns false only for a null or empty list; any other list gives true, even if every entry
	 * is skipped or fails.
	 */
	public static boolean applyConfigEntries(List<String> configEntries) {
		boolean enableSuccess = false;
		if (configEntries == null || configEntries.size() == 0) {
			return enableSuccess;
		}
		enableSuccess = true;

		// The regex escapes each character so it matches the literal text "#$#$" between fields.
		final String SPLITER = "\\#\\$\\#\\$";
		// key,type,value,delflag,dir
		for (String entry : configEntries) {
			try {
				if (!TextUtils.isEmpty(entry)) {
					String[] ss = entry.split(SPLITER, -1);
					// The negative limit keeps trailing empty fields, so an entry ending in an empty
					// dir still has five parts.
					if (ss.length < 5) {
						continue;
					}
					String key = ss[0];
					String t = ss[1];
					String value = ss[2];
					String delflag = ss[3];
					String dir = ss[4];
					// Removal uses the trimmed key, while the typed puts below use the key as
					// given, so " a" is removed as "a" but written as " a".
					if (!TextUtils.isEmpty(key)) {
						boolean del = false;

						// A delete flag that is not a number is logged and the entry is treated as
						// a write.
						try {
							if (Integer.parseInt(delflag) == 1) {
								del = true;
							}
						} catch (Throwable ex) {
							Logger.logError();
						}

						// An empty store name falls back to "kc_com"; any other name is trimmed
						// first.
						PreferenceBackend store = getStore(TextUtils.isEmpty(dir) ? "kc_com" : dir.trim());

						if (del) {
							store.remove2(key.trim());
						} else {
							// An empty value with a delete flag other than 1 changes nothing.
							if (!TextUtils.isEmpty(value)) {
								int type = 0;
								try {
									// A type that does not parse stays 0, which reaches the
									// default branch and skips the entry.
									type = Integer.parseInt(t);
								} catch (Throwable ex) {
									Logger.logError();
								}

								// 1 string, 3 int, 4 long, 5 float, 6 boolean
								switch (type) {
								case 3:{
									// A bad number, such as "abc" for type 3, throws to the outer
									// catch, which logs it and moves on to the next entry.
									int val = Integer.parseInt(value);
									putIntSafely(store, key, val);
									break;
								}case 4:{
									long val = Long.parseLong(value);
									if (!isTypeCompatible(store, key,4)) {
										break;
									}
									store.putLong2(key, val);
									break;
								}case 5:{
									float val = Float.parseFloat(value);
									if (!isTypeCompatible(store, key,5)) {
										break;
									}
									store.putFloat2(key, val);
									break;
								}case 1:{
									putStringSafely(store, key, value);
									break;
								}case 6:{
									// parseBoolean never throws; any text other than "true" (case
									// ignored) stores false.
									boolean val = Boolean.parseBoolean(value);
									if (!isTypeCompatible(store, key, 6)) {
										break;
									}
									store.putBoolean2(key, val);
									break;
								}
								default:{
									break;
								}
								}
							} // end if value not empty
						}

					} // end if key not empty
				}
			} catch (Throwable ignore) {
				Logger.logError();
			}
		}
		return enableSuccess;
	}

	/**
	 * Looks up the cache service on every call; each name selects its own backend.
	 */
	public static PreferenceBackend getStore(String name) {
		CacheServiceKey cs = ServiceLocator.getService(CacheServiceKey.class);
		return cs.getStore(name);
	}

	// type: 1 string, 3 int, 4 long, 5 float, 6 boolean
	public static boolean isTypeCompatible(PreferenceBackend prefs, String key, int type) {
		// A key that is not stored yet accepts any type.
		if (!prefs.contains2(key)) {
			return true;
		}
		try {
			// The getter's result is discarded; only whether it throws matters. For example, if a
			// key holds a string, an int write probes getInt3, gets ClassCastException, and
			// returns false.
			switch (type) {
			case 6:
				prefs.getBoolean3(key,false);
				break;
			case 5:
				prefs.getFloat3(key,0);
				break;
			case 3:
				prefs.getInt3(key,0);
				break;
			case 4:
				prefs.getLong3(key,0);
				break;
			case 1:
				prefs.getString4(key,null);
				break;
			default:
				return true;
			}
			return true;
		} catch (ClassCastException e) {
			// Only ClassCastException is caught here; other exceptions reach the caller.
			Logger.logError();
		}
		return false;
	}
}
