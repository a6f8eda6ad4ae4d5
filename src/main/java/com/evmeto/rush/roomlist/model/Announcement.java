/*
 * A single announcement with its text content and id, read from the same-named JSON keys.
 */
package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Announcement implements Serializable {


    @JSONField(name = "content")
    public String content;

    @JSONField(name = "id")
    public String id;

}
