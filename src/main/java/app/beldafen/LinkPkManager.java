/*
 * Tracks one link-mic PK session built from either a broadcast bean or a state bean, turning it
 * into an integer status plus a PC link-mic flag. Every self and peer accessor reads the state
 * bean first and falls back to the broadcast bean, so a later setStateBean overrides broadcast
 * data without clearing it. isActive and isInPk look only at status. The constructors set status,
 * and afterwards only setStatus or reset change it; replacing a bean through its setter leaves
 * status and pcLinkMic untouched.
 */
package app.beldafen;

import android.text.TextUtils;

import app.event.BaseEvent;

import app.util.NumberUtils;

import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.liveplayer.danmu.bean.LinkPkStateBean;
import com.evmeto.liveplayer.danmu.bean.LinkPkUserInfo;

/**
 * 连麦PK 状态管理
 */

public class LinkPkManager {


    public static class LinkPkBroadcastHolder extends BaseEvent {
    }

    public static class LinkPkStateHolder extends BaseEvent {
    }

    /**
     * 0 means inactive. isInPk treats 2, 3 and 4 as being in a PK, and the broadcast constructor
     * produces 1 for any command it does not list.
     */
    public int status = 0;
    public LinkPkBroadcastBean broadcastBean;
    public LinkPkStateBean stateBean;
    public boolean pcLinkMic = false;

    public LinkPkManager(LinkPkBroadcastBean broadcastBean) {
        this.broadcastBean = broadcastBean;
        if (broadcastBean != null) {
            // 将广播的 cmd 映射为状态值
            switch (NumberUtils.toInt(broadcastBean.cmd)) {
                case 2:
                case 9:
                case 13:
                    status = 0;
                    break;
                case 3:
                    status = 3;
                    break;
                case 4:
                    status = 4;
                    break;
                default:
                    status = 1;
            }
            pcLinkMic = broadcastBean.isPcLinkMic();
        }
    }

    /**
     * Unlike the broadcast constructor, this one reads stateBean without a null check, so callers
     * pass a non-null bean. Its st field is copied straight into status, which is the only way
     * besides setStatus to reach status 2.
     */
    public LinkPkManager(LinkPkStateBean stateBean) {
        this.stateBean = stateBean;
        status = NumberUtils.toInt(stateBean.st);
        pcLinkMic = stateBean.isPcLinkMic();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LinkPkUserInfo getSelfUserInfo() {
        if (stateBean != null) {
            return stateBean.ai;
        } else if (broadcastBean != null) {
            return broadcastBean.ai;
        }
        return null;
    }

    public String getSelfRid() {
        if (stateBean != null) {
            return stateBean.arid;
        } else if (broadcastBean != null) {
            return broadcastBean.arid;
        }
        return null;
    }

    public LinkPkUserInfo getPeerUserInfo() {
        if (stateBean != null) {
            return stateBean.bi;
        } else if (broadcastBean != null) {
            return broadcastBean.bi;
        }
        return null;
    }

    public String getPeerRid() {
        if (stateBean != null) {
            return stateBean.brid;
        } else if (broadcastBean != null) {
            return broadcastBean.brid;
        }
        return null;
    }

    public boolean isActive() {
        return status != 0;
    }

    public boolean isCrossClientPk() {
        LinkPkUserInfo selfUser = getSelfUserInfo();
        LinkPkUserInfo peerUser = getPeerUserInfo();
        // True only when both users exist, neither reports clt "1", and their clt values differ:
        // "2" and "3" give true, while "2" and "2", or "1" and "3", give false.
        return selfUser != null && peerUser != null && (
                !TextUtils.equals("1", selfUser.getClt())
                        && !TextUtils.equals("1", peerUser.getClt())
                        && !TextUtils.equals(selfUser.getClt(), peerUser.getClt()));
    }

    public boolean isPcLinkMic() {
        return pcLinkMic;
    }

    /**
     * 是否连麦PK
     *
     * @return true- 连麦PK状态 false - 非连麦PK状态
     */
    public boolean isInPk() {
        return status == 3 ||
                status == 2 ||
                status == 4;
    }

    public void reset() {
        status = 0;
        stateBean = null;
        broadcastBean = null;
        pcLinkMic = false;
    }

    /**
     * 用一个房间号获取另一个房间号
     *
     * @param rid 房间号
     * @return 与rid相关的对侧房间号
     */
    public String getOppositeRid(String rid) {
        // rid is checked against the self room first, so when both rids are equal the peer rid is
        // returned. Example: with self "100" and peer "200", rid "200" returns "100" and rid "300"
        // returns null.
        String selfRid = getSelfRid();
        String peerRid = getPeerRid();
        if (TextUtils.equals(rid, selfRid)) {
            return peerRid;
        } else if (TextUtils.equals(rid, peerRid)) {
            return selfRid;
        } else {
            return null;
        }
    }

    /**
     * 获取连麦用户pc登陆状态
     */
    public boolean isPcClient(String uid) {
        LinkPkUserInfo userinfo = null;
        // Both checks run, so a uid that matches both rids gets the peer's info. An unmatched uid
        // leaves userinfo null and the result false.
        if (TextUtils.equals(uid, getSelfRid())) {
            userinfo = getSelfUserInfo();
        }
        if (TextUtils.equals(uid, getPeerRid())) {
            userinfo = getPeerUserInfo();
        }
        return userinfo != null && userinfo.isCltPc();
    }

    /**
     * Only the bean is replaced; status and pcLinkMic keep the values set at construction.
     */
    public void setBroadcastBean(LinkPkBroadcastBean broadcastBean) {
        this.broadcastBean = broadcastBean;
    }

    public void setStateBean(LinkPkStateBean stateBean) {
        this.stateBean = stateBean;
    }

    /**
     * 根据房间号获取对侧用户信息
     *
     * @param rid 房间号
     * @return 对侧用户信息
     */
    public LinkPkUserInfo getUserInfoByRid(String rid) {
        LinkPkUserInfo selfUser = getSelfUserInfo();
        LinkPkUserInfo peerUser = getPeerUserInfo();
        String selfUserRid = getSelfRid();
        String peerUserRid = getPeerRid();

        // Each side's rid is written into its user info object, so the returned object carries its
        // own room id. This changes the bean's shared user info objects, not copies.
        if (selfUser != null) {
            selfUser.setRoomId(selfUserRid);
        }

        if (peerUser != null) {
            peerUser.setRoomId(peerUserRid);
        }

        // Returns the user on the other side of rid, not the user who owns it: passing the self
        // rid yields the peer's info with the peer's room id set.
        if (TextUtils.equals(rid, selfUserRid)) {
            return peerUser;
        } else if (TextUtils.equals(rid, peerUserRid)) {
            return selfUser;
        } else {
            return null;
        }
    }
}
