/*
 * Holds the stream-pull information for a live room as fastjson maps it from a JSON response, and
 * turns its raw string flags into yes/no answers for the player. Every check compares a string
 * field with a fixed code, so a field that is missing or null reads as false. getVideoUrl and
 * getRateName build their results from several fields together, and isFreeVideo reads eticket. The
 * int and String constants give the codes these fields and paymentMode are compared against.
 */
package com.evmeto.module.liveplayer.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 获取拉流信息
 */
public class RoomRtmpInfo implements Serializable {

    public static final String LIVE_HAVE_PUSH_FLOW = "1";//正在推流
    public static final String LIVE_NONE_PUSH_FLOW = "0";//没有推流

    /**
     * The three quality tiers rise with the value, from 0 for smooth to 2 for ultra clear, and -1
     * marks free.
     */
    public static final int PAYMENT_MODE_S = 2;//超清

    public static final int PAYMENT_MODE_S_H = 1;//高清

    public static final int PAYMENT_MODE_S_H_L = 0;//流畅画质选项

    public static final int PAYMENT_MODE_FREE = -1;//免费

    public static final String ROOM_TYPE_NO_PWD = "0";//无密码

    public static final String ROOM_TYPE_PWD = "1";//有密码

    /**
     * Defaults to "0", which matches none of the codes "1", "2" or "3" tested below, so all three
     * p2p checks read false until the JSON gives one of them.
     */
    @JSONField(name = "p2p")
    public String p2p = "0";

    @JSONField(name = "rateSwitch")
    public String rateSwitch;

    @JSONField(name = "clientIP")
    public String clientIP;//IP

    /**
     * 是否推送流
     */
    @JSONField(name = "streamStatus")
    public String streamStatus;

    @JSONField(name = "is_pass_player")
    public String isPassPlayer;

    @JSONField(name = "eticket")
    public String eticket;

    @JSONField(name = "room_id")
    public String roomId;

    @JSONField(name = "owner_uid")
    public String ownerUid;

    @JSONField(name = "mixedCDN")
    public String mixedCDN;

    @JSONField(name = "cdns")
    public String cdns;

    @JSONField(name = "cdnsWithName")
    public List<LineBean> lineBeans;

    @JSONField(name = "rateSetting")
    public List<LiveRateBean> rateBeanList;

    @JSONField(name = "highBit")
    public String isHightBitrate;//1=高码

    /**
     * 当前清晰度
     */
    public String rate;

    @JSONField(name = "rtmp_live")
    public String rtmpLive;//地址

    @JSONField(name = "rtmp_url")
    public String rtmpUrl;//地址

    @JSONField(name = "rtmp_cdn")
    public String rtmp_cdn;//CDN标识
    /**
     * 第三方推流地址
     */
    @JSONField(name = "mixed_url")
    public String mixedUrl;
    /**
     * 音频流推流地址
     */
    @JSONField(name = "audio_url")
    public String audioUrl;

    @JSONField(name = "player_1")
    public String player1;

    /**
     * Starts at -1, the value of PAYMENT_MODE_FREE.
     */
    public int paymentMode = -1;

    public String isPay = "";

    public String getPlayer1() {
        return player1;
    }

    public void setPlayer1(String player1) {
        this.player1 = player1;
    }


    public String getClientIP() {
        return clientIP;
    }

    public boolean isXyP2pOpen() {
        return "1".equals(p2p);
    }

    public boolean isWsP2pOpen() {
        return "3".equals(p2p);
    }

    public boolean isTcP2pOpen() {
        return "2".equals(p2p);
    }

    public void setStreamStatus(String streamStatus) {
        this.streamStatus = streamStatus;
    }

    public String getStreamStatus() {
        return streamStatus;
    }

    public String getVideoUrl() {
        // Plain concatenation with a slash, so rtmpUrl "a" and rtmpLive "b" give "a/b", and a null
        // part shows up as the text "null".
        return rtmpUrl + "/" + rtmpLive;
    }

    public boolean isFreeVideo() {
        // A ticket that is null, empty or the literal empty JSON array text "[]" all count as
        // free.
        return TextUtils.isEmpty(eticket) || TextUtils.equals("[]", eticket);
    }

    /**
     * 密码房
     **/
    public boolean isPasswordRoom() {
        return TextUtils.equals(isPassPlayer, "1");
    }

    /**
     * 多线路
     **/
    public boolean hasLines() {
        // More than one line is needed, so a list with a single entry counts as having no choice
        // of lines.
        return lineBeans != null && lineBeans.size() > 1;
    }

    /**
     * 多码率
     **/
    public boolean hasBitRate() {
        // Same rule as hasLines: one rate setting alone does not count as multiple bitrates.
        return rateBeanList != null && rateBeanList.size() > 1;
    }

    //判断第三方推流是否开播
    public boolean isMixUrl() {
        if (!TextUtils.isEmpty(mixedUrl)) {
            return true;
        }
        return false;
    }

    //判断当前是否是纯音频流
    public boolean isOnlyAudio() {
        return !TextUtils.isEmpty(audioUrl);
    }

    //是否高码率
    public boolean isHightBitrate() {
        // ROOM_TYPE_PWD is used here only for its value "1", so highBit "1" means high bitrate.
        return TextUtils.equals(ROOM_TYPE_PWD, isHightBitrate);
    }

    public String getRateName() {
        // Linear scan that returns the name of the first entry whose rate equals the current rate;
        // a null list, an empty list or no match gives "".
        if (rateBeanList != null && !rateBeanList.isEmpty()) {
            for (int i = 0; i < rateBeanList.size(); i++) {
                if (TextUtils.equals(rateBeanList.get(i).rate, rate)) {
                    return rateBeanList.get(i).name;
                }
            }
        }

        return "";
    }
}
