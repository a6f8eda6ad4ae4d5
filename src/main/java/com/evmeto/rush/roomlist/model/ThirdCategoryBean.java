/*
 * Third-level category with fastjson-mapped id and name plus an isSelected flag that starts false.
 */
package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ThirdCategoryBean {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;

    public boolean isSelected = false;
}
