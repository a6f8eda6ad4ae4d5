/*
 * Describes a native page to open. id holds one of the page codes, and extra is a JSON string
 * whose fields the getters read by key. getExtraObject parses extra on first use and caches the
 * result in extraObject, so each getter after that reads the same object. If parsing yields null,
 * an empty object is cached, and every getter then returns null or its default. parseJson builds
 * an instance from JSON and prints the stack trace on any exception, returning an empty PageInfo
 * instead.
 */
package com.evmeto.module.webview.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PageInfo implements Serializable {
    /**
     * The page codes are strings from "101" to "131", matched against id.
     */
    public static final String CONTRIBUTION_LIST_PAGE = "101";
    public static final String RANK_LIST_PAGE = "102";
    public static final String PLAYER_PAGE = "103";
    public static final String VIDEO_PLAYER_PAGE = "104";
    public static final String AUTHOR_CENTER_PAGE = "105";
    public static final String DY_MESSAGE_PAGE = "106";
    public static final String NOBLE_PURCHASE = "107";
    public static final String ANCHOR_PAGE = "108";
    public static final String OPERATION_TOPIC_PAGE = "109";
    public static final String CATEGORY_TOPIC_PAGE = "110";
    public static final String START_RECORD_PAGE = "111";
    public static final String FANS_ATTACK_ACTION_PAGE = "112";
    public static final String START_VIDEO_RECODER_PAGE = "113";
    public static final String START_CERTIFICATION = "114";
    public static final String BIND_MOBILE_PHONE = "115";//绑定手机号
    public static final String START_CAMERA_LIVE = "116";
    public static final String START_MOBILE_GAME_LIVE = "117";
    public static final String HELP_CENTER_H5 = "118";
    public static final String ANCHOR_EMPLOY_H5 = "119";
    public static final String FEATURED_VIDEO = "120";
    public static final String JUMP_TO_RECORD_VIDEO = "121";//录制视频
    public static final String JUMP_TO_VIDEO_HOME_PAGE = "122";//短视频详情页
    public static final String LIVE_SECONDAY_PAGE = "123";//原生的二级分类页或者二级分类下的标签页
    public static final String JUMP_TO_OPEN_LIVE = "124";//开播页
    public static final String JUMP_TO_USERINFO = "125";//跳转到个人信息页
    public static final String JUMP_TO_SELECT_VIDEO_UPLOAD = "126";//跳转到选择并上传视频页
    public static final String JUMP_TO_FM_PLAYER = "127";//语音房间
    public static final String JUMP_TO_HYBRID = "128";//hybrid 的webview
    public static final String JUMP_TO_FM_DETAIL = "129";//语音电台详情页
    public static final String JUMP_TO_SCANNER = "130";//打开扫一扫
    public static final String JUMP_TO_FLUX_CASH = "131";//流量变现

    /**
     * Holds one of the page codes above.
     */
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "extra")
    public String extra;

    /**
     * Cache of the parsed extra. setExtra does not clear it, so once any getter has run, later
     * changes to extra are not seen.
     */
    public JSONObject extraObject;

    private JSONObject getExtraObject() {
        // Parse only while nothing is cached, so extra is read once.
        if (extraObject == null) {
            extraObject = JSON.parseObject(extra);
        }

        // Falls back to an empty object, so getters call getString on an object and get null for
        // each key.
        if (extraObject == null) {
            extraObject = new JSONObject();
        }

        return extraObject;
    }

    public String getId() {
        return id;
    }

    public String getExtra() {
        return extra;
    }

    public String getAuthorId() {
        return getExtraObject().getString("author_id");
    }

    public String getAuthorName() {
        return getExtraObject().getString("author_name");
    }

    public String getVideoDes() {
        return getExtraObject().getString("video_des");
    }

    public String getVideoTitle() {
        return getExtraObject().getString("video_title");
    }

    public String getVerticalSrc() {
        return getExtraObject().getString("vertical_src");
    }

    public String getOwnerUid() {
        return getExtraObject().getString("owner_uid");
    }

    public String getPeerUid() {
        return getExtraObject().getString("peer_uid");
    }

    public String getRoomId() {
        return getExtraObject().getString("roomId");
    }

    /**
     * Reads the same topic_id and topic_name keys as getVideoRecordTopicId and
     * getVideoRecordTopicName.
     */
    public String getOperationTopicId() {
        return getExtraObject().getString("topic_id");
    }

    public String getOperationTopicName() {
        return getExtraObject().getString("topic_name");
    }

    public String getCategoryTopicId() {
        return getExtraObject().getString("class_id");
    }

    public String getCategoryTopicName() {
        return getExtraObject().getString("class_name");
    }

    public String getFeaturedVideoId() {
        return getExtraObject().getString("omnibus_id");
    }

    public String getVideoMinLength() {
        return getExtraObject().getString("video_min_length");
    }

    public String getVideoMaxLength() {
        return getExtraObject().getString("video_max_length");
    }

    public String getTab() {
        return getExtraObject().getString("tab");
    }

    public String getVideoCover() {
        return getExtraObject().getString("coverSrc");
    }

    /**
     * Defaults to "0" when isAudioRoom is absent; both lookups read the same cached object.
     */
    public String getRoomType() {
        if (getExtraObject().getString("isAudioRoom") != null) {
            return getExtraObject().getString("isAudioRoom");
        } else {
            return "0";
        }
    }

    public String getStartLiveType() {
        return getExtraObject().getString("live_type");
    }

    public String getVideoRecordTopicId() {
        return getExtraObject().getString("topic_id");
    }

    public String getVideoRecordTopicName() {
        return getExtraObject().getString("topic_name");
    }

    /**
     * Returns the raw string; isVideoVertical turns it into a boolean.
     */
    public String isVertical() {
        return getExtraObject().getString("isVertical");
    }

    public String getVid() {
        return getExtraObject().getString("vid");
    }

    /**
     * True only when the value is "1"; for example "0" or a missing key gives false.
     */
    public boolean isVideoVertical() {
        return TextUtils.equals("1", getExtraObject().getString("isVertical"));
    }

    public String getLiveSecondayTagId() {
        return getExtraObject().getString("tagid");
    }

    public String getLiveSecondayCateId() {
        return getExtraObject().getString("cateid");
    }

    public String getPageUrl() {
        return getExtraObject().getString("url");
    }

    public String getPageTitle() {
        return getExtraObject().getString("title");
    }

    public String getCurrentCateName() {
        return getExtraObject().getString("currentCateName");
    }

    public String getShowNearBy() {
        return getExtraObject().getString("showNearby");
    }

    public String getLiveSecondayTagName() {
        return getExtraObject().getString("tagname");
    }

    /**
     * Returns the nested params object, or null when the key is absent.
     */
    public JSONObject getParams() {
        return getExtraObject().getJSONObject("params");
    }

    /**
     * Gives access to any key that has no getter of its own.
     */
    public String getString(String key) {
        return getExtraObject().getString(key);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Leaves extraObject as it is, so a cached parse still wins.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Any exception while parsing is printed and turned into an empty PageInfo with null id and
     * extra.
     */
    public static PageInfo parseJson(String json) {
        try {
            return JSON.parseObject(json, PageInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new PageInfo();
        }
    }
}
