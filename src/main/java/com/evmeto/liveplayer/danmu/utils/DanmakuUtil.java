/*
 * Classifies chat responses by their resCode and turns chat messages or chat responses into
 * DanmukuBean objects for display. Both builders create a fresh DanmukuBean with a nested
 * UserInfoBean and copy fields across one by one. The message path copies more fields than the
 * response path and also replaces line breaks and tabs in the content.
 */
package com.evmeto.liveplayer.danmu.utils;

import app.util.NumberUtils;
import com.evmeto.liveplayer.danmu.bean.ChatMsgBean;
import com.evmeto.liveplayer.danmu.bean.ChatResBean;
import com.evmeto.liveplayer.danmu.bean.DanmukuBean;
import com.evmeto.liveplayer.danmu.bean.UserInfoBean;

public class DanmakuUtil {
    /**
     * 是否是普通会话消息
     */
    public static boolean isNormalMessage(ChatResBean chatResBean) {
        // Codes 2, 5, 290 and 289 count as non-normal; any other code, for example 0 or 391,
        // returns true.
        int responseCode = NumberUtils.parseInt(chatResBean.resCode);
        return !(
                responseCode == DanmakuConst.MSG_TYPE_2
                        || responseCode == DanmakuConst.MSG_TYPE_5
                        || responseCode == DanmakuConst.MSG_TYPE_290
                        || responseCode == DanmakuConst.MSG_TYPE_289
        );
    }

    /**
     * 是否是发送成功的响应
     */
    public static boolean isSuccessResponse(ChatResBean chatResBean) {
        // Only a parsed code equal to CODE_SUCCESS (0) counts as a successful send.
        return NumberUtils.parseInt(chatResBean.resCode) == DanmakuConst.CODE_SUCCESS;
    }

    public static DanmukuBean buildDanmakuFromMsg(ChatMsgBean chatMsgBean) {
        DanmukuBean danmuBean = new DanmukuBean();
        // A danmaku built from a pushed message always gets resCode "0", the same value as
        // CODE_SUCCESS.
        danmuBean.resCode = "0";
        String content;
        try {
            // Each tab, newline or carriage return becomes one space, so a CR LF pair between two
            // words leaves two spaces; if Content is null the exception is caught and the null is
            // kept.
            content = chatMsgBean.Content.replaceAll("\\t|\\n|\\r", " ");
        } catch (Exception e) {
            content = chatMsgBean.Content;
        }
        danmuBean.Content = content;
        danmuBean.nickName = chatMsgBean.nickName;
        danmuBean.col = chatMsgBean.col;
        danmuBean.cmt = chatMsgBean.cmt;
        danmuBean.el = chatMsgBean.el;
        danmuBean.nc = chatMsgBean.nc;
        danmuBean.nl = chatMsgBean.nl;
        danmuBean.bnn = chatMsgBean.bnn;
        danmuBean.bl = chatMsgBean.bl;
        danmuBean.brid = chatMsgBean.brid;
        danmuBean.hc = chatMsgBean.hc;
        danmuBean.ol = chatMsgBean.ol;
        danmuBean.rev = chatMsgBean.rev;
        danmuBean.hl = chatMsgBean.hl;
        danmuBean.ifs = chatMsgBean.ifs;
        danmuBean.cwgid = chatMsgBean.cwgid;
        danmuBean.hg = chatMsgBean.hg;

        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.nickName = chatMsgBean.nickName;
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

        danmuBean.userInfo = userInfoBean;
        return danmuBean;
    }

    public static DanmukuBean buildDanmakuFromRes(ChatResBean chatResBean) {
        DanmukuBean danmuBean = new DanmukuBean();
        // Unlike buildDanmakuFromMsg, the original resCode is kept and Content is copied without
        // whitespace cleanup.
        danmuBean.resCode = chatResBean.resCode;

        danmuBean.Content = chatResBean.Content;
        danmuBean.nickName = chatResBean.nickName;
        danmuBean.col = chatResBean.col;
        danmuBean.cwgid = chatResBean.cwgid;

        UserInfoBean userInfoBean = new UserInfoBean();
        // Fewer user fields are copied here than from a message; nickName is set only on the
        // danmaku itself, not on userInfo.
        userInfoBean.rg = chatResBean.rg;
        userInfoBean.pg = chatResBean.pg;
        userInfoBean.level = chatResBean.level;
        userInfoBean.uid = chatResBean.uid;
        userInfoBean.gt = chatResBean.gt;
        userInfoBean.ic = chatResBean.ic;
        userInfoBean.sahf = chatResBean.sahf;
        danmuBean.userInfo = userInfoBean;

        danmuBean.nl = chatResBean.nl;
        danmuBean.ifs = chatResBean.ifs;
        danmuBean.rev = chatResBean.rev;
        danmuBean.nc = chatResBean.nc;
        danmuBean.bnn = chatResBean.bnn;
        danmuBean.bl = chatResBean.bl;
        danmuBean.brid = chatResBean.brid;
        danmuBean.hc = chatResBean.hc;

        return danmuBean;
    }
}
