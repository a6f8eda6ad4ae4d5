/*
 * Assembles one message line as a sequence of layout elements: styled text runs, level and noble
 * badges, fan medals and icons, added one after another. The style depends on the live type fixed
 * at construction. MOBILE gets a background drawable, white or light colors and bold shadowed
 * text. Other types get a leading 26dp-tall drawable and darker colors. Callers obtain a builder
 * from create and then append pieces. Empty text and missing icon data are skipped without error.
 * A click listener stored on the builder is looked up only when the user name is tapped.
 */
package app.liveview;

import app.beldafen.AnchorLevelIconManager;
import app.beldafen.FansMetalManager;
import app.beldafen.NobleManager;
import app.beldafen.UserLevelIconManager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evmeto.liveplayer.danmu.bean.UserInfoBean;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.common.LevelPackageManager;
import com.evmeto.module.liveplayer.model.bean.FansMetalExtraParamBean;
import com.evmeto.module.liveplayer.model.bean.NobleSymbolBean;
import com.evmeto.module.liveplayer.util.constant.LiveType;

import app.util.DensityUtils;
import app.util.ResourceUtils;
import app.util.StringUtils;

import chat.LayoutCursor;
import chat.ClickListener;

import chat.element.BaseElement;
import chat.element.DrawableElement;
import chat.element.MultiLineTextElement;
import chat.element.NetworkBitmapElement;

public class DanmuSpanBuilder extends LayoutCursor {
    public static final int DEFAULT_TEXT_SIZE = 14;
    public LiveType liveType;
    public UserInfoBean userInfo;
    public Context context;
    /**
     * This listener is read through getListenerOf when a name element is clicked, so it can be set
     * after appendNameText has run.
     */
    public ClickListener listener;

    public DanmuSpanBuilder(Context context, LiveType liveType) {
        this.context = context;

        this.liveType = liveType;
        setWrapEnabled(false);

        if (liveType == LiveType.MOBILE) {
            setBackground(ResourceUtils.getDrawable(R.drawable.mlp_shape_bg_danmu_item));
        } else {
            // Non-MOBILE lines start with a 1px-wide, 26dp-tall drawable element instead of a
            // background, placed before any appended content.
            DrawableElement drawableElement = new DrawableElement();
            drawableElement.withSize(1, DensityUtils.dpToPx(26f)).setImageResource(context, R.drawable.bg_chat_common_list_item);
            addElement(drawableElement);
        }
    }

    /**
     * Every text run comes from this factory, so all text picks up the MOBILE bold-and-shadow
     * style in the same way.
     */
    private MultiLineTextElement newSpanBuilder() {
        MultiLineTextElement textElement = new MultiLineTextElement();
        // MOBILE样式下文字加粗并加阴影
        if (liveType == LiveType.MOBILE) {
            textElement.setBold(true);
            // The shadow has a 2dp radius in black with 0x4D alpha, about 30% opacity.
            textElement.setShadow((float) DensityUtils.dpToPx(2f), Color.parseColor("#4D000000"));
        }
        return textElement;
    }

    public void appendPlainText(String text, int textSize, int textColor) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MultiLineTextElement textElement = newSpanBuilder();
        textElement.setText(text).setTextSize(textSize).setTextColor(textColor);
        addElement(textElement);
    }

    public void appendClickableText(String text, int textSize, int textColor, ClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MultiLineTextElement textElement = newSpanBuilder();
        textElement.setText(text).setTextSize(textSize).setTextColor(textColor).setListener(listener);
        addElement(textElement);
    }

    /**
     * The parameter order here is color then size, the reverse of appendPlainText. A trailing
     * space separates this run from whatever is appended next.
     */
    public void appendColoredText(String text, int textColor, int textSize) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MultiLineTextElement textElement = newSpanBuilder();
        textElement.setText(text + " ").setTextSize(textSize).setTextColor(textColor);
        addElement(textElement);
    }

    public static DanmuSpanBuilder create(Context context, LiveType liveType) {
        // AUDIO使用MOBILE样式
        if(liveType == LiveType.AUDIO){
            liveType = LiveType.MOBILE;
        }
        return new DanmuSpanBuilder(context, liveType);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void appendNobleIcon(String symbolId) {
        NobleSymbolBean nobleSymbolBean = NobleManager.getInstance().getSymbol(symbolId);
        if (nobleSymbolBean == null) {
            return;
        }
        // The icon is 25dp square with a 5dp right gap, and icon_noble_default is set as its image
        // resource alongside the symbol's network URL.
        NetworkBitmapElement element = new NetworkBitmapElement(context);
        element.setUrl(nobleSymbolBean.getSymbolPic5())
               .setImageResource(DYBaseApplication.getInstance(), R.drawable.icon_noble_default)
               .withSize(DensityUtils.dpToPx(25), DensityUtils.dpToPx(25))
               .setPaddingRight(DensityUtils.dpToPx(5));
        addElement(element);
    }

    public void appendLevelIcon(String level, boolean isAnchor) {
        if (StringUtils.isEmptyOrNull(level)) {
            return;
        }
        // Every level badge is 34x14dp with 5dp right padding. Anchor levels use
        // AnchorLevelIconManager's URL. User levels prefer a local package file and fall back to a
        // badge URL, and level 0 maps to a bundled drawable.
        int width = DensityUtils.dpToPx(34);
        int height = DensityUtils.dpToPx(14);
        String url;
        if (isAnchor) {
            url = AnchorLevelIconManager.getInstance().getIconUrl(level);
        } else {
            // 如果level为0，使用本地图片
            if (Integer.parseInt(level) == 0) {
                DrawableElement element = new DrawableElement();
                element.withSize(width, height).setImageResource(context, R.drawable.icon_level_0).setPaddingRight(DensityUtils.dpToPx(5));
                addElement(element);
                return;
            } else {
                url = LevelPackageManager.getInstance().getLocalFile(level);
                if (TextUtils.isEmpty(url)) {
                    url = UserLevelIconManager.getInstance().getLevelBadge(level);
                }
            }
        }

        // Either lookup can come back empty, and then no badge is added.
        if (StringUtils.isEmptyOrNull(url)) {
            return;
        }

        // file:开头为本地文件，否则为网络图片
        if (url.startsWith("file:")) {
            // This strips the "file:" prefix to get a plain path, so "file:/data/x.png" becomes
            // "/data/x.png".
            String path = url.substring("file:".length());
            DrawableElement element = new DrawableElement();
            element.withSize(width, height).setImagePath(context, path).setPaddingRight(DensityUtils.dpToPx(5));
            addElement(element);
        } else {
            NetworkBitmapElement element = new NetworkBitmapElement(context);
            element.setUrl(url)
                   .setImageResource(DYBaseApplication.getInstance(), R.drawable.icon_level_default)
                   .withSize(width, height)
                   .setPaddingRight(DensityUtils.dpToPx(5));
            addElement(element);
        }

    }

    public void appendNameText(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int textSize, textColor;
        // Both branches use 14sp; only the color differs, white on MOBILE and dark gray elsewhere.
        if (liveType == LiveType.MOBILE) {
            textSize = DensityUtils.spToPx(14);
            textColor = Color.parseColor("#ffffff");
        } else {
            textSize = DensityUtils.spToPx(14);
            textColor = Color.parseColor("#333333");
        }

        MultiLineTextElement textElement = newSpanBuilder();
        textElement.setText(name).setTextSize(textSize).setTextColor(textColor).setListener(new ClickListener() {
            @Override
            public void onClick(BaseElement element) {
                // The listener is read at click time rather than captured now, so setListener can
                // come before or after this method. A null listener makes the click do nothing.
                if (getListenerOf(DanmuSpanBuilder.this) != null) {
                    getListenerOf(DanmuSpanBuilder.this).onClick(element);
                }
            }
        });
        addElement(textElement);
    }

    public void appendSpacedClickable(String text, int sizeText, ClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int normalColor = Color.parseColor("#999999");
        MultiLineTextElement textElement = newSpanBuilder();

        // MOBILE uses a lighter gray, #dddddd, than the #999999 used on other types.
        int color =
                liveType == LiveType.MOBILE ? Color.parseColor("#dddddd") : normalColor;

        // A trailing space separates this clickable run from whatever is appended next.
        textElement.setText(text + " ").setTextSize(sizeText).setTextColor(color).setListener(listener);
        addElement(textElement);
    }

    public void appendSpacedText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MultiLineTextElement textElement = newSpanBuilder();
        int normalColor =
                liveType == LiveType.MOBILE ? Color.parseColor("#dddddd") : Color.parseColor("#999999");
        textElement.setText(text + " ").setTextSize(DensityUtils.spToPx(14)).setTextColor(normalColor);
        addElement(textElement);
    }

    public void appendHighlightText(String sendGift, int textSize) {
        if (TextUtils.isEmpty(sendGift)) {
            return;
        }
        // The coloring matches appendWarmText: #ff7a00 on MOBILE and #ff5d23 elsewhere, with no
        // trailing space added.
        int normalColor = Color.parseColor("#ff5d23");
        MultiLineTextElement textElement = newSpanBuilder();

        int color;
        if (liveType == LiveType.MOBILE) {
            color = Color.parseColor("#ff7a00");
        } else {
            color = normalColor;
        }

        textElement.setText(sendGift).setTextSize(textSize).setTextColor(color);
        addElement(textElement);
    }

    public void appendClickableGray(String text, int sizeText, ClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MultiLineTextElement textElement = newSpanBuilder();
        int normalColor = Color.parseColor("#999999");

        int color =
                liveType == LiveType.MOBILE ? Color.parseColor("#dddddd") : normalColor;

        textElement.setText(text).setTextSize(sizeText).setTextColor(color).setListener(listener);
        addElement(textElement);
    }

    public void appendClickableBlue(String text, int sizeText, ClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The color is a fixed blue for every live type; only the shared MOBILE bold shadow still
        // varies.
        int colorBlue = Color.parseColor("#00D2FF");
        MultiLineTextElement textElement = newSpanBuilder();
        textElement.setText(text).setTextSize(sizeText).setTextColor(colorBlue).setListener(listener);
        addElement(textElement);
    }

    public void appendWarmText(String text, int textSize) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int normalColor = Color.parseColor("#ff5d23");
        MultiLineTextElement textElement = newSpanBuilder();

        int color;
        if (liveType == LiveType.MOBILE) {
            color = Color.parseColor("#ff7a00");
        } else {
            color = normalColor;
        }

        textElement.setText(text).setTextSize(textSize).setTextColor(color);
        addElement(textElement);
    }

    public void appendIcon(int resId) {
        DrawableElement drawableElement = new DrawableElement();
        // The icon is a fixed 14dp square with the same 5dp right gap as the badges.
        drawableElement.withSize(DensityUtils.dpToPx(14), DensityUtils.dpToPx(14))
                       .setImageResource(context, resId)
                       .setPaddingRight(DensityUtils.dpToPx(5));
        addElement(drawableElement);
    }

    public void appendFansMedal(String name, String level, String isMobShield, boolean isLiveWeek) {
        int height = DensityUtils.dpToPx(26);
        int minWidth = DensityUtils.dpToPx(80);
        Drawable drawable = FansMetalManager.getInstance()
                                            .getFansMetal(context.getApplicationContext(), name, level, isMobShield,
                                                          new FansMetalExtraParamBean(isLiveWeek));
        if (drawable == null) {
            return;
        }

        // The width follows the drawable's aspect ratio at a fixed 26dp height. A 120x40 drawable
        // has a scale of 3, so its width is three times the height in pixels.
        int bitmapHeight = drawable.getIntrinsicHeight();
        int bitmapWidth = drawable.getIntrinsicWidth();

        float scale = bitmapWidth / (float) bitmapHeight;
        int width = (int) (scale * height);
        // Live-week medals ignore the aspect ratio and use a fixed 80dp width.
        if (isLiveWeek) {
            width = minWidth;
        }
        DrawableElement element = new DrawableElement();
        element.setDrawable(drawable).withSize(width, height).setPaddingRight(DensityUtils.dpToPx(5));
        addElement(element);
    }

    /**
     * The name element's click handler uses this static accessor to read whichever listener is
     * current at click time.
     */
    public static ClickListener getListenerOf(DanmuSpanBuilder layout) {
        return layout.listener;
    }
}
