/*
 * Builds styled text in a SpannableStringBuilder through chained calls, tracking where new content
 * starts in cursor. A current color set by setColor or setColorRes is laid over each later append
 * until disableColor or clear turns it off, while the stored text size is used only by sizeText.
 * Clickable ranges get a TouchableSpan, and images are appended as a placeholder string covered by
 * an image span. Results are read through getSpannable, which returns the live buffer, or
 * toSpannableString, which makes a separate SpannableString.
 */
package tv.douyu.lib.ui.richtext;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

public class RichTextBuilder {

    private Context context;

    /**
     * Backing buffer; getSpannable returns this same object, so later calls on the builder keep
     * changing what a caller already holds.
     */
    private SpannableStringBuilder text;

    /**
     * Text written under every image span by default; its length decides how far cursor advances
     * for an image.
     */
    private final static String BITMAP_PLACEHOLDER = "[bitmap]";

    /**
     * hasColor gates the use of textColor, because any int, including 0, is a valid color value.
     */
    private boolean hasColor;
    private int textColor;

    private boolean hasSize;
    private float textSize;

    /**
     * Offset where the next appended content begins; spans for new text start here. The append
     * methods keep it equal to text.length(), and the second constructor starts it at the seeded
     * text's length.
     */
    private int cursor;

    public RichTextBuilder(Context context) {
        hasColor = false;
        hasSize = false;
        cursor = 0;
        text = new SpannableStringBuilder();
        this.context = context;
    }

    /**
     * text must be non-null, because its length is read to set cursor.
     */
    public RichTextBuilder(Context context, CharSequence text) {
        hasColor = false;
        hasSize = false;
        this.text = new SpannableStringBuilder(text);
        cursor = text.length();
        this.context = context;
    }

    /**
     * 在尾部添加文字
     *
     * @param s 待添加的文字
     */
    public RichTextBuilder append(CharSequence s) {
        this.text.append(s);

        // INCLUSIVE_EXCLUSIVE means text later inserted exactly at the range's start also takes
        // this color.
        applyColorSpan(cursor, cursor + s.length());

        cursor += s.length();
        return this;
    }

    /**
     * 指定地址插入指定的文字
     *
     * @param s     要插入的文字
     * @param start 要插入的位置
     */
    public RichTextBuilder insertAt(CharSequence s, int start) {
        // start must lie within 0..length(). Cursor still grows by the inserted length, so it
        // stays equal to the total length when it was at the end.
        this.text.insert(start, s, 0, s.length());

        applyColorSpan(start, start + s.length());

        cursor += s.length();
        return this;
    }

    /**
     * 截取指定区间的字符串并添加到尾部
     *
     * @param s     要截取的文字
     * @param start 截取的开始位置
     * @param end   截取的结束位置
     */
    public RichTextBuilder appendRange(CharSequence s, int start, int end) {
        this.text.append(s, start, end);

        // The appended length is end - start; for s = "hello", start 1, end 4 appends "ell" and
        // moves cursor by 3.
        applyColorSpan(cursor, cursor + end - start);

        cursor += end - start;
        return this;
    }

    /**
     * 添加指定字符
     *
     * @param c 要添加的字符
     */
    public RichTextBuilder appendChar(char c) {
        this.text.append(c);

        applyColorSpan(cursor, cursor + 1);

        cursor++;
        return this;
    }

    /**
     * 将string资源的内容插入到字符串的尾部
     *
     * @param resId string资源对应的id
     */
    public RichTextBuilder appendResource(int resId) {
        // getText keeps any styling stored in the string resource, unlike getString.
        return append(context.getText(resId));
    }

    /**
     * Does nothing while no color is active; the return value only serves chaining.
     */
    private RichTextBuilder applyColorSpan(int start, int end) {
        if (hasColor) {
            text.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /* ------------------ Click Text ------------------*/

    /**
     * 给字符串中截取的字符可点击
     *
     * @param s         要显示的文字
     * @param start     文字从原始文字中的截取的区间start
     * @param end       文字从原始文字中的截取的区间end
     * @param listener  点击后的回调
     * @param clickData 点击后的参数
     */
    public RichTextBuilder appendClickableRange(CharSequence s, int start, int end, TouchableSpan.OnClickListener listener, Object... clickData) {
        // Returns unchanged for null or empty s, or when the requested length is longer than s. No
        // color span is added here; the TouchableSpan carries the color instead.
        if (s == null || TextUtils.isEmpty(s) || end - start > s.length()) {
            return this;
        }

        int subLen = end - start;
        this.text.append(s, start, end);

        // The click span covers exactly the substring just appended, from the old cursor to old
        // cursor + subLen.
        setClickSpan(cursor, cursor + subLen, listener, clickData);
        cursor += subLen;

        return this;
    }

    /**
     * 从指定区间 设置为可点击
     *
     * @param start     指定的开始区间
     * @param end       指定的结束区间
     * @param listener  设置的回调
     * @param clickData 设置的值
     */
    public RichTextBuilder setClickSpan(int start, int end, TouchableSpan.OnClickListener listener, Object... clickData) {
        // The color handed to TouchableSpan is the active color when one is set, otherwise the
        // value resolved from DEFAULT_TEXT_COLOR. Only the first clickData element is kept; with
        // none, the span data is an empty string.
        int defaultColor = context.getResources().getColor(TouchableSpan.DEFAULT_TEXT_COLOR);
        int color = hasColor ? textColor : defaultColor;
        Object data = "";
        if (clickData != null && clickData.length != 0) {
            data = clickData[0];
        }
        TouchableSpan clickableSpan = new TouchableSpan(data, color, listener);

        this.text.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 从指定区间 设置为可点击(如果能放得下的话)
     *
     * @param start     指定的开始区间
     * @param end       指定的结束区间
     * @param listener  设置的回调
     * @param clickData 设置的值
     */
    public RichTextBuilder setClickSpanIfFits(int start, int end, TouchableSpan.OnClickListener listener, Object... clickData) {
        // Skips when end lies beyond cursor: with cursor 10, start 4, end 12 the test is 6 < 8, so
        // no span is set.
        if (cursor - start < end - start) {
            return this;
        }

        return setClickSpan(start, end, listener, clickData);
    }

    /**
     * 将string资源的内容插入到字符串的尾部使得其可以点击
     *
     * @param resId     string资源对应的id
     * @param listener  设置的回调
     * @param clickData 设置的参数
     */
    public RichTextBuilder appendResourceClickable(int resId, TouchableSpan.OnClickListener listener, Object... clickData) {
        // getString drops any resource styling, unlike appendResource.
        String text = context.getString(resId);
        return appendClickable(text, listener, clickData);
    }

    /**
     * 在字符串的尾部添加对应的文字并且这个文字可以点击
     *
     * @param text      待添加字符
     * @param listener  设置的回调
     * @param clickData 设置的参数
     */
    public RichTextBuilder appendClickable(CharSequence text, TouchableSpan.OnClickListener listener, Object... clickData) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }

        appendClickableRange(text, 0, text.length(), listener, clickData);

        return this;
    }

    /* ------------------ Color & Size ------------------*/

    /**
     * 将字符串中指定的文字颜色修改
     *
     * @param templete 需要颜色修改的文字
     */
    public RichTextBuilder colorText(String templete) {
        // Colors only the first match anywhere in the whole text, including earlier content, and
        // only while a color is active.
        if (TextUtils.isEmpty(templete)) {
            return this;
        }
        if (!hasColor) {
            return this;
        }
        String temp = text.toString();
        int start = 0;
        int end = 0;
        start = temp.indexOf(templete);
        end = start + templete.length();
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return this;
    }

    /**
     * 将字符串中所有的指定文字都修改颜色
     *
     * @param templete 需要颜色修改的所有文字
     */
    public RichTextBuilder colorAll(String templete) {
        if (TextUtils.isEmpty(templete)) {
            return this;
        }
        if (!hasColor) {
            return this;
        }

        String temp = text.toString();
        int start = 0;
        int end = 0;
        // Each match is colored and the search resumes at its end, so overlapping matches are
        // skipped: "aaa" with "aa" colors only 0..2. The loop stops once indexOf returns -1.
        do {
            start = temp.indexOf(templete, start);
            end = start + templete.length();
            if (start >= 0) {
                text.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                start = end;
            }
        } while (start >= 0);

        return this;
    }

    /**
     * 设置指定的文字大小
     *
     * @param templete 要修改大小的文字
     */
    public RichTextBuilder sizeText(String templete) {
        if (TextUtils.isEmpty(templete)) {
            return this;
        }
        // Does nothing until setTextSize or setTextSizeRes has run. Only the first match is sized.
        if (!hasSize) {
            return this;
        }

        String temp = text.toString();
        int start = 0;
        int end = 0;
        start = temp.indexOf(templete);
        end = start + templete.length();
        Float sizeFloat = Float.valueOf(textSize);
        if (start >= 0) {
            // dip = false makes the size pixels; intValue truncates, so 14.7 becomes 14.
            text.setSpan(new AbsoluteSizeSpan(sizeFloat.intValue(), false), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return this;
    }

    /* ------------------ Image ------------------*/

    /**
     * 添加位图资源到尾部
     *
     * @param resId      以R.drawable开头的资源id
     * @param alignStyle 对齐的格式
     */
    public RichTextBuilder appendBitmapResource(int resId, int alignStyle) {
        Resources res = this.context.getResources();
        // The resource is decoded into a new Bitmap at full size before being appended.
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        return appendBitmap(bitmap, alignStyle);
    }

    /**
     * 添加位图到尾部
     *
     * @param bitmap     要添加的位图图像
     * @param alignStyle 对齐的格式
     */
    public RichTextBuilder appendBitmap(Bitmap bitmap, int alignStyle) {
        return appendBitmapWithPlaceholder(bitmap, alignStyle, BITMAP_PLACEHOLDER);
    }

    /**
     * 添加位图到尾部
     *
     * @param bitmap     要添加的位图图像
     * @param alignStyle 对齐的格式
     * @param placeHolder  setSpan的目标占位符
     */
    public RichTextBuilder appendBitmapWithPlaceholder(Bitmap bitmap, int alignStyle, String placeHolder) {
        // The placeholder is appended first and the span is set from the old cursor across its
        // length. No color span is applied to it.
        text.append(placeHolder);
        AlignCenterImageSpan imageSpan = new AlignCenterImageSpan(this.context, bitmap, alignStyle);
        text.setSpan(imageSpan, cursor, cursor + placeHolder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        cursor += placeHolder.length();
        return this;
    }

    /**
     * 添加 drawable 对象到尾部
     *
     * @param drawable   要添加的drawable对象
     * @param alignStyle 对齐的格式
     */
    public RichTextBuilder appendDrawable(Drawable drawable, int alignStyle) {
        return appendDrawableWithPlaceholder(drawable, alignStyle, BITMAP_PLACEHOLDER);
    }

    /**
     * 添加 drawable 对象到尾部
     *
     * @param drawable   要添加的drawable对象
     * @param alignStyle 对齐的格式
     * @param placeHolder 占位符
     */
    public RichTextBuilder appendDrawableWithPlaceholder(Drawable drawable, int alignStyle, String placeHolder) {
        text.append(placeHolder);
        // Bounds are set to the intrinsic size so ImageSpan has a size to draw; this changes the
        // caller's drawable.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // alignStyle is passed through as the ImageSpan vertical alignment, such as
        // ImageSpan.ALIGN_BOTTOM or ALIGN_BASELINE.
        ImageSpan colorImageSpan = new ImageSpan(drawable, alignStyle);
        text.setSpan(colorImageSpan, cursor, cursor + placeHolder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        cursor += placeHolder.length();
        return this;
    }

    /* ------------------ Operation ------------------*/

    /**
     * 设置后续字符串的颜色
     */
    public RichTextBuilder setColor(int c) {
        // Affects only later appends; text already added keeps the spans it has.
        this.textColor = c;
        this.hasColor = true;
        return this;
    }

    /**
     * 设置后续字符串的大小
     */
    public RichTextBuilder setTextSize(float s) {
        this.textSize = s;
        this.hasSize = true;
        return this;
    }

    /**
     * 设置后续字符串的大小
     *
     * @param s 尺寸资源id
     */
    public RichTextBuilder setTextSizeRes(int s) {
        // getDimension returns the dimension in pixels, which sizeText then truncates to an int.
        return setTextSize(context.getResources().getDimension(s));
    }

    /**
     * 设置后续字符串的颜色
     *
     * @param s 颜色资源id
     */
    public RichTextBuilder setColorRes(int s) {
        return setColor(context.getResources().getColor(s));
    }

    /**
     * 不使用颜色
     */
    public RichTextBuilder disableColor() {
        this.hasColor = false;
        return this;
    }

    /**
     * 删除指定区间内的字符串
     */
    public RichTextBuilder deleteRange(int start, int end) {
        // Cursor shrinks by the deleted length, so it stays equal to the text length only when the
        // whole range is deleted from text already added.
        text.delete(start, end);
        cursor -= (end - start);
        return this;
    }

    /**
     * 获取字符串的长度
     */
    public int length() {
        return text.length();
    }

    /**
     * 清空自身的字符
     */
    public RichTextBuilder clear() {
        // Spans are cleared both before and after the text is emptied. hasSize and textSize are
        // not reset, so a size set earlier still applies to later sizeText calls.
        text.clearSpans();
        text.clear();
        text.clearSpans();

        // reset status
        disableColor();
        cursor = 0;
        return this;
    }

    /* ------------------ Convertor ------------------*/

    public Spannable getSpannable() {
        return text;
    }

    /**
     * A separate SpannableString, so later builder calls do not change the returned value.
     */
    public Spannable toSpannableString() {
        return new SpannableString(text);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
