/*
 * Carries a search promotion entry, either a jump link or an app download, deserialized by
 * fastjson with its app details.
 */
package com.evmeto.module.search.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * @Desc 搜索引导bean
 */
public class SearchPromoteBean implements Serializable {

    /**
     * The type codes are kept as strings so they can be compared directly with the type field.
     */
    public static final String TYPE_JUMP = "12";
    public static final String TYPE_DOWNLOAD = "11";
    @JSONField(name = "id")
    public String id = null;
    @JSONField(name = "type")
    public String type = null;
    @JSONField(name = "url")
    public String url = null;
    @JSONField(name = "app_id")
    public String appId = null;
    /**
     * The JSON "app_name" value lands in gameName, so the field name and the JSON key differ.
     */
    @JSONField(name = "app_name")
    public String gameName = null;
    @JSONField(name = "app_cid2_name")
    public String cateName = null;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "app_icon")
    public String appIcon;
    @JSONField(name = "app_size")
    public int size;
    @JSONField(name = "app_package_name")
    public String pkgName;

}
