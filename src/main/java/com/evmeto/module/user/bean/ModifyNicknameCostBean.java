/*
 * Carries the cost of changing a nickname: rename-card data, a gold price, whether the user can
 * pay, and first, second, third and next entries, each with its own message string.
 */
package com.evmeto.module.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ModifyNicknameCostBean implements Serializable
{
    @JSONField(name = "renameCard")
    public String renameCard;
    @JSONField(name = "costGold")
    public String costGold;
    @JSONField(name = "renameCardCount")
    public String renameCardCount;
    @JSONField(name = "renameCard_msg")
    public String renameCard_msg;
    /**
     * This is the only numeric field; the amounts stay strings, so they must be parsed before any
     * arithmetic.
     */
    @JSONField(name = "isEnoughPay")
    public int isEnoughPay;

    /**
     * These explicit null defaults mean keys absent from the JSON leave the fields null.
     */
    @JSONField(name = "first")
    public String first = null;
    @JSONField(name = "second")
    public String second = null;
    @JSONField(name = "third")
    public String third = null;
    @JSONField(name = "next")
    public String next = null;
    @JSONField(name = "first_msg")
    public String firstMsg = null;
    @JSONField(name = "second_msg")
    public String secondMsg = null;
    @JSONField(name = "third_msg")
    public String thirdMsg = null;
    @JSONField(name = "next_msg")
    public String nextMsg = null;
}
