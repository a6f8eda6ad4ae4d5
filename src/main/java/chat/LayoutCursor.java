package chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import chat.element.BaseElement;
import chat.element.MultiLineTextElement;
import chat.element.SingleLineTextElement;

/**
 * One chat line: its elements, laid out left to right (wrapping onto new lines when wrap is on)
 * and drawn in the same order. During layout and draw it is the cursor the elements move.
 */
public class LayoutCursor {

    public final List<BaseElement> elements = new ArrayList<>();
    public ClickListener listener;
    public Drawable background;
    public boolean wrapEnabled = true;
    public int maxWidth;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    public int layoutX;
    public int layoutLine;
    public final List<Integer> lineHeights = new ArrayList<>();
    public final List<Integer> lineWidths = new ArrayList<>();
    public int drawX;
    public int drawLine;
    public int totalWidth;
    public int totalHeight;

    public void addElement(BaseElement element) {
        if (element != null) {
            elements.add(element);
        }
    }

    public void clear() {
        elements.clear();
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWrapEnabled(boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
    }

    public boolean isWrapEnabled() {
        return wrapEnabled;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setPaddingRight(int right) {
        paddingRight = right;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    /**
     * Measures and lays out every element within maxWidth (the host's width less the padding).
     */
    public void layout(Paint paint, ElementHost host, int width) {
        maxWidth = Math.max(1, width - paddingLeft - paddingRight);
        layoutX = 0;
        layoutLine = 0;
        lineHeights.clear();
        lineWidths.clear();
        lineHeights.add(0);
        lineWidths.add(0);
        for (BaseElement element : elements) {
            element.prepare(paint, host);
            element.layout(paint, this);
        }
        int widest = 0;
        int height = 0;
        for (int i = 0; i < lineHeights.size(); i++) {
            widest = Math.max(widest, lineWidths.get(i));
            height += lineHeights.get(i);
        }
        totalWidth = widest + paddingLeft + paddingRight;
        totalHeight = height + paddingTop + paddingBottom;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (background != null) {
            background.setBounds(0, 0, totalWidth, totalHeight);
            background.draw(canvas);
        }
        canvas.save();
        canvas.translate(paddingLeft, paddingTop);
        drawX = 0;
        drawLine = 0;
        for (BaseElement element : elements) {
            element.draw(canvas, paint, this);
        }
        canvas.restore();
        // undo the translations of the lines drawn
        drawX = 0;
    }

    /**
     * The element under (x, y) of the host, or null.
     */
    public BaseElement findElement(float x, float y) {
        float localX = x - paddingLeft;
        float localY = y - paddingTop;
        int lineTop = 0;
        for (int line = 0; line < lineHeights.size(); line++) {
            int lineHeight = lineHeights.get(line);
            if (localY >= lineTop && localY < lineTop + lineHeight) {
                for (BaseElement element : elements) {
                    if (element.hitTest(localX, localY, line, maxWidth)) {
                        return element;
                    }
                }
            }
            lineTop += lineHeight;
        }
        return null;
    }

    // The cursor the elements move while laying out.

    public int getLayoutX() {
        return layoutX;
    }

    public int getLayoutLine() {
        return layoutLine;
    }

    public void advanceLayout(int width, int height) {
        layoutX += width;
        lineWidths.set(layoutLine, Math.max(lineWidths.get(layoutLine), layoutX));
        updateLineHeight(height);
    }

    public void updateLineHeight(int height) {
        if (height > lineHeights.get(layoutLine)) {
            lineHeights.set(layoutLine, height);
        }
    }

    public void nextLayoutLine() {
        layoutLine++;
        layoutX = 0;
        lineHeights.add(0);
        lineWidths.add(0);
    }

    // The cursor the elements move while drawing; the canvas is translated to the element's place.

    public int getDrawX() {
        return drawX;
    }

    public int getDrawLineHeight() {
        return drawLine < lineHeights.size() ? lineHeights.get(drawLine) : 0;
    }

    public void advanceDraw(Canvas canvas, int width) {
        canvas.translate(width, 0);
        drawX += width;
    }

    public void nextDrawLine(Canvas canvas) {
        canvas.translate(-drawX, getDrawLineHeight());
        drawX = 0;
        drawLine++;
    }

    /**
     * The line's text, its text elements joined.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (BaseElement element : elements) {
            if (element instanceof MultiLineTextElement) {
                sb.append(((MultiLineTextElement) element).text);
            } else if (element instanceof SingleLineTextElement) {
                sb.append(((SingleLineTextElement) element).text);
            }
        }
        return sb.toString();
    }
}
