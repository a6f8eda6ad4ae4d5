/*
 * Holds the two "upbc" fields, pu and level, with level read under the key "lev", and tells from
 * pu whether a window should be shown.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.evmeto.pelsatia.annotation.AliasKey;
import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

@InjectPelsaTia
public class UpbcBean extends PelsaTiaObject {

    public static final String TYPE = "upbc";
    public String pu = "";

    @AliasKey("lev")
    public String level = "";

    /**
     * True only when pu is exactly "1"; a null or any other value gives false.
     */
    public boolean isShowWindow() {
        return TextUtils.equals(pu, "1");
    }

    @Override
    public String toString() {
        return "UpbcBean{" +
                "pu='" + pu + '\'' +
                ", lev='" + level + '\'' +
                '}';
    }
}
