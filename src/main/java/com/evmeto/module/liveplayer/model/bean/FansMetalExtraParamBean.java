/*
 * Carries one boolean flag, which is set by the constructor and can be changed later through
 * setTopFan. The field is public, so it can also be read and written directly.
 */
package com.evmeto.module.liveplayer.model.bean;

import java.io.Serializable;

public class FansMetalExtraParamBean implements Serializable {

    public boolean isTopFan = false;

    public FansMetalExtraParamBean(boolean isTopFan) {
        this.isTopFan = isTopFan;
    }

    public boolean isTopFan() {
        return isTopFan;
    }

    public void setTopFan(boolean topFan) {
        isTopFan = topFan;
    }
}
