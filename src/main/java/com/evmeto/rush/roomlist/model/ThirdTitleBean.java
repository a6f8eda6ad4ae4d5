/*
 * Id and name pair for a third-level category tab, with two reserved entries: id "-1" for the
 * "all" tab and "-2" for the "nearby" tab.
 */
package com.evmeto.rush.roomlist.model;

import java.io.Serializable;

public class ThirdTitleBean  implements Serializable{
    public static final String CATE_ALL_ID = "-1";
    public static final String CATE_ALL_TITLE = "全部";
    public static final String CATE_NEAR_ID = "-2";
    public static final String CATE_NEAR_TITLE = "附近";

    public String id;
    public String name;
    public ThirdTitleBean() {
    }

    public ThirdTitleBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

}
