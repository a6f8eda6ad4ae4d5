/*
 * Builds the rich chat lines for a live room's chat list as ChatMsgBuilder objects. Each build
 * method creates a builder for the given context and LiveType, then appends icons and text
 * segments in display order. The five lines built are a user chat message, a plain notice, a user
 * level-up, an anchor level-up and a failure to keep a level. Text comes from string resources
 * through DYResUtils or the Context, and sizes come from DYDensityUtils.
 */
package com.evmeto.tabchat.chatlist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.evmeto.lib.utils.DYDensityUtils;
import app.util.NumberUtils;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.liveplayer.danmu.bean.ChatMsgBuilder;
import com.evmeto.liveplayer.danmu.bean.DanmukuBean;
import com.evmeto.liveplayer.danmu.bean.DgbcBean;
import com.evmeto.liveplayer.danmu.bean.UpbcBean;
import com.evmeto.liveplayer.danmu.bean.UpgradeBean;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.common.config.LiveRoomConfig;
import com.evmeto.module.liveplayer.util.constant.LiveType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DanmuChatUtil {
    /**
     * Resolves the color through the application instance's resources, so no Context is needed;
     * the id must name a color resource.
     */
    public static int getResColor(int id) {
        return DYBaseApplication.getInstance().getResources().getColor(id);
    }

    /**
     * 删除弹幕表情标签 i.e.[emot:dy227]
     */
    private static String removeEmoticonTags(String content) {
        // Each find yields one whole tag, and replace removes every copy of it, so
        // "a[emot:x1]b[emot:x1]" becomes "ab". Later finds still scan the original text held by
        // the matcher, so repeated tags are harmless. A null content throws.
        Pattern pattern = Pattern.compile("(\\[emot:)[a-zA-Z0-9]*(\\])");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String tagRes = matcher.group();
            content = content.replace(tagRes, "");
        }

        return content;
    }

    public static ChatMsgBuilder buildDanmuMsg(Context context, LiveType type, DanmukuBean danmuMsg) {
        // Tags are removed before the empty check, so a message made only of emoticons returns
        // null and callers must handle a null builder.
        final String danmuContent = removeEmoticonTags(danmuMsg.Content);

        if (TextUtils.isEmpty(danmuContent))
            return null;

        final ChatMsgBuilder msgBuilder = ChatMsgBuilder.create(context, type);

        if (danmuMsg.userInfo != null) {
            // Super admin takes precedence over room admin, so at most one role icon is added.
            if (danmuMsg.userInfo.isSuperAdmin()) {
                msgBuilder.addIcon(R.drawable.lp_cm_icon_super_admin);
            } else if (danmuMsg.userInfo.isRoomAdmin()) {
                msgBuilder.addIcon(R.drawable.lp_cm_icon_room_admin);
            }
        }

        if (danmuMsg.isNoble()) {
            msgBuilder.addNobleIcon(danmuMsg.nl);
        }

        // The fan medal appears only when both the medal name and its level are non-empty.
        if (!TextUtils.isEmpty(danmuMsg.bnn) && !TextUtils.isEmpty(danmuMsg.bl)) {
            msgBuilder.addFansMetal(danmuMsg.brid, danmuMsg.bnn, danmuMsg.bl, false);
        }

        if (danmuMsg.userInfo != null) {
            // Anchors always show their ol level with the flag set to true. Other users show their
            // own level only when the level switch in LiveRoomConfig is on.
            if (danmuMsg.userInfo.isAnchor()) {
                msgBuilder.addLevelIcon(danmuMsg.ol, true);
            } else if (LiveRoomConfig.getInstance().isUserLevelSwitchOn()) {
                msgBuilder.addLevelIcon(danmuMsg.userInfo.level, false);
            }
        }

        msgBuilder.addGrayText(danmuMsg.nickName + ":");
        msgBuilder.addDefaultText(danmuContent);

        return msgBuilder;
    }

    public static ChatMsgBuilder buildPlainMsg(Context context, LiveType type, String content) {
        ChatMsgBuilder msgBuilder = ChatMsgBuilder.create(context, type);
        // Unlike getTextSize, this 14 is converted from dp, not sp.
        msgBuilder.addOrangeText(content, DYDensityUtils.dpToPx(14.0F));
        return msgBuilder;
    }

    public static ChatMsgBuilder buildUpgradeMsg(Context mContext, LiveType type, UpgradeBean upgradeBean) {
        final ChatMsgBuilder msgBuilder = ChatMsgBuilder.create(mContext, type);
        msgBuilder.addIcon(R.drawable.icon_system_msg);
        msgBuilder.addDefaultText(DYResUtils.getString2(R.string.danmu_congratulations));
        msgBuilder.addGrayText(upgradeBean.nickname);
        msgBuilder.addDefaultText(DYResUtils.getString2(R.string.danmu_upgrade_to));
        final String level = upgradeBean.level;
        // With the level switch on, the new level is shown as an icon. Otherwise it is the
        // formatted level text followed by a full-width exclamation mark.
        if (LiveRoomConfig.getInstance().isUserLevelSwitchOn()) {
            msgBuilder.addLevelIcon(level, false);
        } else {
            final String formatted = String.format(DYResUtils.getString2(R.string.danmu_chat_msg_level), level);
            msgBuilder.addSpacedOrangeText(formatted, getTextSize(type));
            msgBuilder.addDefaultText("\uff01");
        }
        return msgBuilder;
    }

    public static ChatMsgBuilder buildAnchorUpgradeMsg(Context mContext, LiveType type, UpbcBean upbcBean, String nick) {
        ChatMsgBuilder msgBuilder = ChatMsgBuilder.create(mContext, type);
        msgBuilder.addIcon(R.drawable.icon_system_msg);
        msgBuilder.addDefaultText(DYResUtils.getString2(R.string.danmu_congratulations));
        msgBuilder.addGrayText(nick);
        // The mobile layout uses its own wording and adds a tips line after the level icon.
        if (type == LiveType.MOBILE) {
            msgBuilder.addDefaultText(DYResUtils.getString2(R.string.danmu_anchor_upgrade_mobile));
        } else {
            msgBuilder.addDefaultText(DYResUtils.getString2(R.string.danmu_anchor_upgrade));
        }

        msgBuilder.addLevelIcon(upbcBean.level, true);

        if (type == LiveType.MOBILE) {
            msgBuilder.addDefaultText(DYResUtils.getString2(R.string.danmu_anchor_upgrade_tips));
        }
        return msgBuilder;
    }

    public static ChatMsgBuilder buildKeepLevelFailMsg(Context mContext, LiveType type, DgbcBean dgbcBean, String nick) {
        final ChatMsgBuilder msgBuilder = ChatMsgBuilder.create(mContext, type);
        msgBuilder.addIcon(R.drawable.icon_system_msg);
        msgBuilder.addDefaultText(DYResUtils.getString2(R.string.danmu_sorry));
        msgBuilder.addGrayText(nick);
        msgBuilder.addDefaultText(mContext.getString(R.string.danmu_chat_msg_level, dgbcBean.llev));
        msgBuilder.addText(DYResUtils.getString2(R.string.danmu_keep_level_failed), getTextSize(type), Color.parseColor("#FF5D23"));
        msgBuilder.addDefaultText(DYResUtils.getString2(R.string.danmu_take_out));

        // The count is integer-divided by 100, which truncates, so "12345" shows as 123 in the exp
        // text.
        long dgbxp = NumberUtils.toLong(dgbcBean.ddct);

        dgbxp /= 100;

        msgBuilder.addText(mContext.getString(R.string.danmu_exp, dgbxp), getTextSize(type), Color.parseColor("#FF5D23"));
        return msgBuilder;
    }

    private static int getTextColor(LiveType type) {
        return type == LiveType.MOBILE ? Color.parseColor("#ffffff") : Color.parseColor("#333333");
    }

    /**
     * The type argument is not read; every layout gets 14 sp converted to pixels.
     */
    private static int getTextSize(LiveType type) {
        return DYDensityUtils.spToPx(14.0F);
    }
}
