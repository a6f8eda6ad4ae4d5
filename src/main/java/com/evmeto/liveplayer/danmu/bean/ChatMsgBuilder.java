/*
 * Assembles one chat-list message row from icons and styled text runs on top of the ChatBuilder
 * library. create maps AUDIO rooms to MOBILE, and the constructor picks the row background by that
 * type. Callers then append elements in display order through the add methods, most of which
 * return without adding anything on empty text or a missing icon. Every text run starts from
 * commitLineHeight, so MOBILE styling reaches all text, and most text colours are chosen per live
 * type. Icons come from local drawables, the level and noble managers, or the fans badge manager,
 * with sizes given in dp and converted to pixels.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.lib.utils.DYStrUtils;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.common.AnchorLevelManager;
import com.evmeto.module.liveplayer.common.FansMetalManager;
import com.evmeto.module.liveplayer.common.LevelPackageManager;
import com.evmeto.module.liveplayer.common.NobleManager;
import com.evmeto.module.liveplayer.common.UserLevelManager;
import com.evmeto.module.liveplayer.model.bean.FansMetalExtraParamBean;
import com.evmeto.module.liveplayer.model.bean.NobleSymbolBean;
import com.evmeto.module.liveplayer.util.constant.LiveType;
import com.quamedor.easyapp.chatview.ChatBuilder;
import com.quamedor.easyapp.chatview.OnClickListener;
import com.quamedor.easyapp.chatview.element.DrawableElement;
import com.quamedor.easyapp.chatview.element.NetworkBitmapElement;
import com.quamedor.easyapp.chatview.element.TextElement;

public class ChatMsgBuilder extends ChatBuilder {
    private Context context;
    private LiveType liveType;
    /**
     * Icon edge length in dp used by addIcon; it is converted to pixels at each use.
     */
    private static final int defaultSize = 14;

    public static ChatMsgBuilder create(Context context, LiveType liveType) {
        // The constructor is private, so the stored liveType is never AUDIO; audio rooms share the
        // MOBILE styling.
        if (liveType == LiveType.AUDIO) {
            liveType = LiveType.MOBILE;
        }
        return new ChatMsgBuilder(context, liveType);
    }

    private ChatMsgBuilder(Context context, LiveType liveType) {
        this.context = context;
        this.liveType = liveType;
        a(false);
        // MOBILE rows use a shape drawable. Every other type builds a DrawableElement from
        // bg_chat_common_list_item, passed 1 and 26dp in pixels.
        if (liveType == LiveType.MOBILE) {
            a(DYResUtils.getDrawable2(R.drawable.mlp_shape_bg_danmu_item));
        } else {
            a(new DrawableElement()
                    .c(1, DYDensityUtils.dpToPx(26))
                    .a(context, R.drawable.bg_chat_common_list_item));
        }
    }

    private TextElement commitLineHeight(){
        TextElement textElement = new TextElement();
        // Only MOBILE text gets the extra settings: true, plus 2dp with translucent black
        // #4D000000. Other types get a plain TextElement.
        if(liveType == LiveType.MOBILE){
            textElement.a(true);
            textElement.a(DYDensityUtils.dpToPx(2),Color.parseColor("#4D000000"));
        }
        return textElement;
    }
    /**
     * 加标识
     *
     * @param resId
     */
    public void addIcon(int resId) {
        // Square icon: both dimensions are defaultSize dp in pixels, plus the 5dp value passed on
        // every icon element here.
        a(new DrawableElement()
                .c(DYDensityUtils.dpToPx(defaultSize), DYDensityUtils.dpToPx(defaultSize))
                .a(context, resId)
                .d(DYDensityUtils.dpToPx(5)));
    }

    /**
     * 添加贵族图标
     */
    public void addNobleIcon(String levelId) {
        // A level id with no NobleSymbolBean adds nothing. Otherwise symbolPic5 is loaded as a
        // 25dp square network bitmap, with icon_noble_default also supplied.
        NobleSymbolBean nobleSymbol = NobleManager.getInstance().getNobleSymbol(levelId);
        if (nobleSymbol == null) {
            return;
        }
        a(new NetworkBitmapElement(context).b(nobleSymbol.getSymbolPic5())
                .a(DYBaseApplication.getInstance(), R.drawable.icon_noble_default)
                .c(DYDensityUtils.dpToPx(25), DYDensityUtils.dpToPx(25))
                .d(DYDensityUtils.dpToPx(5)));
    }

    /**
     * 显示等级icon
     *
     * @param level  等级
     * @param isAuth 是否主播
     */
    public void addLevelIcon(String level, boolean isAuth) {
        // A null or empty level adds nothing.
        if (DYStrUtils.isEmpty(level)) {
            return;
        }
        int width = DYDensityUtils.dpToPx(34);
        int height = DYDensityUtils.dpToPx(14);
        String url = null;
        // Anchors (isAuth) take their URL from AnchorLevelManager alone. Users fall back from
        // LevelPackageManager to UserLevelManager when the first returns empty.
        if (isAuth) {
            url = AnchorLevelManager.getInstance().getIconUrl(level);
        } else {
            // A non-numeric level makes parseInt throw NumberFormatException, which this method
            // does not catch. Level 0 always uses the bundled icon_level_0 without any URL lookup.
            int intLevel = Integer.parseInt(level);
            if (intLevel == 0) {
                a(new DrawableElement().c(width, height)
                        .a(context, R.drawable.icon_level_0)
                        .d(DYDensityUtils.dpToPx(5)));
                return;
            } else {
                url = LevelPackageManager.getInstance().getLevelIconUrl(level);
                if (TextUtils.isEmpty(url)) {
                    url = UserLevelManager.getInstance().getLevelIconUrl(level);
                }
            }
        }
        // If no manager gives a URL, no icon is added.
        if (DYStrUtils.isEmpty(url)) {
            return;
        }

        // A file: prefix marks a local path: substring(5) strips exactly those five characters, so
        // file:/data/lv.png becomes /data/lv.png and is loaded as a DrawableElement. Any other URL
        // becomes a NetworkBitmapElement with icon_level_default also supplied.
        if (url.startsWith("file:")) {
            url = url.substring(5);
            a(new DrawableElement().c(width, height)
                    .a(context, url)
                    .d(DYDensityUtils.dpToPx(5)));
        } else {
            a(new NetworkBitmapElement(context).b(url)
                    .a(DYBaseApplication.getInstance(), R.drawable.icon_level_default)
                    .c(width, height)
                    .d(DYDensityUtils.dpToPx(5)));
        }
    }

    /**
     * 加自定义文字标签
     *
     * @param text
     * @param size
     * @param color
     */
    public void addText(String text, int size, int color) {
        // The caller chooses size and colour; null or empty text is skipped.
        if (!TextUtils.isEmpty(text)) {
            a(commitLineHeight()
                    .b(text)
                    .b(size)
                    .g(color));
        }
    }

    /**
     * 加默认样式文字
     *
     * @param text
     */
    public void addDefaultText(String text) {
        if (!TextUtils.isEmpty(text)) {
            int size;
            int color;
            // Both types use 14sp; only the colour differs, white on MOBILE and #333333 otherwise.
            if (liveType == LiveType.MOBILE) {
                size = DYDensityUtils.spToPx(14);
                color = Color.parseColor("#FFFFFF");
            } else {
                size = DYDensityUtils.spToPx(14);
                color = Color.parseColor("#333333");
            }
            a(commitLineHeight()
                    .b(text)
                    .b(size)
                    .g(color));
        }
    }

    /**
     * 加橙色文字标签
     * @param text
     * @param size
     */
    public void addOrangeText(String text, int size) {
        if (!TextUtils.isEmpty(text)) {

            // #FF5D23 by default, replaced by #FF7A00 on MOBILE.
            int color = Color.parseColor("#FF5D23");
            if (liveType == LiveType.MOBILE) {

                color = Color.parseColor("#FF7A00");
            }
            a(commitLineHeight()
                    .b(text)
                    .b(size)
                    .g(color));
        }
    }

    /**
     * 加可以点击的文字标签
     *
     * @param text
     * @param size
     * @param color
     */
    public void addClickableText(String text, int size, int color, OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            // Same as addText, with the listener attached to the run.
            a(commitLineHeight()
                    .b(text)
                    .b(size)
                    .g(color)
                    .a(listener));
        }
    }

    public void addGrayClickableText(String text, int size,OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Gray #999999, or #DDDDDD on MOBILE. No trailing space is added, unlike
        // addSpacedClickableText.
        int color = Color.parseColor("#999999");
        if (liveType == LiveType.MOBILE) {
            color = Color.parseColor("#DDDDDD");
        }

        a(commitLineHeight()
                .b(text)
                .b(size)
                .g(color)
                .a(listener));
    }
    /**
     * 加带空格的文字
     * @param text
     * @param color
     * @param size
     */
    public void addSpacedText(String text,int color,int  size){
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A trailing space is appended so the next element is separated from this text.
        a(commitLineHeight()
                .b(text+" ")
                .b(size)
                .g(color));
    }
    /**
     * 加带空格的文字
     */
    public void addGrayText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int color = Color.parseColor("#999999");
        if (liveType == LiveType.MOBILE) {
            color = Color.parseColor("#DDDDDD");
        }
        // Fixed 14sp with a trailing space; the colour follows the same gray rule as
        // addGrayClickableText.
        a(commitLineHeight()
                .b(text+" ")
                .b(DYDensityUtils.spToPx(14))
                .g(color));
    }
    /**
     * 加可以点击的带空格的文字标签
     *
     * @param text
     * @param size
     */
    public void addSpacedClickableText(String text, int size, OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int color = Color.parseColor("#999999");
        if (liveType == LiveType.MOBILE) {
            color = Color.parseColor("#DDDDDD");
        }
        // Same as addGrayClickableText, but with a trailing space after the text.
        a(commitLineHeight()
                .b(text + " ")
                .b(size)
                .g(color)
                .a(listener));
    }

    /**
     * 加橙色文字标签
     * @param text
     * @param size
     */
    public void addSpacedOrangeText(String text, int size) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int color = Color.parseColor("#FF5D23");
        if (liveType == LiveType.MOBILE) {
            color = Color.parseColor("#FF7A00");
        }
        // Unlike addSpacedText, no space is appended here, so the result matches addOrangeText.
        a(commitLineHeight()
                .b(text)
                .b(size)
                .g(color));
    }

    /**
     * 添加蓝色可点击文字
     *  @param text
     * @param size
     */
    public void addBlueClickableText(String text, int size, OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The blue #00D2FF is used for every live type.
        int color = Color.parseColor("#00D2FF");
        a(commitLineHeight()
                .b(text)
                .b(size)
                .g(color)
                .a(listener));
    }

    /**
     * 加粉丝牌
     *
     * @param roomId
     * @param openId
     * @param reportMyMedalKey
     * @param isPreview        是否预览
     */
    public void addFansMetal(String roomId, String openId, String reportMyMedalKey, boolean isPreview) {
        // Badge height is fixed at 26dp; the width follows the drawable's aspect ratio unless
        // previewing.
        int maxHeight = DYDensityUtils.dpToPx(26);
        //预览时使用固定宽度
        int previewMaxWidth = DYDensityUtils.dpToPx(80);
        Drawable fansBadgeDrawable = FansMetalManager.getInstance()
                .getFansBagDrawable(context.getApplicationContext(), roomId, openId, reportMyMedalKey, new FansMetalExtraParamBean(isPreview));
        if (fansBadgeDrawable == null) {
            //没有粉丝牌则不显示
            return;
        }
        // The float cast keeps the fraction. A 120x40 intrinsic badge gives 3.0, so at density 2
        // (26dp = 52px) the width is 156px.
        float whRatio = (float) fansBadgeDrawable.getIntrinsicWidth() / fansBadgeDrawable.getIntrinsicHeight();
        int scaledWidth = (int) (whRatio * maxHeight);
        // Preview ignores the ratio and always uses the 80dp width.
        if (isPreview) {
            scaledWidth = previewMaxWidth;
        }
        a(new DrawableElement()
                .a(fansBadgeDrawable)
                .c(scaledWidth, maxHeight)
                .d(DYDensityUtils.dpToPx(5)));
    }

}
