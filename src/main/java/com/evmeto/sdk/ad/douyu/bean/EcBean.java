/*
 * Holds the extended creative settings that DyAdInfo.getEcBean parses from the ad's ec string,
 * with each JSON key given by the field's JSONField name. The getters are mixed: some normalize
 * through AdUtils helpers, some return the raw field, and a few convert or default the value, so
 * callers that need non-null text must check which kind they call. Width and height are stored as
 * Strings but read back as ints, and cd is read both as text and as a long.
 */
package com.evmeto.sdk.ad.douyu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.util.StringUtils;
import app.util.NumberUtils;

import java.io.Serializable;
import java.util.List;

import ad.util.AdUtils;

/**
 * <pre>
 * 如果服务器有字节被 null,需要判空,调用对应的 get 方法
 * </pre>
 */
public class EcBean implements Serializable {

    @JSONField(name = "aname")
    public String aname; //	引流 APP 应用名
    @JSONField(name = "appid")
    public String appid; //	微信的小程序原始 ID
    /**
     * The getter and setter hand over the same List reference without copying it.
     */
    @JSONField(name = "applist")
    public List<BizSuptV2Info>  applist; //多引流app列表
    @JSONField(name = "bname")
    public String bname; //引流微信小程序路径
    @JSONField(name = "btext")
    public String btext; //引流后按钮文案
    @JSONField(name = "btitle")
    public String btitle; //引流后标题文案
    @JSONField(name = "cd")
    public String cd; //落地页展示时长（秒）
    @JSONField(name = "cid")
    public String cid; //展示文案
    @JSONField(name = "cname")
    public String cname;
    @JSONField(name = "height")
    public String height;
    @JSONField(name = "icon")
    public String icon; //引流 APP 应用图标
    @JSONField(name = "pname")
    public String pname; //	引流 APP 应用包名
    @JSONField(name = "style")
    public String splashstyle;//样式分类
    @JSONField(name = "text")
    public String text;
    @JSONField(name = "width")
    public String width;
    @JSONField(name = "weChatAppId")
    public String weChatAppId;
    @JSONField(name = "is_vertical")
    public String is_vertical; //视频素材是否竖版   0：否  1：是
    @JSONField(name = "offts")
    public String offts;
    @JSONField(name = "closeSec")
    public String closeSec; //关闭按钮几秒后展示
    @JSONField(name = "nrt")
    public String nrt; //网络类型
    @JSONField(name = "dlmt")
    public String dlmt; //	素材下载方式
    @JSONField(name = "dls")
    public String dls; //预缓存方式
    @JSONField(name = "cid2")
    public String cid2; //	跳过文案
    @JSONField(name = "qid")
    public String qid;
    @JSONField(name = "newsid")
    public String newsid; //	展示文案id
    @JSONField(name = "downloadUrl")
    public String downloadUrl;
    @JSONField(name="packageId")
    public String packageId; // 游戏包id
    @JSONField(name="productName")
    public String productName; // 商品名称

    public String getAname() {
        return AdUtils.emptyToBlank(aname);
    }

    public String getAppid() {
        return AdUtils.emptyToBlank(appid);
    }

    public List<BizSuptV2Info> getApplist() {
        return applist;
    }

    /**
     * bname, btext, btitle and several later getters return the raw field, which may be null.
     */
    public String getBname() {
        return bname;
    }

    public String getBtext() {
        return btext;
    }

    public String getBtitle() {
        return btitle;
    }

    /**
     * Returns cd as text through AdUtils.emptyToZero, while getSplash2cd reads the same field as a
     * number.
     */
    public String getCd() {
        return AdUtils.emptyToZero(cd);
    }

    public String getCid() {
        return AdUtils.emptyToBlank(cid);
    }

    public String getCid2() {
        return cid2;
    }

    public String getCloseSec() {
        return closeSec;
    }

    public String getCname() {
        return AdUtils.emptyToBlank(cname);
    }

    public String getDlmt() {
        return dlmt;
    }

    public String getDls() {
        return dls;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Height and width are parsed with AdUtils.toIntOrZero, so callers get an int rather than the
     * stored String.
     */
    public int getHeight() {
        return AdUtils.toIntOrZero(height);
    }

    public String getIcon() {
        return AdUtils.emptyToBlank(icon);
    }

    public String getIs_vertical() {
        return AdUtils.emptyToBlank(is_vertical);
    }

    public String getNewsid() {
        return newsid;
    }

    public String getNrt() {
        return nrt;
    }

    public String getOffts() {
        return offts;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPname() {
        return AdUtils.emptyToBlank(pname);
    }

    public String getProductName() {
        return productName;
    }

    public String getQid() {
        return qid;
    }

    /**
     * Returns -1 when cd matches StringUtils.matchesNullPattern, or when NumberUtils.parseLong
     * throws, in which case the stack trace is printed; otherwise it returns what parseLong gives
     * for cd.
     */
    public long getSplash2cd() {
        try {
            return StringUtils.matchesNullPattern(cd) ? -1 : NumberUtils.parseLong(cd);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * A null or empty style falls back to down, so this getter always returns a non-empty value.
     */
    public String getSplashstyle() {
        return TextUtils.isEmpty(splashstyle) ? "down" : splashstyle;
    }

    public String getText() {
        return text;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public int getWidth() {
        return AdUtils.toIntOrZero(width);
    }

    /**
     * 视频素材是否竖版
     *
     * @return 是否竖版
     */
    public boolean isVertical() {
        // Reads the raw field, so only the exact string "1" counts as vertical; null, "0" or any
        // other value gives false.
        return "1".equals(is_vertical);
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setApplist(List<BizSuptV2Info> applist) {
        this.applist = applist;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public void setBtext(String btext) {
        this.btext = btext;
    }

    public void setBtitle(String btitle) {
        this.btitle = btitle;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCid2(String cid2) {
        this.cid2 = cid2;
    }

    public void setCloseSec(String closeSec) {
        this.closeSec = closeSec;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setDlmt(String dlmt) {
        this.dlmt = dlmt;
    }

    public void setDls(String dls) {
        this.dls = dls;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * The setter stores the raw String, and getHeight and getWidth convert it only when it is
     * read.
     */
    public void setHeight(String height) {
        this.height = height;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIs_vertical(String is_vertical) {
        this.is_vertical = is_vertical;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setNrt(String nrt) {
        this.nrt = nrt;
    }

    public void setOffts(String offts) {
        this.offts = offts;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setSplashstyle(String splashstyle) {
        this.splashstyle = splashstyle;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Lists the raw fields, so null values appear as null and none of the getter defaults apply.
     */
    @Override
    public String toString() {
        return "EcBean{aname='" + aname +
                "', appid='" + appid +
                "', pname='" + pname +
                "', icon='" + icon +
                "" + cid +
                "', cname='" + cname +
                "', is_vertical='" + is_vertical +
                "', offts='" + offts +
                "', closeSec='" + closeSec +
                "" + cd +
                "" + nrt +
                "', bname='" + bname +
                "', btext='" + btext +
                "', btitle='" + btitle +
                "', height='" + height +
                "', width='" + width +
                "', weChatAppId='" + weChatAppId +
                "" + dlmt +
                "" + dls +
                "', applist=" + applist +
                ", text='" + text +
                "', splashstyle='" + splashstyle +
                "', newsid='" + newsid +
                "" + qid +
                "" + cid2 +
                "', downloadUrl='" + downloadUrl +
                "', packageId='" + packageId +
                "', productName='" + productName +
                "'}";
    }
}
