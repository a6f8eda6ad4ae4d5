/*
 * Tracks the link-mic and PK state between two anchors, built either from a broadcast message or
 * from a state query result. The constructor that is used decides how state is set. The getters
 * read anchor and other-side info and room ids, and they prefer stateBean over broadcastBean when
 * both are present. Room-based lookups compare a given room id with the anchor side (a) and the
 * other side (b) to find the opposite party. reset puts everything back to not linked.
 */
package com.evmeto.module.liveplayer.common;

import android.text.TextUtils;

import app.util.NumberUtils;
import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;
import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.liveplayer.danmu.bean.LinkPkStateBean;
import com.evmeto.liveplayer.danmu.bean.LinkPkUserInfo;

/**
 * Desction:连麦PK的主播逻辑管理类
 */
public class LinkPkUserManager {

    /**
     * 当前连麦状态，0为未连麦
     */
    private int state = 0;

    /**
     * When set, every getter reads this bean ahead of broadcastBean.
     */
    private LinkPkStateBean stateBean;
    private LinkPkBroadcastBean broadcastBean;
    boolean pcLinkMic = false;

    public LinkPkUserManager(LinkPkBroadcastBean broadcastBeanPara) {

        broadcastBean = broadcastBeanPara;
        if (broadcastBean != null) {
            // cmd is read as a number. Commands 2, 9 and 13 set state 0 (not linked), 3 and 4 are
            // copied as the state, and any other value sets state 1.
            int cmd = NumberUtils.toInt(broadcastBean.cmd);
            switch (cmd) {
                case 2:
                case 9:
                case 13:
                    state = 0;
                    break;
                case 3:
                    state = 3;
                    break;
                case 4:
                    state = 4;
                    break;

                default:
                    state = 1;
                    break;
            }

            // When broadcastBean is null, pcLinkMic and state keep their defaults of false and 0.
            pcLinkMic = broadcastBean.isPcLinkMic();
        }
    }


    public LinkPkUserManager(LinkPkStateBean stateBeanPara) {
        stateBean = stateBeanPara;
        // state is taken straight from the st field. Unlike the broadcast constructor, this one
        // needs a non-null bean.
        state = NumberUtils.toInt(stateBean.st);
        pcLinkMic = stateBean.isPcLinkMic();
    }


    /**
     * The setters replace only the bean; state and pcLinkMic are not recomputed.
     */
    public void setBroadcastBean(LinkPkBroadcastBean broadcastBean) {
        this.broadcastBean = broadcastBean;
    }

    public void setStateBean(LinkPkStateBean stateBean) {
        this.stateBean = stateBean;
    }

    /**
     * Returns true only when both sides have info, neither clt is "1", and the two clt values
     * differ. For example, "2" vs "3" gives true, while "2" vs "2" gives false.
     */
    public boolean isMixedClientPk() {

        LinkPkUserInfo anchorInfo = getAnchorUserInfo();
        LinkPkUserInfo otherInfo = getOtherUserInfo();
        if (anchorInfo == null || otherInfo == null) {
            return false;
        }
        if (TextUtils.equals("1", anchorInfo.getClt()) || TextUtils.equals("1", otherInfo.getClt()) || TextUtils.equals(anchorInfo.getClt(), otherInfo.getClt())) {
            return false;
        }
        return true;

    }

    public boolean isPcRoom(String roomId) {

        LinkPkUserInfo userInfo = null;
        // If roomId matches both sides, the other side's info wins, because it is checked last.
        if (TextUtils.equals(roomId, getAnchorRoomId())) {
            userInfo = getAnchorUserInfo();
        }

        if (TextUtils.equals(roomId, getOtherRoomId())) {
            userInfo = getOtherUserInfo();
        }

        return userInfo != null && userInfo.isCltPc();
    }


    /**
     * 获取连麦状态
     */
    public boolean isLinking() {
        return state != 0;
    }

    /**
     * 获取PK状态
     */
    public boolean isPkMode() {
        // State 2, 3 or 4 counts as PK; state 1 counts as linked but not PK.
        return state == 3 || state == 2 || state == 4;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void reset() {
        this.state = 0;
        this.stateBean = null;
        this.broadcastBean = null;
        this.pcLinkMic = false;
    }


    public boolean isPcLinkMic() {
        return pcLinkMic;
    }


    public LinkPkUserInfo getAnchorUserInfo() {

        if (stateBean != null) {
            return stateBean.ai;
        }

        if (broadcastBean != null) {
            return broadcastBean.ai;
        }
        return null;
    }

    /**
     * 获取连麦的主播的房间id
     */
    public String getAnchorRoomId() {
        if (stateBean != null) {
            return stateBean.arid;
        }
        if (broadcastBean != null) {
            return broadcastBean.arid;
        }
        return null;
    }


    /**
     * 获取连麦的另外的主播信息
     */
    public LinkPkUserInfo getOtherUserInfo() {
        if (stateBean != null) {
            return stateBean.bi;
        }
        if (broadcastBean != null) {
            return broadcastBean.bi;
        }
        return null;
    }

    /**
     * 获取连麦的另外的主播的房间id
     */
    public String getOtherRoomId() {
        if (stateBean != null) {
            return stateBean.brid;
        }
        if (broadcastBean != null) {
            return broadcastBean.brid;
        }
        return null;
    }

    /**
     * Returns the room id on the opposite side, or null when roomId matches neither. Example:
     * anchor "100", other "200", roomId "200" returns "100".
     */
    public String getOpponentRoomId(String roomId) {
        String anchorRoomId = getAnchorRoomId();
        String otherRoomId = getOtherRoomId();
        if (TextUtils.equals(roomId, anchorRoomId)) {
            return otherRoomId;
        } else if (TextUtils.equals(roomId, otherRoomId)) {
            return anchorRoomId;
        } else {
            return null;
        }
    }

    /**
     * 根据roomId获取对方主播的用户信息
     *
     * @param roomId 当前房间id
     */
    public LinkPkUserInfo getUserInfoOfRoom(String roomId) {
        LinkPkUserInfo anchorInfo = getAnchorUserInfo();
        LinkPkUserInfo otherInfo = getOtherUserInfo();
        String anchorRoomId = getAnchorRoomId();
        String otherRoomId = getOtherRoomId();
        // The room ids are written onto the info objects in place, so the returned info carries
        // its own roomId.
        if (anchorInfo != null) anchorInfo.setRoomId(anchorRoomId);
        if (otherInfo != null) otherInfo.setRoomId(otherRoomId);
        // Returns the opponent's info for the given room, not that room's own info.
        if (TextUtils.equals(roomId, anchorRoomId)) {
            return otherInfo;
        }
        if (TextUtils.equals(roomId, otherRoomId)) {
            return anchorInfo;
        }
        return null;
    }


    public static class LinkPkBarShowEvent extends DYAbsMsgEvent {

    }

    public static class LinkPkBarDismissEvent extends DYAbsMsgEvent {

    }
}
