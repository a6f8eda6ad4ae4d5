/*
 * Holds a "dgbc" message as three strings; isShowWindow is true only when pu is exactly "1", and
 * TextUtils.equals makes a null pu give false instead of throwing.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

@InjectPelsaTia
public class DgbcBean extends PelsaTiaObject {
    public final static String TYPE = "dgbc";

    public String ddct = "";//动态表情内容
    public String llev = "";//专属表情等级
    public String pu = "";//专属表情可用状态,0不可用，1可用

    public boolean isShowWindow() {
        return TextUtils.equals(pu, "1");
    }

    @Override
    public String toString() {
        return "DgbcBean{" +
                "ddct='" + ddct + '\'' +
                ", llev='" + llev + '\'' +
                ", pu='" + pu + '\'' +
                '}';
    }
}
