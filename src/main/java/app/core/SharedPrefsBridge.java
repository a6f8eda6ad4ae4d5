/*
 * Serves preference reads and writes described by a Bundle. Only command 268435457 is handled. The
 * bundle supplies act_type to choose reading or writing, sp_name to pick a PreferenceBackend,
 * sp_key, sp_type for the value kind, and sp_data for writes. Read output and status values go
 * into result, or into a fresh Bundle the caller never sees when result is null. Every path
 * returns 0 except an unknown command, which returns 5; exceptions are swallowed and also give 0.
 */
package app.core;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;

import app.protocol.AppEnv;

public final class SharedPrefsBridge implements BundleAction {

    public SharedPrefsBridge() {
    }

    @Override
    public int execute(int command, Bundle bundle, Bundle result) {
        // Any other command returns 5 without touching either bundle.
        if (command != 268435457) {
            return 5;
        }

        try {
            // Missing int keys read as 0, so an absent act_type matches neither branch and returns
            // 0 with no action.
            int actType = bundle.getInt("act_type");
            String spName = bundle.getString("sp_name");
            String spKey = bundle.getString("sp_key");
            int spType = bundle.getInt("sp_type");
            bundle.get("sp_data");

            PreferenceBackend spBackend = PreferenceProvider.getBackend(AppEnv.getAppContext(), spName);
            // With a null result the reads still run, but their output is discarded.
            Bundle ret = result != null ? result : new Bundle();

            if (actType == 2) {  // 读数据
                boolean b = false;

                switch(spType) {
                    case 1: // 获取String
                        // For types 1 to 6 a missing key leaves result untouched, so the caller
                        // must check containsKey rather than rely on a default value.
                        if (spBackend.contains2(spKey)) {
                            ret.putString(spKey, spBackend.getString5(spKey));
                        }
                        return 0;
                    case 2: // 获取Integer
                        if (spBackend.contains2(spKey)) {
                            ret.putInt(spKey, spBackend.getInt2(spKey));
                        }
                        return 0;
                    case 3: // 获取Long
                        if (spBackend.contains2(spKey)) {
                            ret.putLong(spKey, spBackend.getLong2(spKey));
                        }
                        return 0;
                    case 4: // 获取Float
                        if (spBackend.contains2(spKey)) {
                            ret.putFloat(spKey, spBackend.getFloat2(spKey));
                        }
                        return 0;
                    case 5: // 获取Boolean
                        if (spBackend.contains2(spKey)) {
                            b = spBackend.getBoolean2(spKey);
                            ret.putBoolean(spKey, b);
                            return 0;
                        } else {
                            return 0;
                        }
                    case 6: // 检查Key是否存在
                        // Type 6 writes true only when the key exists. An absent key is shown by
                        // no entry at all, never by false.
                        if (spBackend.contains2(spKey)) {
                            b = spBackend.contains2(spKey);
                            ret.putBoolean(spKey, b);
                        }
                        return 0;
                    case 7: // 清除所有data
                        spBackend.clear2();
                        return 0;
                    case 8: // 移除特定key对应的data
                        // Removal, and the end of a batch below, store their boolean outcome under
                        // sp_key.
                        b = spBackend.remove2(spKey);
                        ret.putBoolean(spKey, b);
                        return 0;
                    case 9: // 开启批量更新模式
                        spBackend.beginTransaction2();
                        return 0;
                    case 10: // 结束批量更新模式
                        b = spBackend.endTransaction2();
                        ret.putBoolean(spKey, b);
                        return 0;
                    case 11: // 获取所有集合数据
                        // Copies every entry of a supported type into a nested Bundle stored under
                        // sp_key, skipping null values and other types. A null or empty map still
                        // yields an empty nested Bundle. The case then falls through to default,
                        // which returns 0.
                        Map<String, Object> map = spBackend.getAll2();
                        Bundle bd = new Bundle();
                        if (map != null && map.size() > 0) {
                            Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();

                            while(iter.hasNext()) {
                                Map.Entry<String, Object> item =  iter.next();
                                String key = item.getKey();
                                Object val = item.getValue();
                                if (val != null) {
                                    if (val instanceof Integer) {
                                        bd.putInt(key, (Integer)val);
                                    } else if (val instanceof String) {
                                        bd.putString(key, (String)val);
                                    } else if (val instanceof Long) {
                                        bd.putLong(key, (Long)val);
                                    } else if (val instanceof Float) {
                                        bd.putFloat(key, (Float)val);
                                    } else if (val instanceof Boolean) {
                                        bd.putBoolean(key, (Boolean)val);
                                    }
                                }
                            }
                        }
                        ret.putBundle(spKey, bd);
                    default:
                        return 0;
                }
            } else if (actType == 1) {  // write data
                // Each write reads sp_data with the getter for its type, so sp_data of another
                // type reads as that getter's default (null, 0 or false). An unknown sp_type
                // writes nothing, and write outcomes are not reported back.
                switch(spType) {
                    case 1: // 写入String
                        spBackend.putString2(spKey, bundle.getString("sp_data"));
                        break;
                    case 2: // 写入int
                        spBackend.putInt2(spKey, bundle.getInt("sp_data"));
                        break;
                    case 3: // 写入long
                        spBackend.putLong2(spKey, bundle.getLong("sp_data"));
                        break;
                    case 4: // 写入float
                        spBackend.putFloat2(spKey, bundle.getFloat("sp_data"));
                        break;
                    case 5: // 写入boolean
                        spBackend.putBoolean2(spKey, bundle.getBoolean("sp_data"));
                }
            }
        } catch (Throwable ex) {
            Logger.isDebugEnabled();
        }

        return 0;
    }
}
