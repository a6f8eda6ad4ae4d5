/*
 * Collects the optional values of one event before it is turned into a dot2.Dot. Instances come
 * from a shared pool through obtain and are filled through chained set_ methods and putExt. getDot
 * copies them and then calls recycle. recycle nulls every field and releases the object to the
 * pool, so a reused instance starts empty.
 */
package com.evmeto.sdk.dot2;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import pool.ObjectPools;

import java.io.Serializable;

import collection.ExtraMap;

/**
 * 扩展类, 用于外部用户设置部分属性值
 */
public final class DotExt implements Serializable {

    public String r;
    public String cha;
    public String u;
    public String ru;
    public String cid;
    public String tid;
    public String chid;
    public String p; // pos
    public String dur;
    public String pac; // pre_action_code: 前个行为
    public ExtraMap<String, String> ext; // 扩展信息

    //使用缓存池 app global
    public static ObjectPools.Pool<DotExt> sDotExtPool = new ObjectPools.Pool<>(5);

    //获取对象,优先对象池,没有则新建
    public static DotExt obtain() {
        // acquire may return null when the pool has nothing stored, in which case a new instance
        // is made.
        DotExt dotExt = sDotExtPool.acquire();
        if (null == dotExt) {
            dotExt = new DotExt();
        }
        return dotExt;
    }


    /**
     * Each set_ method replaces one field and returns this, so values can be chained after obtain.
     */
    public DotExt set_room_id(String roomId) {
        this.r = roomId;
        return this;
    }


    public DotExt set_chan_id(String channel) {
        this.cha = channel;
        return this;
    }


    public DotExt set_url(String url) {
        this.u = url;
        return this;
    }


    public DotExt set_ref_url(String refUrl) {
        this.ru = refUrl;
        return this;
    }


    public DotExt set_cate_id(String categoryId) {
        this.cid = categoryId;
        return this;
    }


    public DotExt set_tag_id(String tid) {
        this.tid = tid;
        return this;
    }


    public DotExt set_child_id(String chid) {
        this.chid = chid;
        return this;
    }


    public DotExt set_pos(String position) {
        this.p = position;
        return this;
    }


    public DotExt set_duration(String duration) {
        this.dur = duration;
        return this;
    }


    public DotExt set_pre_action_code(String preActionCode) {
        this.pac = preActionCode;
        return this;
    }


    public DotExt putExt(String k, String v) {
        // The map is created on first use. Because recycle sets ext to null, the next putExt after
        // reuse starts a new map, and a map already handed to a Dot is not written to again.
        if (ext == null) {
            ext = new ExtraMap<>();
        }
        ext.put(k, v);
        return this;
    }

    /**
     * This replaces the whole map reference, and entries added earlier through putExt are no
     * longer reachable from this object.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setExt(ExtraMap<String, String> extras) {
        this.ext = extras;
    }

    public ExtraMap<String, String> getExt() {
        return this.ext;
    }

    /**
     * Every field is cleared before release, so the next obtain gets an empty object. ext is set
     * to null rather than emptied, so a Dot holding that map keeps its entries. Callers must drop
     * their reference after this call.
     */
    public void recycle() {
        this.r = null;
        this.cha = null;
        this.u = null;
        this.ru = null;
        this.cid = null;
        this.tid = null;
        this.chid = null;
        this.p = null;
        this.dur = null;
        this.pac = null;
        this.ext = null;
        sDotExtPool.release(this);
    }


    @Override
    public String toString() {
        // Strings that are null or empty are left out. With only r "7" and p "2" set, the output
        // lists r='7' then p='2' and nothing for the other fields.
        StringBuilder b = new StringBuilder();
        b.append("DotExt{");
        if (!TextUtils.isEmpty(r))
            b.append("r='" + r + "'");
        if (!TextUtils.isEmpty(cha))
            b.append("  cha='" + cha + "'");
        if (!TextUtils.isEmpty(u))
            b.append(" u='" + u + "'");
        if (!TextUtils.isEmpty(ru))
            b.append("  ru='" + ru + "'");
        if (!TextUtils.isEmpty(cid))
            b.append("  cid='" + cid + "'");
        if (!TextUtils.isEmpty(tid))
            b.append("  tid='" + tid + "'");
        if (!TextUtils.isEmpty(chid))
            b.append("  chid='" + chid + "'");
        if (!TextUtils.isEmpty(p))
            b.append("  p='" + p + "'");
        if (!TextUtils.isEmpty(dur))
            b.append("  dur='" + dur + "'");
        if (!TextUtils.isEmpty(pac))
            b.append("  pac='" + pac + "'");
        // The map is shown whenever it is non-null, even if empty, unlike the string fields, which
        // also skip empty values.
        if (null != ext)
            b.append("  ext='" + ext + "'");
        return b.toString();
    }
}
