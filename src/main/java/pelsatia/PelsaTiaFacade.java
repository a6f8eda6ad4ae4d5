/*
 * Static helpers that turn pelsatia strings or parsed PelsaTia values into typed items. Strings
 * are parsed with one shared PelsaTiaParser. Typed conversion goes through loadInjector, which
 * creates a converter by reflection and caches it under its generated class name. The helpers
 * differ in how the target type is named (class name, Class object, or key inside a PelsaTia) and
 * in whether they return a single item or an array. Most of them return null for null arguments or
 * failed lookups instead of throwing.
 */
package pelsatia;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import java.util.HashMap;

/**
 * Static entry points that parse pelsatia strings and convert them through generated
 * "$$PelsaTiaInjector" classes.
 */
public class PelsaTiaFacade {

    /**
     * Only successful loads are cached, so a missing converter class is looked up by reflection
     * again on every call.
     */
    public static volatile HashMap<String, PelsaTiaArrayConverter> injectorCache;

    /**
     * Shared by every helper here and handed to item creators; its parse sets fields on this one
     * instance.
     */
    public static volatile PelsaTiaParser parser;

    static {
        injectorCache = new HashMap<>();
        parser = new PelsaTiaParser();
    }

    /**
     * 加载自动生成的对象
     *
     * @param name d.e.Class Name
     * @return 反射获取到自动生成类的实例
     */
    public static synchronized <ITEM> PelsaTiaArrayConverter<ITEM> loadInjector(String name) {
        // 示例化WebRoomClientClassName, 传入命名的前缀

        PelsaTiaArrayConverter<ITEM> injector = null;

        // The cache key is the full generated class name, so name "a.b.Item" gives
        // "a.b.Item$$PelsaTiaInjector".
        String pelsaTiaClientClassName = name + "$$PelsaTiaInjector";

        injector = injectorCache.get(pelsaTiaClientClassName);

        if (injector == null) {
            try {
                Class<?> clientClass;
                clientClass = Class.forName(pelsaTiaClientClassName);
                injector = (PelsaTiaArrayConverter<ITEM>) clientClass.newInstance();
                injectorCache.put(pelsaTiaClientClassName, injector);
            } catch (ClassNotFoundException e) {
                // Logged, and injector stays null, so the method still returns null, as in the two
                // catches below.
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            }
        }

        return injector;
    }

    public static <ITEM> ITEM createItem(String source, PelsaTiaItemCreator<ITEM> creator) {
        // parse returns null for null or empty source, so in that case the creator receives a null
        // PelsaTia.
        return createItem(parser.parse(source), creator);
    }

    public static <ITEM> ITEM createItem(PelsaTia pelsaTia, PelsaTiaItemCreator<ITEM> creator) {
        return creator.create(parser, pelsaTia);
    }

    /**
     * A null itemClassName is not checked; it produces the lookup name "null$$PelsaTiaInjector",
     * which fails and returns null.
     */
    public static <ITEM> ITEM[] convertArray(PelsaTia[] pelsaTiaArray, String itemClassName) {

        PelsaTiaArrayConverter<ITEM> injector = loadInjector(itemClassName);
        if (injector == null) {
            return null;
        }
        return injector.toArray(pelsaTiaArray);
    }

    /**
     * 解析出一个编译期注解过的对象
     *
     * @param itemClassName 目标类名
     * @return 源注册类型
     */
    public static <ITEM> ITEM getItemByKey(PelsaTia pelsaTia, String itemClassName) {
        if (pelsaTia == null) {
            return null;
        }
        if (itemClassName == null) {
            return null;
        }

        return convertObject(pelsaTia, itemClassName);
    }

    public static <ITEM> ITEM getItemByClass(PelsaTia pelsaTia, Class<ITEM> tClass) {
        if (pelsaTia == null) {
            return null;
        }
        if (tClass == null) {
            return null;
        }
        // The lookup name comes from getCanonicalName, so a nested class contributes dots where
        // its binary name has '$'; for top-level classes the two names are the same.
        return convertObject(pelsaTia, tClass.getCanonicalName());
    }

    /**
     * 解析指定对象
     *
     * @param source  webroom字符串
     * @param itClass 需要解析的目标类型
     * @return 解析结果检查是否为null
     */
    public static <ITEM> ITEM getItemFrom(String source, Class<ITEM> itClass) {
        if (source == null) {
            return null;
        }

        if (itClass == null) {
            return null;
        }

        // A source that parses to nothing gives a null PelsaTia, which getItemByKey turns into a
        // null result.
        PelsaTia pelsaTia = parser.parse(source);

        return getItemByKey(pelsaTia, itClass.getCanonicalName());
    }

    public static <ITEM> ITEM[] getItemArray(PelsaTia pelsaTia, String arrayName, Class<ITEM> cls) {

        if (pelsaTia == null) {
            return null;
        }
        if (arrayName == null) {
            return null;
        }
        if (cls == null) {
            return null;
        }

        // A PelsaTia[] entry is converted element by element. Otherwise a non-empty string entry is
        // handed whole to the converter's toArray(String).
        PelsaTia[] pelsaTiaArray = pelsaTia.getArray(arrayName);
        if (pelsaTiaArray == null) {
            String arrayStr = pelsaTia.getString(arrayName);
            if (!TextUtils.isEmpty(arrayStr)) {
                PelsaTiaArrayConverter<ITEM> injector = loadInjector(cls.getCanonicalName());
                if (injector == null) {
                    return null;
                }
                return injector.toArray(arrayStr);
            }
            // A missing key and an empty string value both lead here and give null.
            return null;
        }
        return convertArray(pelsaTiaArray, cls.getCanonicalName());
    }

    public static <ITEM> ITEM[] getItemArrayByType(PelsaTia pelsaTia, String pelsaTiaArrayKey, String itemClsName) {
        if (pelsaTia == null) {
            return null;
        }
        if (pelsaTiaArrayKey == null) {
            return null;
        }
        if (itemClsName == null) {
            return null;
        }

        // Unlike getItemArray, a string value under this key is not considered; only a stored
        // PelsaTia[] is converted.
        PelsaTia[] pelsaTiaArray = pelsaTia.getArray(pelsaTiaArrayKey);
        if (pelsaTiaArray == null) {
            return null;
        }
        return convertArray(pelsaTiaArray, itemClsName);
    }

    public static <ITEM> ITEM getItem(PelsaTia pelsaTia, String itemName, Class<ITEM> cls) {
        if (pelsaTia == null) {
            return null;
        }
        if (itemName == null) {
            return null;
        }

        try {
            // The result depends on the stored type. A PelsaTia goes through the converter, a
            // String is parsed as JSON into cls, and a PelsaTia[] yields only its first element.
            // Anything else gives null, and exceptions are logged and also give null.
            Object item = pelsaTia.get(itemName);
            if (item instanceof PelsaTia) {
                return getItemByClass((PelsaTia) item, cls);
            } else if (item instanceof String) {
                // fastjson builds cls from the string; a null cls or malformed JSON throws, and
                // the catch below turns that into null.
                return JSON.parseObject(String.valueOf(item), cls);
            } else if (item instanceof PelsaTia[]) {
                PelsaTia[] itemArray = (PelsaTia[]) item;
                // An empty array falls through to the final return and gives null.
                if (itemArray != null && itemArray.length > 0) {
                    return getItemByClass(itemArray[0], cls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static <ITEM> ITEM[] getItemArrayFrom(String source, String arrayName, Class<ITEM> cls) {
        if (source == null) {
            return null;
        }
        PelsaTia pelsaTia = parser.parse(source);
        return getItemArray(pelsaTia, arrayName, cls);
    }

    public static PelsaTia parse(String source) {
        return parser.parse(source);
    }

    public static synchronized void clearInjectors() {
        // Only empties the cache; the next loadInjector call for each name creates its converter
        // again by reflection.
        injectorCache.clear();
    }

    /**
     * When called directly, a null pelsaTia is not checked here and reaches the converter's
     * toObject.
     */
    public static <ITEM> ITEM convertObject(PelsaTia pelsaTia, String itemClassName) {
        PelsaTiaArrayConverter<ITEM> injector = loadInjector(itemClassName);
        if (injector == null) {
            return null;
        }
        return injector.toObject(pelsaTia);
    }
}
