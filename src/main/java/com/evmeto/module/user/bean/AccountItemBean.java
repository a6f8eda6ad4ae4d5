/*
 * Holds one account list entry as two resource ids, an icon and a title.
 */
package com.evmeto.module.user.bean;

import java.io.Serializable;

public class AccountItemBean implements Serializable {

    public int imgResId;   // 图标资源id
    public int titleResId;  // 文字资源id

    public AccountItemBean() {

    }

    /**
     * Title id comes first and icon id second.
     */
    public AccountItemBean(int titleResId, int imgResId) {
        this.imgResId = imgResId;
        this.titleResId = titleResId;
    }

}
