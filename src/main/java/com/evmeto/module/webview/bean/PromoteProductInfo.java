/*
 * Carries a promoted product read from JSON: pid maps to productId, while discount, amount and
 * quantity keep their names. All four are strings.
 */
package com.evmeto.module.webview.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PromoteProductInfo implements Serializable {
    @JSONField(name = "pid")
    public String productId;
    @JSONField(name = "discount")
    public String discount;
    @JSONField(name = "amount")
    public String amount;
    @JSONField(name = "quantity")
    public String quantity;
}
