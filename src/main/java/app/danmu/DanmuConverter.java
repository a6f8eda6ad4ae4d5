/*
 * Maps chat payloads onto DanmukuBean objects for the danmaku layer, each with a nested
 * UserInfoBean built from the same source. It also reads a rendered BaseDanmaku back into a
 * UserInfoBean. It classifies a response by parsing its resCode and comparing the number with
 * ResultCode constants.
 */
package app.danmu;

import com.evmeto.liveplayer.danmu.bean.ChatMsgBean;
import com.evmeto.liveplayer.danmu.bean.ChatResBean;
import com.evmeto.liveplayer.danmu.bean.DanmukuBean;
import com.evmeto.liveplayer.danmu.bean.UserInfoBean;

import app.util.NumberUtils;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmuInfoBean;

/**
 * 转换
 */
public class DanmuConverter {

    /**
     * Copies every display and badge field, plus the user fields, from a received chat message.
     * resCode is forced to "0", so a converted message always counts as a success under isSuccess.
     */
    public static DanmukuBean fromChatMsg(ChatMsgBean chatMsgBean) {
        DanmukuBean result = new DanmukuBean();
        result.resCode = "0";
        // Tabs, newlines and carriage returns each become a single space, so "hi\nthere" is stored
        // as "hi there". This keeps the shown text on one line.
        result.Content = chatMsgBean.Content.replaceAll("[\\t\\n\\r]", " ");
        result.nickName = chatMsgBean.nickName;
        result.col = chatMsgBean.col;
        result.cmt = chatMsgBean.cmt;
        result.el = chatMsgBean.el;
        result.nc = chatMsgBean.nc;
        result.nl = chatMsgBean.nl;
        result.bnn = chatMsgBean.bnn;
        result.bl = chatMsgBean.bl;
        result.brid = chatMsgBean.brid;
        result.hc = chatMsgBean.hc;
        result.ol = chatMsgBean.ol;
        result.rev = chatMsgBean.rev;
        result.hl = chatMsgBean.hl;
        result.ifs = chatMsgBean.ifs;
        result.cwgid = chatMsgBean.cwgid;
        result.hg = chatMsgBean.hg;

        UserInfoBean userInfoBean = new UserInfoBean();
        // The nested user info keeps the unmodified Content, control characters included, while
        // the outer bean holds the cleaned copy.
        userInfoBean.content = chatMsgBean.Content;
        userInfoBean.nickName = userInfoBean.name = chatMsgBean.nickName;
        userInfoBean.rg = chatMsgBean.rg;
        userInfoBean.pg = chatMsgBean.pg;
        userInfoBean.gt = chatMsgBean.gt;
        userInfoBean.level = chatMsgBean.level;
        userInfoBean.dc = chatMsgBean.dc;
        userInfoBean.dlv = chatMsgBean.dlv;
        userInfoBean.bestDlv = chatMsgBean.bestDlv;
        userInfoBean.uid = chatMsgBean.uid;
        userInfoBean.cid = chatMsgBean.cid;
        userInfoBean.ic = chatMsgBean.ic;
        userInfoBean.ct = chatMsgBean.ct;
        userInfoBean.sahf = chatMsgBean.sahf;
        result.userInfo = userInfoBean;

        return result;
    }

    /**
     * True only when the parsed resCode equals 0.
     */
    public static boolean isSuccess(ChatResBean body) {
        int code = NumberUtils.parseInt(body.resCode);
        return code == ResultCode.SUCCESS;
    }

    /**
     * Returns false for codes 2, 5, 289 and 290, and true for every other code, including 0. For
     * example, "290" gives false and "391" gives true.
     */
    public static boolean isIgnorable(ChatResBean body) {
        int code = NumberUtils.parseInt(body.resCode);
        if (code == ResultCode.CODE_TWO)
            return false;
        if (code == ResultCode.CODE_FIVE)
            return false;
        if (code == ResultCode.CODE_290)
            return false;
        if (code == ResultCode.CODE_289)
            return false;
        return true;
    }

    /**
     * Converts a chat response and copies fewer fields than fromChatMsg: no el, hl, ol, hg or cmt,
     * and no level-related user fields beyond level. resCode and Content are copied unchanged,
     * without cleaning.
     */
    public static DanmukuBean fromChatRes(ChatResBean chatResBean) {
        DanmukuBean danmukuBean = new DanmukuBean();
        danmukuBean.resCode = chatResBean.resCode; // 成功失败标志
        danmukuBean.Content = chatResBean.Content; // 弹幕消息内容
        danmukuBean.nickName = chatResBean.nickName; // 用户昵称

        danmukuBean.col = chatResBean.col;
        danmukuBean.cwgid = chatResBean.cwgid;

        UserInfoBean chatUserInfo = new UserInfoBean();
        chatUserInfo.rg = chatResBean.rg;
        chatUserInfo.pg = chatResBean.pg;
        chatUserInfo.level = chatResBean.level;
        chatUserInfo.uid = chatResBean.uid;
        chatUserInfo.gt = chatResBean.gt;
        chatUserInfo.ic = chatResBean.ic;
        chatUserInfo.sahf = chatResBean.sahf;

        // The chained assignment first sets content to the nickname. The next line then replaces
        // it with the message text, so only nickName and name keep the nickname.
        chatUserInfo.content = chatUserInfo.nickName = chatUserInfo.name = chatResBean.nickName;
        chatUserInfo.content = chatResBean.Content;

        danmukuBean.userInfo = chatUserInfo;

        danmukuBean.nl = chatResBean.nl;
        danmukuBean.ifs = chatResBean.ifs;

        danmukuBean.rev = chatResBean.rev;
        danmukuBean.nc = chatResBean.nc;

        danmukuBean.bnn = chatResBean.bnn;
        danmukuBean.bl = chatResBean.bl;
        danmukuBean.brid = chatResBean.brid;
        danmukuBean.hc = chatResBean.hc;

        return danmukuBean;
    }

    /**
     * Rebuilds sender info from a danmaku already on screen. The id, nickname and sender id come
     * from its danmuInfoBean, and the text is turned into a String for content.
     */
    public static UserInfoBean toUserInfo(BaseDanmaku item) {
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.cid = item.danmuInfoBean.danmuId;
        userInfoBean.name = item.danmuInfoBean.sendUserNickname;
        userInfoBean.uid = item.danmuInfoBean.sendUserId;
        userInfoBean.content = String.valueOf(item.text);
        userInfoBean.pg = item.danmuInfoBean.pg;
        userInfoBean.rg = item.danmuInfoBean.rg;
        return userInfoBean;
    }
}
