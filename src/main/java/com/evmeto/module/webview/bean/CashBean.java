/*
 * Holds one cash value, read from the JSON key tCash as a string.
 */
package com.evmeto.module.webview.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CashBean implements Serializable {
    @JSONField(name = "tCash")
    public String tCash;
}
