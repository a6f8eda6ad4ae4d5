/*
 * Static helpers that build a DanmuSpanBuilder for each kind of chat message: user danmu, plain
 * notices, user and anchor level-ups, and failure to keep a level. Each builder appends icons and
 * text spans in a fixed order, and that order is the order they appear in on screen. Colors and
 * text sizes come from the small helpers at the top. For user danmu, the user info is copied onto
 * the builder, and DanmuAdapter uses it to decide whether a message can be clicked.
 */
package danmu2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.liveplayer.danmu.bean.DanmukuBean;
import com.evmeto.liveplayer.danmu.bean.DgbcBean;
import com.evmeto.liveplayer.danmu.bean.UpbcBean;
import com.evmeto.liveplayer.danmu.bean.UpgradeBean;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.util.constant.LiveType;

import app.liveview.DanmuSpanBuilder;
import app.util.DensityUtils;
import app.util.NumberUtils;
import app.util.ResourceUtils;
import room.config.LiveRoomConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DanmuMessageFactory {

    public static int getColorRes(@ColorRes int res) {
        // Resolves the color through the application instance, so it works without a Context from
        // the caller.
        return DYBaseApplication.getInstance().getResources().getColor(res);
    }

    public static int getTextColor(LiveType type) {
        // White text is used for the MOBILE live type, and dark gray for every other type.
        return type == LiveType.MOBILE ? Color.parseColor("#ffffff") : Color.parseColor("#333333");
    }

    public static int getChatTextSize(LiveType liveType) {
        // The live type is ignored: the size is always 14sp converted to pixels.
        return DensityUtils.spToPx(14.0F);
    }

    /**
     * 去除文本中的表情文字表示，例如：[emot:dy2]
     */
    public static String stripEmoticons(String text) {
        // Matches "[emot:" followed by letters or digits and a closing "]". Each match is then
        // removed everywhere it occurs, so "hi[emot:dy2]!" becomes "hi!".
        Pattern pattern = Pattern.compile("(\\[emot:)[a-zA-Z0-9]*(\\])");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            text = text.replace(matcher.group(), "");
        }
        return text;
    }

    /**
     * 创建人类弹幕消息
     */
    @Nullable
    public static DanmuSpanBuilder createDanmuMessage(Context context, LiveType liveType, @NonNull DanmukuBean bean) {
        String message = stripEmoticons(bean.Content);
        // A message made only of emoticons is empty after stripping, and gets no chat line.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        DanmuSpanBuilder builder = DanmuSpanBuilder.create(context, liveType);
        builder.userInfo = bean.userInfo;
        if (bean.userInfo != null) {
            // A super admin gets only the super-admin icon, even if also a room admin.
            if (bean.userInfo.isSuperAdmin()) {
                builder.appendIcon(R.drawable.lp_cm_icon_super_admin);
            } else if (bean.userInfo.isRoomAdmin()) {
                builder.appendIcon(R.drawable.lp_cm_icon_room_admin);
            }
        }

        if (bean.isNoble()) {
            builder.appendNobleIcon(bean.nl);
        }

        //粉丝牌
        if (!TextUtils.isEmpty(bean.bnn) && !TextUtils.isEmpty(bean.bl)) {
            builder.appendFansMedal(bean.brid, bean.bnn, bean.bl, false);
        }

        if (bean.userInfo != null) {
            // For the anchor, bean.ol is shown with the anchor flag set. Other users have their
            // own level shown only when the room's level switch is on.
            if (bean.userInfo.isAnchor()) {
                builder.appendLevelIcon(bean.ol, true);
            } else if (LiveRoomConfig.getInstance().isUserLevelSwitchOn()) {
                builder.appendLevelIcon(bean.userInfo.level, false);
            }
        }

        builder.appendSpacedText(bean.nickName + ":");
        builder.appendNameText(message);
        return builder;
    }

    /**
     * 创建普通文本消息
     */
    public static DanmuSpanBuilder createPlainMessage(Context context, LiveType liveType, @NonNull String message) {
        DanmuSpanBuilder builder = DanmuSpanBuilder.create(context, liveType);
        // The size here is 14 converted with dpToPx, while the other messages use getChatTextSize.
        builder.appendWarmText(message, DensityUtils.dpToPx(14.0F));
        return builder;
    }

    /**
     * 创建用户等级升级提醒消息
     */
    public static DanmuSpanBuilder createUpgradeMessage(Context context, LiveType liveType, @NonNull UpgradeBean bean) {
        DanmuSpanBuilder builder = DanmuSpanBuilder.create(context, liveType);
        builder.appendIcon(R.drawable.icon_system_msg);
        builder.appendNameText(ResourceUtils.getString(R.string.danmu_congratulations));
        builder.appendSpacedText(bean.nickname);
        builder.appendNameText(ResourceUtils.getString(R.string.danmu_upgrade_to));
        String level = bean.level;
        // With the level switch on, the level is drawn as an icon. With it off, the level is
        // formatted into highlighted text and followed by a full-width exclamation mark.
        if (LiveRoomConfig.getInstance().isUserLevelSwitchOn()) {
            builder.appendLevelIcon(level, false);
        } else {
            builder.appendHighlightText(String.format(ResourceUtils.getString(R.string.danmu_chat_msg_level), level), getChatTextSize(liveType));
            builder.appendNameText("！");
        }
        return builder;
    }

    /**
     * 创建主播等级就升级提醒消息
     */
    public static DanmuSpanBuilder createAnchorUpgradeMessage(Context context, LiveType liveType, @NonNull UpbcBean bean, String nickName) {
        DanmuSpanBuilder builder = DanmuSpanBuilder.create(context, liveType);
        builder.appendIcon(R.drawable.icon_system_msg);
        builder.appendNameText(ResourceUtils.getString(R.string.danmu_congratulations));
        builder.appendSpacedText(nickName);

        // The MOBILE type uses its own upgrade wording and also adds a tips string after the level
        // icon.
        if (liveType == LiveType.MOBILE) {
            builder.appendNameText(ResourceUtils.getString(R.string.danmu_anchor_upgrade_mobile));
        } else {
            builder.appendNameText(ResourceUtils.getString(R.string.danmu_anchor_upgrade));
        }

        builder.appendLevelIcon(bean.level, true);

        if (liveType == LiveType.MOBILE) {
            builder.appendNameText(ResourceUtils.getString(R.string.danmu_anchor_upgrade_tips));
        }

        return builder;
    }

    /**
     * 创建保级失败消息
     */
    public static DanmuSpanBuilder createKeepLevelFailedMessage(Context context, LiveType liveType, @NonNull DgbcBean bean, String nickName) {
        DanmuSpanBuilder builder = DanmuSpanBuilder.create(context, liveType);
        builder.appendIcon(R.drawable.icon_system_msg);
        builder.appendNameText(ResourceUtils.getString(R.string.danmu_sorry));
        builder.appendSpacedText(nickName);
        builder.appendNameText(context.getString(R.string.danmu_chat_msg_level, bean.llev));
        builder.appendPlainText(ResourceUtils.getString(R.string.danmu_keep_level_failed), getChatTextSize(liveType), Color.parseColor("#FF5D23"));
        builder.appendNameText(ResourceUtils.getString(R.string.danmu_take_out));
        // The integer division drops the remainder, so a ddct of "12345" gives an exp of 123.
        long exp = NumberUtils.parseLong(bean.ddct) / 100L;
        builder.appendPlainText(context.getString(R.string.danmu_exp, exp), getChatTextSize(liveType), Color.parseColor("#FF5D23"));
        return builder;
    }
}
