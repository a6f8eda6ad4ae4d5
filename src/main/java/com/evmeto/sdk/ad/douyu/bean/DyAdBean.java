/*
 * Holds one ad creative as delivered by the server, with each JSON key given by the field's
 * JSONField name. Fields are public and may be null; most getters pass them through AdUtils
 * helpers so callers see normalized values, while toH5String and toString read the raw fields.
 * toH5String joins the ad fields into a single report string, and setTag also writes any non-empty
 * tag to ConfigStore. DyAdInfo extends this class and copies an instance through these getters and
 * setters.
 */
package com.evmeto.sdk.ad.douyu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.util.StringUtils;

import java.io.Serializable;

import ad.util.AdUtils;
import store.ConfigStore;

/**
 * <p>
 * 如果服务器有字节被 null,需要判空,调用对应的 get 方法
 */
public class DyAdBean implements Serializable {

    @JSONField(name = "cid")
    public String cid; //创意id
    @JSONField(name = "proid")
    public String proid; //项目id
    @JSONField(name = "oaid")
    public String oaid; //批次id
    @JSONField(name = "mid")
    public String mid; //素材id
    @JSONField(name = "gid")
    public String gid; //组id
    @JSONField(name = "posid")
    public String posid; //流量id
    @JSONField(name = "srcid")
    public String srcid; //来源信道id
    @JSONField(name = "link")
    public String link; //投放链接
    @JSONField(name = "mkurl")
    public String mkurl; //素材图片地址
    @JSONField(name = "priority")
    public String priority; //优先级, "1" 为商单
    @JSONField(name = "adtitle")
    public String adtitle; //广告标题
    @JSONField(name = "c_track_url")
    public String c_track_url; //点击监测链接
    @JSONField(name = "i_track_url")
    public String i_track_url; //曝光监测链接
    /**
     * Starts as an empty string rather than null, so getTag, which returns the field unchanged,
     * gives a non-null value unless a setter or deserialization stores null.
     */
    @JSONField(name = "tag")
    public String tag = "";
    @JSONField(name = "linktype")
    public String linktype; //目标链接类型
    @JSONField(name = "showtime")
    public String showtime; //播放时长
    @JSONField(name = "ec")
    public String ec; //扩展字段
    @JSONField(name = "isthird")
    public String isthird; // "0" 非第三方上报; "6" gdt
    @JSONField(name = "taid")
    public String taid;
    @JSONField(name = "tpid")
    public String tpid; // 第三方SDK promoteId
    @JSONField(name = "tmid")
    public String tmid; // 第三方sdk material_id
    @JSONField(name = "ext")
    public String ext; // JSON字符串

    @JSONField(name = "bc")
    public String bc;

    /**
     * Like tag, this defaults to an empty string and is returned unchanged by its getter, as is
     * other below.
     */
    @JSONField(name = "deeplink")
    public String deeplink = "";

    @JSONField(name = "other")
    public String other= "";

    /**
     * 拼接上报用的字符串
     */
    public String toH5String() {
        // Reads the raw fields rather than the getters, so a null field is appended as the text
        // null by StringBuilder; for example, a cid left null contributes null followed by a
        // double quote. Each value follows its key fragment, and most are closed with a double
        // quote.
        StringBuilder adExtraString = new StringBuilder();

        adExtraString
                .append("")
                .append(cid)
                .append('"');
        adExtraString
                .append(",\"oaid\":\"")
                .append(oaid)
                .append('"');
        adExtraString
                .append(",\"mid\":\"")
                .append(mid)
                .append('"');
        adExtraString
                .append("")
                .append(gid)
                .append('"');
        adExtraString
                .append(",\"priority\":\"")
                .append(priority)
                .append('"');
        adExtraString
                .append(",\"taid\":\"")
                .append(taid)
                .append('"');
        adExtraString
                .append(",\"tpid\":\"")
                .append(tpid)
                .append('"');
        // tmid and link are passed through AdUtils.urlEncode before they are inserted, unlike the
        // plain values around them.
        adExtraString
                .append(",\"tmid\":\"")
                .append(AdUtils.urlEncode(tmid))
                .append('"');
        adExtraString
                .append(",\"posid\":\"")
                .append(posid)
                .append('"');
        adExtraString
                .append(",\"proid\":\"")
                .append(proid)
                .append('"');
        adExtraString
                .append(",\"adtitle\":\"")
                .append(adtitle)
                .append('"');
        adExtraString
                .append(",\"link\":\"")
                .append(AdUtils.urlEncode(link))
                .append('"');
        adExtraString
                .append(",\"srcid\":\"")
                .append(srcid)
                .append('"');
        adExtraString
                .append("")
                .append(mkurl)
                .append('"');
        adExtraString
                .append(",\"showtime\":\"")
                .append(showtime)
                .append('"');
        adExtraString
                .append(",\"linkType\":\"")
                .append(linktype)
                .append('"');
        // ec is appended as is, with no surrounding quotes, so its text goes into the result
        // verbatim.
        adExtraString
                .append("")
                .append(ec);
        // Both tracking URLs are URL-encoded and appended without surrounding quotes, unlike most
        // other values.
        adExtraString
                .append(",\"i_track_url\":")
                .append(AdUtils.urlEncode(i_track_url));
        adExtraString
                .append(",\"c_track_url\":")
                .append(AdUtils.urlEncode(c_track_url));
        adExtraString
                .append(",\"isthird\":\"")
                .append(isthird)
                .append('"');
        // When ext matches StringUtils.matchesNullPattern, a pair of double quotes is inserted in
        // its place; otherwise the raw ext text is inserted without quotes.
        adExtraString
                .append("")
                .append(StringUtils.matchesNullPattern(ext) ? "\"\"" : ext);
        adExtraString
                .append("")
                .append(bc)
                .append('"');
        adExtraString
                .append(",\"tag\":\"")
                .append(tag)
                .append('"');
        adExtraString
                .append(",\"deeplink\":\"")
                .append(deeplink)
                .append('"');
        adExtraString
                .append(",\"other\":\"")
                .append(other)
                .append('"');
        // A single closing brace ends the string after the last field.
        adExtraString.append("}");

        return adExtraString.toString();
    }

    /**
     * Most getters pass the field through AdUtils.emptyToBlank, so callers that need a normalized
     * value should use them instead of the public fields.
     */
    public String getAdtitle() {
        return AdUtils.emptyToBlank(adtitle);
    }

    public String getBc() {
        return AdUtils.emptyToBlank(bc);
    }

    public String getC_track_url() {
        return AdUtils.emptyToBlank(c_track_url);
    }

    public String getCid() {
        return AdUtils.emptyToBlank(cid);
    }

    /**
     * Returns the raw field with no normalization, as getOther and getTag also do.
     */
    public String getDeeplink() {
        return deeplink;
    }

    public String getEc() {
        return AdUtils.emptyToBlank(ec);
    }

    public String getExt() {
        return AdUtils.emptyToBlank(ext);
    }

    public String getGid() {
        return AdUtils.emptyToBlank(gid);
    }

    public String getI_track_url() {
        return AdUtils.emptyToBlank(i_track_url);
    }

    /**
     * isthird and linktype go through AdUtils.emptyToZero instead of emptyToBlank; DyAdInfo
     * compares the getIsthird result with "0" and "6".
     */
    public String getIsthird() {
        return AdUtils.emptyToZero(isthird);
    }

    public String getLink() {
        return AdUtils.emptyToBlank(link);
    }

    public String getLinktype() {
        return AdUtils.emptyToZero(linktype);
    }

    public String getMid() {
        return AdUtils.emptyToBlank(mid);
    }

    public String getMkurl() {
        return AdUtils.emptyToBlank(mkurl);
    }

    public String getOaid() {
        return AdUtils.emptyToBlank(oaid);
    }

    public String getOther() {
        return other;
    }

    public String getPosid() {
        return AdUtils.emptyToBlank(posid);
    }

    public String getPriority() {
        return AdUtils.emptyToBlank(priority);
    }

    public String getProid() {
        return AdUtils.emptyToBlank(proid);
    }

    /**
     * showtime is normalized with AdUtils.orDefault and an empty default instead of the
     * emptyToBlank helper the other getters use.
     */
    public String getShowtime() {
        return AdUtils.orDefault(showtime, "");
    }

    public String getSrcid() {
        return AdUtils.emptyToBlank(srcid);
    }

    public String getTag() {
        return tag;
    }

    public String getTaid() {
        return AdUtils.emptyToBlank(taid);
    }

    public String getTmid() {
        return AdUtils.emptyToBlank(tmid);
    }

    public String getTpid() {
        return AdUtils.emptyToBlank(tpid);
    }

    public void setAdtitle(String adtitle) {
        this.adtitle = adtitle;
    }


    public void setBc(String bc) {
        this.bc = bc;
    }

    public void setC_track_url(String c_track_url) {
        this.c_track_url = c_track_url;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setI_track_url(String i_track_url) {
        this.i_track_url = i_track_url;
    }

    public void setIsthird(String isthird) {
        this.isthird = isthird;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMkurl(String mkurl) {
        this.mkurl = mkurl;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setPosid(String posid) {
        this.posid = posid;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public void setSrcid(String srcid) {
        this.srcid = srcid;
    }

    /**
     * Besides setting the field, a non-null, non-empty tag is saved through a new ConfigStore
     * under key_ad_tag_save; a null or empty tag only changes the field and writes nothing to the
     * store.
     */
    public void setTag(String tag) {
        this.tag = tag;
        if (!TextUtils.isEmpty(tag)) {
            new ConfigStore().putString("key_ad_tag_save", tag);
        }
    }

    public void setTaid(String taid) {
        this.taid = taid;
    }

    public void setTmid(String tmid) {
        this.tmid = tmid;
    }

    public void setTpid(String tpid) {
        this.tpid = tpid;
    }

    /**
     * Concatenates the raw fields, so null fields show as null; it calls no getters and has no
     * side effects.
     */
    @Override
    public String toString() {
        return "" + cid +
                "', proid='" + proid +
                "', oaid='" + oaid +
                "', mid='" + mid +
                "" + gid +
                "', posid='" + posid +
                "', srcid='" + srcid +
                "', link='" + link +
                "" + mkurl +
                "', priority='" + priority +
                "', adtitle='" + adtitle +
                "', c_track_url='" + c_track_url +
                "', i_track_url='" + i_track_url +
                "', linktype='" + linktype +
                "', showtime='" + showtime +
                "" + ec +
                "', isthird='" + isthird +
                "', taid='" + taid +
                "', tpid='" + tpid +
                "', tmid='" + tmid +
                "" + ext +
                "" + bc +
                "', tag='" + tag +
                "', deeplink='" + deeplink +
                "', other='" + other +
                "'}";
    }
}
