/*
 * Holds one linked-mic user as four strings, which start null, and a public isChecked flag, which
 * starts false; toString prints all five values as they stand.
 */
package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

/**
 * 连麦用户的通用信息.
 */

@InjectPelsaTia
public class LinkMicUserInfoBaseBean extends PelsaTiaObject implements Serializable {
    public String uid;//id
    public String nn;//昵称
    public String icon;//头像地址
    public String lv;//房间等级
    public boolean isChecked = false;//是否被选中

    @Override
    public String toString() {
        return "LinkMicUserInfoBaseBean{" +
                "uid='" + uid + '\'' +
                ", nn='" + nn + '\'' +
                ", icon='" + icon + '\'' +
                ", lv='" + lv + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
