/*
 * Holds account balances and noble state as read by AccountDetailActivity.showNobleAccount.
 * Amounts are strings, and the two status flags are ints that match the constants below.
 */
package com.evmeto.module.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NobleAccountBean implements Serializable {

    public static final int STATUS_NORMAL = 0; // 普通用户
    public static final int STATUS_NOBLE = 1; // 贵族
    public static final int YUCHI_STATUS_NORMAL = 0; //鱼翅状态:正常
    public static final int YUCHI_STATUS_FREEZE = 1; //鱼翅状态:冻结

    /**
     * showNobleAccount parses this with Double.parseDouble, so it must be numeric text.
     */
    @JSONField(name = "gold_ngb") // 冻结的鱼翅
    public String yuchiNoble;

    @JSONField(name = "gold_cm") // 可提现的鱼翅
    public String yuchiNormal;

    @JSONField(name = "gold") // 鱼翅总额
    public String yuchiToall;

    @JSONField(name = "silver") // 鱼丸
    public String silver;

    @JSONField(name = "noble") // 是否是贵族（  1：是； 0：不是）
    public int nobleStatus;

    @JSONField(name = "gold_ngets") // 鱼翅过期时间
    public long goldExpire;

    @JSONField(name = "gold_ngb_st") // gold_ngb_st为1表示冻结，为0表示未冻结，通知写鱼翅冻结标签
    public int yuchiStatus;

    @JSONField(name = "gold_ngb_msg") // 冻结的鱼翅是不可提现，可以赠送
    public String tips;

}
