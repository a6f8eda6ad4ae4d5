/*
 * Holds a list of whitelisted domains that fastjson reads from the JSON key "list"; toString
 * prints that list.
 */
package com.evmeto.module.webview.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 白名单的数据类
 */
public class DomainWhiteList implements Serializable {
    @JSONField(name = "list")
    public List<String> domainList;//白名单列表


    @Override
    public String toString() {
        return "DomainWhiteList{" +
                "domainList=" + domainList +
                '}';
    }
}
