/*
 * A static facade over one shared decoder and a cache of generated injectors. Each lookup appends
 * "$$PelsaTiaInjector" to a canonical class name, creates that class by reflection once and reuses
 * it. It then calls fromRoom, fromRooms or fromString, depending on whether the caller has one
 * room, an array or a string. Most getters return null on a null argument, a missing entry or a
 * missing injector rather than throwing.
 */
package com.evmeto.pelsatia.injection;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

/**
 * Static entry points that turn decoded rooms into items through generated "$$PelsaTiaInjector"
 * classes, cached by class name.
 */
public class PelsaTiaInjection {
    /**
     * Guarded by the class lock, since getInjector and clearInjectors are both static
     * synchronized; failed lookups are not stored, so a missing class is searched for again on
     * every call.
     */
    @SuppressWarnings("unchecked")
    private static volatile HashMap<String, IPelsaTiaInject> injectors = new HashMap<>();
    private static volatile PelsaTiaDecoder decoder = new PelsaTiaDecoder();

    public static PelsaTia parseRoom(final String pelsaTiaString) {
        return decoder.decode(pelsaTiaString);
    }

    /**
     * Decodes the string and hands the room to the given deserializer.
     */
    public static <ITEM> ITEM deserialize(String pelsaTiaString, IPelsaTiaDeserializer<ITEM> deserializer) {
        // Null or empty input reaches the deserializer as a null room.
        return deserializeRoom(decoder.decode(pelsaTiaString), deserializer);
    }

    public static <ITEM> ITEM deserializeRoom(PelsaTia pelsaTia, IPelsaTiaDeserializer<ITEM> deserializer) {
        // The deserializer gets the shared decoder along with the room; a null deserializer throws
        // NullPointerException.
        return deserializer.deserialize(decoder, pelsaTia);
    }

    @SuppressWarnings("unchecked")
    private static synchronized <ITEM> IPelsaTiaInject<ITEM> getInjector(final String canonicalName) {
        // Example: item class com.x.Item is looked up as com.x.Item$$PelsaTiaInjector.
        final String name = canonicalName + "$$PelsaTiaInjector";
        IPelsaTiaInject<ITEM> injector = injectors.get(name);
        if (injector == null) {
            // Created through its no-arg constructor and cached under the full injector name; each
            // of the three failures prints the trace and returns null without caching anything.
            try {
                injectors.put(name,
                        injector = (IPelsaTiaInject<ITEM>) Class.forName(name).newInstance());
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
                return null;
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

    public static <ITEM> ITEM[] getItemArray(PelsaTia pelsaTia, String path, Class<ITEM> itemCls) {
        if (pelsaTia == null) {
            return null;
        } else if (path == null) {
            return null;
        } else {
            if (itemCls == null) {
                return null;
            } else {
                // An array entry at path wins; only when there is none is a non-empty string at
                // path passed to fromString, and a missing or empty value gives null.
                PelsaTia[] array = pelsaTia.getArray(path);
                if (array == null) {
                    String strItem = pelsaTia.getString(path);
                    if (!TextUtils.isEmpty(strItem)) {
                        IPelsaTiaInject<ITEM> injector = getInjector(itemCls.getCanonicalName());
                        if (injector == null) {
                            return null;
                        } else {
                            return injector.fromString(strItem);
                        }
                    }
                    return null;
                } else {
                    return injectArray(array, itemCls.getCanonicalName());
                }
            }
        }
    }

    public static <ITEM> ITEM[] getItemArrayByName(PelsaTia pelsaTia, String path, String itemClsName) {
        if (pelsaTia == null) {
            return null;
        } else if (path == null) {
            return null;
        } else {
            if (itemClsName == null) {
                return null;
            } else {
                // Unlike getItemArray there is no string fallback, so a path that holds only a
                // string returns null.
                PelsaTia[] array = pelsaTia.getArray(path);
                if (array == null) {
                    return null;
                } else {
                    return injectArray(array, itemClsName);
                }
            }
        }
    }

    public static <ITEM> ITEM[] getItemArrayFromJson(String jsonRoomString, String path, Class<ITEM> itemCls) {
        if (jsonRoomString == null) {
            return null;
        } else {
            // Despite the parameter name, the string is decoded by PelsaTiaDecoder, not by a JSON
            // parser; null or empty input makes getItemArray return null.
            PelsaTia room = decoder.decode(jsonRoomString);
            return getItemArray(room, path, itemCls);
        }
    }

    private static <ITEM> ITEM[] injectArray(final PelsaTia[] webRooms, final String canonicalName) {
        IPelsaTiaInject<ITEM> injector = getInjector(canonicalName);
        if (injector == null) {
            return null;
        } else {
            return injector.fromRooms(webRooms);
        }
    }

    public static <ITEM> ITEM getItem(String jsonString, Class<ITEM> cls) {
        if (jsonString == null) {
            return null;
        } else if (cls == null) {
            return null;
        } else {
            // An empty string decodes to null, and getItemByKey then returns null.
            PelsaTia room = decoder.decode(jsonString);
            return getItemByKey(room, cls.getCanonicalName());
        }
    }

    public static <ITEM> ITEM getItemFromRoom(PelsaTia pelsaTia, Class<ITEM> cls) {
        if (pelsaTia == null) {
            return null;
        } else if (cls == null) {
            return null;
        } else {
            return injectItem(pelsaTia, cls.getCanonicalName());
        }
    }

    public static <ITEM> ITEM getItemAt(PelsaTia pelsaTia, String path, Class<ITEM> cls) {
        if (pelsaTia == null) {
            return null;
        } else if (path == null) {
            return null;
        } else {
            try {
                // The stored value's runtime type chooses the path: a room is injected, a string
                // is parsed by fastjson into cls, and an array gives only its first room, with an
                // empty array giving null.
                Object item = pelsaTia.get(path);
                if (item instanceof PelsaTia) {
                    return getItemFromRoom((PelsaTia) item, cls);
                } else if (item instanceof String) {
                    return JSON.parseObject(String.valueOf(item), cls);
                } else if (item instanceof PelsaTia[]) {
                    PelsaTia[] array = (PelsaTia[]) item;
                    return array != null && array.length > 0 ? getItemFromRoom(array[0], cls) : null;
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Any exception, such as malformed JSON, is printed and falls through to the final
                // null.
                e.printStackTrace();
            }
        }

        return null;
    }

    public static <ITEM> ITEM getItemByKey(PelsaTia pelsaTia, String canonicalName) {
        if (pelsaTia == null) {
            return null;
        } else if (canonicalName == null) {
            return null;
        } else {
            return injectItem(pelsaTia, canonicalName);
        }
    }

    private static <ITEM> ITEM injectItem(final PelsaTia pelsaTia, final String canonicalName) {
        final IPelsaTiaInject<ITEM> injector = getInjector(canonicalName);
        if (injector == null) return null;
        return injector.fromRoom(pelsaTia);
    }

    public static synchronized void clearInjectors() {
        // Drops every cached injector; later lookups create fresh instances by reflection.
        injectors.clear();
    }

}
