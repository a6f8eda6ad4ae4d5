/*
 * Carries a profile picture's review status and its image data, where image is itself JSON text.
 */
package com.evmeto.module.user.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AvatarAuditBean implements Serializable {

    /**
     * status is compared with these three codes as strings, using equals rather than ==.
     */
    public static final String WAITING = "0"; // 待审核
    public static final String PASS = "1"; // 审核通过
    public static final String REJECT = "2"; // 审核驳回

    @JSONField(name = "image")
    public String image;

    public String getAvatarUrl() {
        // image must contain a JSON object; the result is its "big" entry, so {"big":"a.jpg"}
        // yields a.jpg.
        JSONObject jsonObject = JSON.parseObject(image);
        return jsonObject.getString("big");
    }

    @JSONField(name = "status")
    public String status;  // 头像审核状态 "0"/"1"/"2"

    @Override

    public String toString() {
        return "AvatarAuditBean{" +
                "image='" + image + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
