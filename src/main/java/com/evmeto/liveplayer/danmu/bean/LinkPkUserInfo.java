/*
 * Holds one side's user data in a link-mic PK, where the client-type code clt picks landscape "2",
 * PC "1" or vertical "0". The getters and setter fill defaults lazily: an empty clt becomes "0"
 * and a null roomId becomes "", and the stored field itself is changed. Equality and hashing use
 * roomId alone.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

/**
 * 连麦PK 用户信息
 */

public class LinkPkUserInfo extends LinkMicUserInfoBaseBean {
    /**
     * 横屏
     */
    public static final String CLT_TYPE_LANDSCAPE = "2";
    /**
     * PC
     */
    public static final String CLT_TYPE_PC = "1";
    /**
     * 竖屏(MOBILE)
     */
    public static final String CLT_TYPE_VERTICAL = "0";

    public String id;
    /**
     * 用户昵称
     */
    public String nl;
    public String cb;
    /**
     * 房间号
     */
    public String roomId;
    /**
     * 用户连麦客户端类型标识
     */
    public String clt;
    public String cid;
    public String pas;

    public String getId() {
        return id;
    }

    /**
     * Assigning here also copies the id into the inherited uid field; writing id directly skips
     * that copy.
     */
    public void setId(String id) {
        this.id = id;
        uid = id;
    }

    public String getClt() {
        // A null or empty clt is rewritten to "0" before return, so isCltVertical is true for a
        // user whose type never arrived.
        if(TextUtils.isEmpty(clt)) {
            clt = CLT_TYPE_VERTICAL;
        }
        return clt;
    }

    public void setClt(String clt) {
        if(TextUtils.isEmpty(clt)) {
            clt = CLT_TYPE_VERTICAL;
        }
        this.clt = clt;
    }

    public String getRoomId() {
        if (roomId == null) {
            roomId = "";
        }
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 是否是横屏
     */
    public boolean isCltLand() {
        return CLT_TYPE_LANDSCAPE.equals(getClt());
    }

    /**
     * 是否是竖屏
     */
    public boolean isCltVertical() {
        return CLT_TYPE_VERTICAL.equals(getClt());
    }

    /**
     * 是否是PC
     */
    public boolean isCltPc() {
        return CLT_TYPE_PC.equals(getClt());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a LinkPkUserInfo, even with
        // the same roomId.
        if (o == null || LinkPkUserInfo.class != o.getClass()) return false;

        LinkPkUserInfo that = (LinkPkUserInfo) o;
        // A null roomId matches only another null: with a.roomId null and b.roomId "", a.equals(b)
        // is false until a.getRoomId() stores "" in a.
        return roomId != null ? roomId.equals(that.roomId) : that.roomId == null;
    }

    @Override
    public int hashCode() {
        return roomId != null ? roomId.hashCode() : 0;
    }

    @Override
    public String toString() {

        return "LinkPkUserInfo{" +
                "id='" + id + '\'' +
                ", nl='" + nl + '\'' +
                ", cb='" + cb + '\'' +
                ", roomId='" + roomId + '\'' +
                ", clt='" + clt + '\'' +
                ", cid='" + cid + '\'' +
                "} " + super.toString();
    }
}
