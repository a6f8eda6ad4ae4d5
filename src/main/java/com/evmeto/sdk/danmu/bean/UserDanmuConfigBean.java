/*
 * Holds the user's message-blocking settings, bound by fastjson: JSON key "barrage" goes to
 * danmuThreshold, "gift" to giftThreshold and "list" to danmuQueueSize. All three stay as
 * unvalidated strings and are null until set.
 */
package com.evmeto.sdk.danmu.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserDanmuConfigBean implements Serializable {
    // 屏蔽弹幕相关
    /*屏蔽普通弹幕的阈值*/
    @JSONField(name = "barrage")
    public String danmuThreshold;
    /*屏蔽 礼物弹幕阈值*/
    @JSONField(name = "gift")
    public String giftThreshold;
    /*屏蔽弹幕 队列长度*/
    @JSONField(name = "list")
    public String danmuQueueSize;

    /**
     * Returns the value bound from JSON key "list", or null if that key was absent.
     */
    public String getDanmuQueueSize() {
        return danmuQueueSize;
    }

    public void setDanmuQueueSize(String danmuQueueSize) {
        this.danmuQueueSize = danmuQueueSize;
    }

    public void setDanmuThreshold(String danmuThreshold) {
        this.danmuThreshold = danmuThreshold;
    }

    public String getDanmuThreshold() {
        return danmuThreshold;
    }
    
    /**
     * Corresponds to the JSON key "gift" through the field's JSONField annotation.
     */
    public void setGiftThreshold(String giftThreshold) {
        this.giftThreshold = giftThreshold;
    }
    
    public String getGiftThreshold() {
        return giftThreshold;
    }

}
