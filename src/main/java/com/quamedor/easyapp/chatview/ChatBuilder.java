package com.quamedor.easyapp.chatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import com.quamedor.easyapp.chatview.element.ChatElement;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Lays out chat elements in two passes. First, measure has each element report its size through
 * appendSize and newLine, which fills lineHeights. Then resetDrawing and drawElements replay those
 * heights through lineHeightIterator while elements move the canvas with advanceWithinLine and
 * translateToNextLine.
 */
public class ChatBuilder {
    private final Rect padding = new Rect();
    private final LinkedList<ChatElement> elements = new LinkedList<>();
    private final LinkedList<Integer> lineHeights = new LinkedList<>();
    private Iterator<Integer> lineHeightIterator;
    private Drawable background = null;
    private boolean useDefaultPadding = true;
    private boolean wrapEnabled = true;
    /**
     * 元素Y值
     */
    private int lineY = 0;
    /**
     * 行索引值
     */
    private int lineIndex = 0;
    /**
     * 元素X值
     */
    private int lineX = 0;
    /**
     * ChatView 总高度
     */
    private int totalHeight = 0;
    /**
     * 状态 行数量
     */
    private int lineCount = 0;
    /**
     * 当前高度
     */
    private int currentLineHeight = 0;
    /**
     * 当前状态 长度
     */
    private int currentLineWidth = 0;
    /**
     * ChatView 最大宽度
     */
    private int maxWidth = 0;
    /**
     * ChatView 状态 间隔
     */
    private float lineSpacing = 0f;

    /**
     * 添加元素
     *
     * @param element ChatElement
     */
    public final void addElement(@NonNull ChatElement element) {
        elements.add(element);
    }

    /**
     * 描绘元素
     *
     * @param canvas Canvas
     * @param paint  Paint
     */
    void drawElements(Canvas canvas, Paint paint) {
        for (ChatElement element : elements) {
            element.draw(canvas, paint, this);
        }
        // After a draw pass, line moves fall back to lineY = 0 until resetDrawing runs again.
        lineHeightIterator = null;
    }

    public final void translateToNextLine(Canvas canvas) {

        // Moves back to the line start and down by the current line's height plus spacing.
        canvas.translate(-(float) lineX, lineY + lineSpacing);
        if (lineHeightIterator != null && lineHeightIterator.hasNext()) {
            lineY = lineHeightIterator.next();
            lineIndex++;
        } else {
            lineY = 0;
        }
        lineX = 0;
    }

    /**
     * 展示元素
     *
     * @param canvas Canvas
     * @param drawW  Width
     */
    public final void advanceWithinLine(Canvas canvas, final int drawW) {
        // A width that exactly reaches maxWidth still fits; only a strict overflow wraps.
        if (lineX + drawW == maxWidth) {
            lineX += drawW;
            canvas.translate(drawW, 0);
        } else if (lineX + drawW < maxWidth) {
            lineX += drawW;
            canvas.translate(drawW, 0);
        } else {
            Log.e("ChatBuilder", "draw new line at " + drawW + "/" + maxWidth + " y translate=" + lineY);
            // The net x offset from the next line's start is drawW, which matches lineX. With
            // lineX 300 and drawW 50, x moves by -250.
            canvas.translate(-(float) lineX + drawW, lineY + lineSpacing);
            lineX = drawW;
            // Once the stored heights run out, further wraps move down by lineSpacing only.
            if (lineHeightIterator != null && lineHeightIterator.hasNext()) {
                lineY = lineHeightIterator.next();
                lineIndex++;
            } else {
                lineY = 0;
            }
        }
    }

    /**
     * 获取 ChatView 背景
     *
     * @return Drawable
     */
    Drawable getBackground() {
        return background;
    }

    /**
     * 获取 ChatView 内间距
     *
     * @return Rect ChatView 内间距
     */
    Rect getPadding() {
        return padding;
    }

    /**
     * 获取 元素Y值
     *
     * @return int 元素Y值
     */
    public final int getLineY() {
        return lineY;
    }

    /**
     * 获取 行索引值
     *
     * @return int 行索引值
     */
    public final int getLineIndex() {
        return lineIndex;
    }

    /**
     * 获取 元素X值
     *
     * @return int 元素X值
     */
    public final int getLineX() {
        return lineX;
    }

    /**
     * 获取 所有元素
     *
     * @return LinkedList 所有元素
     */
    LinkedList<ChatElement> getElements() {
        return elements;
    }

    /**
     * 获取 ChatView 总高度
     *
     * @return int ChatView 总高度
     */
    public final int getTotalHeight() {
        return totalHeight;
    }

    /**
     * 获取 行总量
     *
     * @return int 行总量
     */
    public int getLineCount() {
        return lineCount;
    }

    /**
     * 获取 当前状态 行长度
     *
     * @return int 当前状态 行长度
     */
    public final int getCurrentLineWidth() {
        return currentLineWidth;
    }

    /**
     * 获取 当前状态 行高的数量
     *
     * @return int 行高度的数量
     */
    public final int getLineHeightCount() {
        return lineHeights.size();
    }

    /**
     * 获取 ChatView 最大宽度
     *
     * @return int ChatView 最大宽度
     */
    public final int getMaxWidth() {
        return maxWidth;
    }

    /**
     * 获取 ChatView 状态 间隔
     *
     * @return float ChatView 状态 间隔
     */
    public final float getLineSpacing() {
        return lineSpacing;
    }

    void prepareElements(Paint paint, ICallback callback) {
        for (ChatElement element : elements) {
            element.prepare(paint, callback);
        }
    }

    /**
     * 查找元素
     *
     * @param xPx      X值
     * @param yPx      Y值
     * @param eventNum 元素索引值
     * @return ChatElement 元素
     */
    ChatElement findElement(int xPx, int yPx, int eventNum) {
        int line = 0;
        float y2;
        float y1 = 0;
        int index = -1;

        // 分辨出所在行
        for (Integer element : lineHeights) {
            y2 = y1 + element;
            if (yPx >= y1 && yPx < y2) {
                index = line;
                break;
            }
            y1 = y2 + lineSpacing;
            line += 1;
        }
        // 查找
        if (index > -1) {
            // The first matching element in insertion order wins.
            for (ChatElement element : elements) {
                if (element.contains(xPx, yPx, index, eventNum)) {
                    return element;
                }
            }
        }
        return null;
    }

    public boolean usesDefaultPadding() {
        return useDefaultPadding;
    }

    public final boolean isWrapEnabled() {
        return wrapEnabled;
    }

    /**
     * Heights are appended without being cleared, so clear() must run before measuring again.
     */
    void measure(Paint paint) {
        for (ChatElement element : elements) {
            element.layout(paint, this);
        }
        // appendSize only commits a line on overflow, so the last open line is committed here.
        // This does not bump lineCount.
        if (currentLineWidth > 0) {
            commitLineHeight();
        }
        float totalH = 0;
        for (Integer height : lineHeights) {
            totalH += height + lineSpacing;
        }
        // Spacing counts only between lines. Heights 40 and 30 with spacing 5 give 75. With no
        // lines the result is -lineSpacing truncated.
        totalHeight = (int) (totalH - lineSpacing);
    }

    /**
     * 宣布 行 结束
     */
    public final void newLine() {
        // Commits the current height even if it is zero.
        currentLineWidth = 0;
        lineCount++;
        lineHeights.add(currentLineHeight);
        currentLineHeight = 0;
    }

    /**
     * 添加元素大小
     *
     * @param width  宽
     * @param height 高
     */
    public final void appendSize(int width, int height) {
        if (currentLineWidth + width == maxWidth) {
            currentLineWidth += width;
            updateLineHeight(height);
        } else if (currentLineWidth + width < maxWidth) {
            currentLineWidth += width;
            updateLineHeight(height);
        } else {
            // The overflowing element opens the new line. If the line was empty, as with an
            // element wider than maxWidth, a zero-height line is committed first.
            currentLineWidth = width;
            lineCount++;
            lineHeights.add(currentLineHeight);
            currentLineHeight = height;
        }
    }

    String lineHeightsToString() {
        StringBuilder builder = new StringBuilder();
        for (int height : lineHeights) {
            builder.append("\n");
            builder.append(height);
        }
        return builder.toString();
    }

    /**
     * 积累高度
     */
    private void commitLineHeight() {
        lineHeights.add(currentLineHeight);
        currentLineHeight = 0;
    }

    void recycleElements() {
        for (ChatElement element : elements) {
            element.clearCallback();
        }
    }

    public final void resetDrawing() {
        lineIndex = 0;
        lineX = 0;
        // With no stored heights, lineY keeps its previous value.
        lineHeightIterator = lineHeights.iterator();
        if (lineHeightIterator.hasNext()) {
            lineY = lineHeightIterator.next();
        }
    }

    /**
     * 清空行数据
     */
    public final void clear() {
        // Elements, padding, background and the drawing position are kept. maxWidth drops to 0, so
        // set it again after this call.
        lineHeights.clear();
        lineCount = 0;
        currentLineHeight = 0;
        maxWidth = 0;
        currentLineWidth = 0;
        totalHeight = 0;
    }

    /**
     * 设置 背景色
     *
     * @param color 颜色
     */
    public final void setBackgroundColor(@ColorInt int color) {
        background = new ColorDrawable(color);
    }

    /**
     * 设置 背景图
     *
     * @param context Context
     * @param resId   背景ID
     */
    public final void setBackgroundRes(@NonNull Context context, @DrawableRes int resId) {
        background = context.getResources().getDrawable(resId);
    }

    /**
     * 设置 背景
     *
     * @param drawable Drawable
     */
    public final void setBackground(@Nullable Drawable drawable) {
        background = drawable;
    }

    /**
     * 设置 渐变背景色
     *
     * @param colors 颜色
     */
    public final void setGradientColors(@ColorInt int... colors) {
        background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }

    /**
     * 设置 内间距
     *
     * @param left   左
     * @param top    上
     * @param right  右
     * @param bottom 下
     */
    public final void setPadding(int left, int top, int right, int bottom) {
        // Any explicit padding turns default padding off.
        useDefaultPadding = false;
        padding.set(left, top, right, bottom);
    }

    /**
     * 设置 相同的内间距
     *
     * @param padding 内间距
     */
    public final void setUniformPadding(int padding) {
        useDefaultPadding = false;
        this.padding.set(padding, padding, padding, padding);
    }

    /**
     * 设置 相同的内间距
     *
     * @param context Context
     * @param dp      内间距
     */
    public final void setPaddingDp(@NonNull Context context, float dp) {
        // Truncated: 7dp at density 1.5 gives 10px.
        setUniformPadding((int) (dp * context.getResources().getDisplayMetrics().density));
    }

    /**
     * 设置下内间距
     *
     * @param bottom 下内间距
     */
    public final void setPaddingBottom(int bottom) {
        useDefaultPadding = false;
        padding.bottom = bottom;
    }

    /**
     * 设置左内间距
     */
    public final void setPaddingLeft(int left) {
        useDefaultPadding = false;
        padding.left = left;
    }

    /**
     * 设置右内间距
     */
    public final void setPaddingRight(int right) {
        useDefaultPadding = false;
        padding.right = right;
    }

    /**
     * 设置上内间距
     */
    public final void setPaddingTop(int top) {
        useDefaultPadding = false;
        padding.top = top;
    }

    /**
     * 设置是否启用 换行模式
     *
     * @param enabled true 启用，false 关闭
     */
    public final void setWrapEnabled(boolean enabled) {
        wrapEnabled = enabled;
    }

    /**
     * 设置 最大宽度
     *
     * @param width 宽度
     */
    public final void setMaxWidth(int width) {
        maxWidth = width;
    }

    /**
     * 设置 状态栏的间隔
     *
     * @param px 间隔
     */
    public final void setLineSpacing(float px) {
        lineSpacing = px;
    }

    /**
     * 设置 状态栏的间隔
     */
    public final void setLineSpacingDp(@NonNull Context context, float dp) {
        setLineSpacing(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 设置 状态栏的间隔
     */
    public final void setLineSpacingRes(@NonNull Context context, @DimenRes int px) {
        setLineSpacing(context.getResources().getDimension(px));
    }

    /**
     * 更新 单行文字 高度
     */
    public final void updateLineHeight(int height) {
        // The line takes the height of its tallest element.
        if (currentLineHeight < height) {
            currentLineHeight = height;
        }
    }
}
