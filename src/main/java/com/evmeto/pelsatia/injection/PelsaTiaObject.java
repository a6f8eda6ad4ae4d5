package com.evmeto.pelsatia.injection;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the beans the generated "$$PelsaTiaInjector" classes fill from a PelsaTia.
 */
public class PelsaTiaObject implements Serializable {

    private String tag;
    private int pelsaTiaJniServerType;
    private String originalDanmuString;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPelsaTiaJniServerType() {
        return pelsaTiaJniServerType;
    }

    public void setPelsaTiaJniServerType(int pelsaTiaJniServerType) {
        this.pelsaTiaJniServerType = pelsaTiaJniServerType;
    }

    /**
     * Beans that need the raw message override this.
     */
    public boolean isNeedOriginalDanmuStr() {
        return false;
    }

    public String getOriginalDanmuString() {
        return originalDanmuString;
    }

    public void setOriginalDanmuString(String originalDanmuString) {
        this.originalDanmuString = originalDanmuString;
    }

    /**
     * Fields that are no plain string are handed here by key; beans override it.
     */
    public void parsePelsaTia2Obj(PelsaTia pelsaTia, String key) {
    }

    public List parsePelsaTia2List(PelsaTia pelsaTia, String key) {
        return null;
    }

    /**
     * Turns "key@=value" entries into a map; entries without "@=" are skipped.
     */
    public HashMap<String, String> getKVMap(String[] entries) {
        HashMap<String, String> map = new HashMap<>();
        if (entries == null) {
            return map;
        }
        for (String entry : entries) {
            int index = entry == null ? -1 : entry.indexOf("@=");
            if (index > 0) {
                map.put(entry.substring(0, index), entry.substring(index + 2));
            }
        }
        return map;
    }
}
