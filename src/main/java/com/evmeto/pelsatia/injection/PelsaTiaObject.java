package com.evmeto.pelsatia.injection;

import java.io.Serializable;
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
}
