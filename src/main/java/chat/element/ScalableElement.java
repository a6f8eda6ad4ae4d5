package chat.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.NonNull;

import chat.LayoutCursor;

/**
 * 可缩放的自绘元素基类
 *
 * @see ImageElement
 * @see StackDrawableElement
 */
public abstract class ScalableElement extends BaseElement {
    public float scale = 1.0f;
    public int start, end;
    private int fitWidth = -1, fitHeight = -1;
    private int baseWidth, baseHeight;

    /**
     * 获取自绘元素默认的点击判定
     *
     * @param x x坐标
     * @param y y坐标
     * @param l 端点下标
     * @param r 端点右侧位置
     * @return 是否命中该元素
     */
    @Override
    public boolean hitTest(float x, float y, int l, int r) {
        // A hit needs the line recorded by layout through setSpacing to equal l, and x within
        // start..end inclusive, so the same x on another line never matches.
        return getSpacing() == l && x >= start && x <= end;
    }

    /**
     * 获取缩放比例
     *
     * @return 宽高缩放比例
     */
    public float getScale() {
        return scale;
    }

    /**
     * 最终绘制方法
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param cursor 布局光标
     */
    @Override
    public final void draw(Canvas canvas, Paint paint, final LayoutCursor cursor) {
        final int width = getWidth();
        final int height = getHeight();
        final int l = getPaddingLeft();
        final int r = getPaddingRight();
        final int right = cursor.getMaxWidth();
        final int w = width + l + r;
        // Before drawing, the element moves to the next draw line if its width plus both paddings
        // would pass the max width.
        if (cursor.getDrawX() + w > right) {
            cursor.nextDrawLine(canvas);
        }
        if (l > 0) {
            cursor.advanceDraw(canvas, l);
        }
        final int top = (cursor.getDrawLineHeight() - height) / 2;
        canvas.translate(0, top);
        drawContent(canvas, paint);
        // Undoes the translate so later drawing on the same canvas is not shifted down.
        canvas.translate(0, -top);
        // The left padding was already advanced, so the total advance equals w.
        cursor.advanceDraw(canvas, width + r);
    }

    /**
     * 自绘元素布局逻辑
     *
     * @param paint  画笔
     * @param cursor 排版游标
     */
    @Override
    public void layout(Paint paint, final LayoutCursor cursor) {
        final int w = getTotalWidth();
        final int left = cursor.getLayoutX();
        final int right = cursor.getMaxWidth();
        if (left + w > right) {
            cursor.nextLayoutLine();
            // After a wrap the element's hit range starts at x 0 of the new line.
            start = 0;
        } else {
            start = left;
        }
        cursor.advanceLayout(w, getHeight());
        // Taken after advancing, so it is the line the element ended up on. hitTest reads it.
        setSpacing(cursor.getLayoutLine());
        end = cursor.getLayoutX();
    }

    /**
     * 绘制自绘内容（由控件自行实现）
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    public abstract void drawContent(final Canvas canvas, final Paint paint);

    /**
     * 快捷设置元素长宽
     *
     * @param context 资源环境
     * @param w       元素宽
     * @param h       元素高
     * @return 引用自身用于链式调用
     */
    public ScalableElement setSizeDp(@NonNull final Context context, final float w, final float h) {
        final float density = context.getResources().getDisplayMetrics().density;
        setSize((int) (w * density), (int) (h * density));
        return this;
    }

    /**
     * 快捷设置元素长宽
     *
     * @param w 元素宽
     * @param h 元素高
     * @return 引用自身用于链式调用
     */
    public ScalableElement withSize(final int w, final int h) {
        setSize(w, h);
        return this;
    }

    /**
     * 指定宽高比动态重定义图片大小
     */
    public void fitSize(final int width, final int height) {
        final float ratio = (float) width / height;
        int l = getWidth();
        int r = getHeight();
        if (l == fitWidth && r == fitHeight) {
            l = baseWidth;
            r = baseHeight;
        }
        baseWidth = l;
        baseHeight = r;
        int w;
        int h;
        // If only the height is set, the width follows the ratio. If only the width is set, the
        // height follows. If both are set, they are kept. If neither is set, the given size is
        // used. Example: a 200x100 source with height 30 gives 60x30.
        if (l > 0 || r > 0) {
            if (l <= 0 && r > 0) {
                w = (int) (r * ratio);
                h = r;
            } else if (l > 0 && r <= 0) {
                w = l;
                h = (int) (l / ratio);
            } else {
                w = l;
                h = r;
            }
        } else {
            w = width;
            h = height;
        }
        // The scale is applied to every branch and the result overwrites the current size. If the
        // size is still the one a previous call set, the size from before that call is used.
        fitWidth = (int) (w * scale);
        fitHeight = (int) (h * scale);
        setSize(fitWidth, fitHeight);
    }

    /**
     * 设置缩放比例
     *
     * @param scale 宽高缩放比例
     * @return 引用自身用于链式调用
     */
    public ScalableElement setScale(final float scale) {
        if (scale <= 0) {
            throw new IllegalArgumentException("图片宽高缩放比必须为正数！");
        }

        this.scale = scale;
        return this;
    }

    /**
     * 将两个Drawable合成一个Drawable对象
     *
     * @param drawable1 Drawable1
     * @param drawable2 Drawable2
     * @return 合成后的Drawable
     */
    public Drawable layerDrawables(final Drawable drawable1, final Drawable drawable2) {
        if (drawable1 == null || drawable2 == null) {
            return null;
        } else {
            // drawable2 comes first in the array, so it is the bottom layer and drawable1 is drawn
            // over it. If either is null, the result is null.
            final Drawable[] layers = {drawable2, drawable1};
            return new LayerDrawable(layers);
        }
    }
}
