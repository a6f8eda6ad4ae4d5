/*
 * Carries a room task or activity setting from JSON: status, activity id, share and link text,
 * icon address and last notify time. guide stays a raw JSON array string, and getGuide parses it
 * into a list of strings on each call. toString prints every field for logging.
 */
package com.evmeto.module.liveplayer.model.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class RoomTaskConfBean implements Serializable {

    @JSONField(name = "status")
    public String status;

    /**
     * 'actid' => '活动id'
     */
    @JSONField(name = "actId")
    public String actid;

    @JSONField(name = "share")
    public String share;

    @JSONField(name = "link")
    public String link;

    /**
     * 'icon' => '图标地址'
     */
    @JSONField(name = "icon3x")
    public String icon;

    /**
     * 'guide' => [array]
     */
    @JSONField(name = "guide")
    public String guide;

    /**
     * 'last_notify' => "最后通知时间"
     */
    @JSONField(name = "last_notify")
    public int last_notify;

    public List<String> getGuide() {
        try {
            // Parsed again on every call, so callers that loop should keep the result.
            return JSON.parseArray(guide, String.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Bad guide text prints the stack trace and returns null instead of throwing, so
            // callers must check for null.
            return null;
        }
    }

    @Override
    public String toString() {
        return "RoomTaskConfBean{" +
                "status='" + status + '\'' +
                ", actid='" + actid + '\'' +
                ", share='" + share + '\'' +
                ", link='" + link + '\'' +
                ", icon='" + icon + '\'' +
                ", guide='" + guide + '\'' +
                ", last_notify='" + last_notify + '\'' +
                '}';
    }
}
