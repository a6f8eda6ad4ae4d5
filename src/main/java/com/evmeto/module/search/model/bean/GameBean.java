/*
 * Describes a game-category entry parsed by fastjson. Equality and hashing use tag_id alone, while
 * isSame compares six text fields. The text setters store the value after passing it through
 * StringUtils.htmlToText, but the public fields can also be written directly, which skips that
 * conversion. typeId defaults to TAG_ID and the text fields default to empty strings.
 */
package com.evmeto.module.search.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import app.util.StringUtils;

import java.io.Serializable;

/**
 * 游戏信息Bean
 */
public class GameBean implements Serializable {

	/**
	 * The kinds of identifier that typeId can hold; this class only stores and returns the value.
	 */
	public enum TypeID {
		SHORT_NAME,CATE_ID, TAG_ID
	};

	/**
	 * Hashes tag_id only, which keeps it consistent with equals; tag_id must be non-null.
	 */
	@Override
	public int hashCode() {
		return tag_id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		if (!(obj instanceof GameBean)) {
			return false;
		}

		// Two beans with the same tag_id are equal even if every other field differs. For example,
		// two beans with tag_id "5" and different tagName values match, so a HashSet keeps only
		// the first one added.
		if (((GameBean) obj).getTag_id().equals((this.getTag_id()))) {
			return true;
		}

		return false;
	}

	public String getCate_id() {
		return cate_id;
	}

	public int getCount() {
		return count;
	}

	public String getIcon() {
		return icon;
	}

	public String getOnline() {
		return online;
	}
	
	public String getPush_nearby() {
		return push_nearby;
	}

	public String getPush_vertical_screen() {
		return push_vertical_screen;
	}

	public String getShortName() {
		return shortName;
	}
	
	public String getShowHot() {
		return showHot;
	}

	public SpecialCateInfo getSpecialCateInfo(){
		return specialCateInfo;
	}

	public String getSrc() {
		return src;
	}
	
	public String getTagName() {
		return tagName;
	}

	public String getTag_id() {
		return tag_id;
	}
	
	public TypeID getTypeId() {
		return typeId;
	}

	public String getUrl() {
		return url;
	};

	/**
	 * Stricter than equals: tag_id, cate_id, shortName, tagName, src and icon must all match,
	 * checked in that order and stopping at the first difference. url, online, count and the flags
	 * are ignored. It calls equals on this bean's values, so those six must be non-null here,
	 * while a null on the other bean simply counts as a difference.
	 */
	public boolean isSame(GameBean gameBean) {

		if (gameBean == null) {
			return false;
		}

		if (!tag_id.equals(gameBean.tag_id)) {
			return false;
		}

		if (!cate_id.equals(gameBean.cate_id)) {
			return false;
		}

		if (!shortName.equals(gameBean.shortName)) {
			return false;
		}

		if (!tagName.equals(gameBean.tagName)) {
			return false;
		}

		if (!src.equals(gameBean.src)) {
			return false;
		}

		if (!icon.equals(gameBean.icon)) {
			return false;
		}

		return true;
	};

	public boolean isSpecialCate() {
		return isSpecialCate;
	}

	public boolean isTotal() {
		return isTotal;
	}


    /**
     * The text setters store the result of StringUtils.htmlToText, so the stored value can differ
     * from the argument. The count, push and showHot setters store their arguments unchanged.
     */
    public void setCate_id(String cate_id) {
		this.cate_id = StringUtils.htmlToText(cate_id);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIcon(String icon) {
		this.icon = StringUtils.htmlToText(icon);
	}

	public void setOnline(String online) {
		this.online = StringUtils.htmlToText(online);
	}

	public void setPush_nearby(String push_nearby) {
		this.push_nearby = push_nearby;
	}

	public void setPush_vertical_screen(String push_vertical_screen) {
		this.push_vertical_screen = push_vertical_screen;
	}

	public void setShortName(String sortName) {
		this.shortName = StringUtils.htmlToText(sortName);
	}

	public void setShowHot(String showHot) {
		this.showHot = showHot;
	}
	
	public void setSpecialCate(boolean isSpecialCate) {
		this.isSpecialCate = isSpecialCate;
	}

	public void setSpecialCateInfo(SpecialCateInfo specialCateInfo) {
		this.specialCateInfo = specialCateInfo;
	}

	public void setSrc(String src) {
		this.src = StringUtils.htmlToText(src);
	}

	public void setTagName(String tagName) {
		this.tagName = StringUtils.htmlToText(tagName);
	}

	public void setTag_id(String tag_id) {
		this.tag_id = StringUtils.htmlToText(tag_id);
	}

	public void setTotal(boolean isTotal) {
		this.isTotal = isTotal;
	}

	public void setTypeId(TypeID typeId) {
		this.typeId = typeId;
	}

	public void setUrl(String url) {
		this.url = StringUtils.htmlToText(url);
	}

	@Override
	public String toString() {
        return "GameBean{" +
                "cate_id='" + cate_id + '\'' +
                ", tag_id='" + tag_id + '\'' +
                ", shortName='" + shortName + '\'' +
                ", tagName='" + tagName + '\'' +
                ", url='" + url + '\'' +
                ", src='" + src + '\'' +
                ", icon='" + icon + '\'' +
                ", online='" + online + '\'' +
                ", count=" + count +
                ", push_nearby='" + push_nearby + '\'' +
                ", showHot='" + showHot + '\'' +
                ", push_vertical_screen='" + push_vertical_screen + '\'' +
                ", isTotal=" + isTotal +
                ", isSpecialCate=" + isSpecialCate +
                ", specialCateInfo=" + specialCateInfo +
                ", typeId=" + typeId +
                '}';
    }

    /**
     * Because the text fields start as empty strings, two beans that were never filled are equal
     * under both equals and isSame.
     */
    @JSONField(name = "cate_id")
    public String cate_id = "";

	@JSONField(name = "tag_id")
    public String tag_id = "";

	@JSONField(name = "short_name")
    public String shortName = "";

	@JSONField(name = "tag_name")
    public String tagName = "";

	@JSONField(name = "pic_url")
    public String url = "";

	@JSONField(name = "game_src")
    public String src = "";

	@JSONField(name = "icon_url")
    public String icon = "";

	@JSONField(name = "online_room")
    public String online = "";

	@JSONField(name = "count")
    public int count;

	/**
	 * A String here, whereas GamePartBean reads the same key into an int.
	 */
	@JSONField(name = "push_nearby")
    public String push_nearby;

	@JSONField(name = "has_corner_icon")
    public String showHot;

	/**
	 * Has no JSONField annotation, unlike the fields above it.
	 */
	public String push_vertical_screen;

	/**
	 * isTotal and isSpecialCate are plain flags set through setTotal and setSpecialCate; they
	 * appear in toString but play no part in equals or isSame.
	 */
	public boolean isTotal;

	public boolean isSpecialCate;//是否特殊分区

	public SpecialCateInfo specialCateInfo;//特殊分区信息

    /**
     * Starts as TAG_ID until setTypeId replaces it.
     */
    public TypeID typeId = TypeID.TAG_ID;
}
