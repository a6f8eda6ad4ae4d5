/*
 * Builds styled text by appending plain text, clickable ranges and images to one
 * SpannableStringBuilder while tracking the append offset. A colour set by setColor stays active
 * until resetColor or clear. While active, it is applied to each later plain append and used as
 * the normal colour of click spans. Size and substring colouring are applied afterwards by
 * searching the current text. getSpannable hands out the live builder, while build returns a new
 * SpannableString made from it.
 */
package richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

/**
 * Fluent wrapper around a SpannableStringBuilder. textLength is the offset where the next appended
 * span starts; delete reduces it by the number of characters removed.
 */
public class SpanBuilder {

    /**
     * Text covered by each image span. Every appended image adds its length to the text.
     */
    public static final String bitmapPlaceholder = "[bitmap]";

    public SpannableStringBuilder builder;
    public Context context;
    public boolean colorEnabled = false;
    public int textColor;
    public int textLength = 0;
    public boolean sizeEnabled = false;
    public float textSize;

    public SpanBuilder(Context context) {
        builder = new SpannableStringBuilder();
        this.context = context;
    }

    public SpanBuilder(Context context, CharSequence text) {
        builder = new SpannableStringBuilder(text);
        textLength = text.length();
        this.context = context;
    }

    /**
     * Colour spans are inclusive-exclusive, so text inserted at a range's start takes the colour
     * but text added at its end does not. That is why each append adds its own span.
     */
    private SpanBuilder applyColorSpan(int start, int end) {
        if (colorEnabled) {
            builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpanBuilder append(CharSequence text) {
        builder.append(text);
        applyColorSpan(textLength, textLength + text.length());
        textLength += text.length();
        return this;
    }

    /**
     * Only text from start up to end is added. For example, start 2 and end 5 append three
     * characters and advance textLength by 3.
     */
    public SpanBuilder appendRange(CharSequence text, int start, int end) {
        builder.append(text, start, end);
        applyColorSpan(textLength, textLength + (end - start));
        textLength += (end - start);
        return this;
    }

    public SpanBuilder appendChar(char c) {
        builder.append(c);
        applyColorSpan(textLength, textLength + 1);
        textLength++;
        return this;
    }

    public SpanBuilder appendText(int res) {
        append(context.getText(res));
        return this;
    }

    public SpanBuilder setColor(int color) {
        this.textColor = color;
        colorEnabled = true;
        return this;
    }

    public SpanBuilder setColorRes(int res) {
        return setColor(context.getResources().getColor(res));
    }

    /**
     * The normal colour is the active builder colour when one is set, otherwise the default
     * resource colour. Only the first data value is kept, and the span gets an empty string when
     * none is given.
     */
    public SpanBuilder setClickSpan(int start, int end, PressableSpan.OnSpanClickListener listener, Object... data) {
        int normalTextColor = context.getResources().getColor(PressableSpan.defaultTextColor);
        if (colorEnabled) {
            normalTextColor = textColor;
        }

        builder.setSpan(
                new PressableSpan(data != null && data.length != 0 ? data[0] : "", normalTextColor, listener),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return this;
    }

    /**
     * The check reduces to end > textLength. With 10 characters, a range ending at 12 is skipped
     * without error, while one ending at 10 is set.
     */
    public SpanBuilder applyClickSpan(int start, int end, PressableSpan.OnSpanClickListener listener, Object... data) {
        //判断长度是否合法
        if (textLength - start < end - start) {
            return this;
        }

        setClickSpan(start, end, listener, data);

        return this;
    }

    /**
     * textLength shrinks by the removed count; for example, deleting 3 to 7 lowers it by 4.
     */
    public SpanBuilder delete(int start, int end) {
        builder.delete(start, end);
        textLength -= (end - start);
        return this;
    }

    /**
     * Empty or null text adds nothing.
     */
    public SpanBuilder appendWithSpan(CharSequence text, PressableSpan.OnSpanClickListener listener, Object... data) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }

        appendRangeWithSpan(text, 0, text.length(), listener, data);

        return this;
    }

    public SpanBuilder appendResourceWithSpan(int textResource, PressableSpan.OnSpanClickListener listener, Object... data) {
        return appendWithSpan(context.getString(textResource), listener, data);
    }

    /**
     * Text is appended only when the requested length fits within text's length. The click span
     * then covers exactly the appended characters.
     */
    public SpanBuilder appendRangeWithSpan(CharSequence text, int start, int end, PressableSpan.OnSpanClickListener listener, Object... data) {
        if (!TextUtils.isEmpty(text)) {
            int charSequenceLength = end - start;
            if (charSequenceLength <= text.length()) {
                builder.append(text, start, end);
                setClickSpan(textLength, textLength + charSequenceLength, listener, data);
                textLength += charSequenceLength;
            }
        }

        return this;
    }

    public SpanBuilder appendDimension(int dimension) {
        return setTextSize(context.getResources().getDimension(dimension));
    }

    public SpanBuilder appendBitmap(Bitmap bitmap, int verticalAlignment) {
        return appendBitmapWithText(bitmap, verticalAlignment, bitmapPlaceholder);
    }

    /**
     * Decodes the resource into a new bitmap on each call.
     */
    public SpanBuilder appendBitmapRes(int bitmapResource, int verticalAlignment) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapResource);
        return appendBitmap(bitmap, verticalAlignment);
    }

    /**
     * Appends text and covers it with the image span.
     */
    public SpanBuilder appendBitmapWithText(Bitmap bitmap, int verticalAlignment, String text) {
        // Exclusive-exclusive bounds keep text typed at either edge out of the image span.
        builder.append(text);
        builder.setSpan(new CenteredImageSpan(context, bitmap, verticalAlignment),
                textLength,
                textLength + text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textLength += text.length();
        return this;
    }

    public SpanBuilder appendDrawable(Drawable drawable, int verticalAlignment) {
        return appendDrawableWithText(drawable, verticalAlignment, bitmapPlaceholder);
    }

    public SpanBuilder appendDrawableWithText(Drawable drawable, int verticalAlignment, String text) {
        builder.append(text);
        // ImageSpan sizes itself from the drawable's bounds, so they are set to its intrinsic size
        // before the span is added.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        builder.setSpan(new ImageSpan(drawable, verticalAlignment),
                textLength,
                textLength + text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textLength += text.length();
        return this;
    }

    /**
     * Only stops colouring later appends; spans already set stay in place.
     */
    public SpanBuilder resetColor() {
        colorEnabled = false;
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    public int length() {
        return builder.length();
    }

    public Spannable getSpannable() {
        return builder;
    }

    /**
     * 设置局部字段颜色
     */
    public SpanBuilder setColorFor(String subString) {
        // Colours only the first occurrence, found by indexOf, and only if setColor was called. A
        // missing substring leaves the text unchanged.
        if (TextUtils.isEmpty(subString)) {
            return this;
        }
        if (colorEnabled) {
            int start = builder.toString().indexOf(subString);
            int end = start + subString.length();
            if (start >= 0) {
                builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public SpanBuilder setTextSize(float size) {
        this.textSize = size;
        sizeEnabled = true;
        return this;
    }

    /**
     * 设置局部字段字号
     */
    public SpanBuilder setSizeFor(String subString) {
        if (TextUtils.isEmpty(subString)) {
            return this;
        }
        if (sizeEnabled) {
            int start = builder.toString().indexOf(subString);
            int end = start + subString.length();
            if (start >= 0) {
                // The size is truncated to whole pixels, so 14.7 becomes 14. false means the value
                // is read as pixels, not dip.
                builder.setSpan(new AbsoluteSizeSpan(Float.valueOf(textSize).intValue(), false), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    /**
     * Removes text and spans and turns colour off, but the size setting stays enabled.
     */
    public SpanBuilder clear() {
        builder.clearSpans();
        builder.clear();
        builder.clearSpans();
        resetColor();
        textLength = 0;
        return this;
    }

    /**
     * Insertion can be mid-text. The colour span covers only the inserted range, and textLength
     * grows by its length.
     */
    public SpanBuilder insert(CharSequence text, int start) {
        builder.insert(start, text, 0, text.length());
        applyColorSpan(start, start + text.length());
        textLength += text.length();
        return this;
    }

    /**
     * Returns a copy with the same spans, so later appends do not change it.
     */
    public Spannable build() {
        return new SpannableString(builder);
    }
}
