package chat.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import chat.LayoutCursor;

/**
 * 空元素，用于留出固定的空间。
 */
public class SpaceElement extends BaseElement {
    public int start, end;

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
        // A hit needs the line recorded in layout to equal l, and x within start..end inclusive.
        return getSpacing() == l && x >= start && x <= end;
    }

    /**
     * 空元素预留空间
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param cursor 布局光标
     */
    @Override
    public void draw(Canvas canvas, Paint paint, LayoutCursor cursor) {
        // Unlike ScalableElement, neither draw nor layout wraps here. The space is placed at the
        // current x even if it passes the max width.
        cursor.advanceDraw(canvas, getWidth());
    }

    /**
     * 空元素布局
     *
     * @param paint  画笔
     * @param cursor 排版游标
     */
    @Override
    public void layout(Paint paint, LayoutCursor cursor) {
        // start is read before advancing and end after, so together they cover exactly the
        // reserved width.
        start = cursor.getLayoutX();
        cursor.advanceLayout(getWidth(), getHeight());
        // hitTest compares against this line.
        setSpacing(cursor.getLayoutLine());
        end = cursor.getLayoutX();
    }

    /**
     * 测量阶段
     *
     * @param paint 画笔
     */
    @Override
    public void measure(Paint paint) {
    }

    /**
     * 快捷设置元素尺寸
     *
     * @param context 资源环境
     * @param w       元素宽
     * @param h       元素高
     * @return 引用自身用于链式调用
     */
    public final SpaceElement setSizeDp(@NonNull final Context context, final float w, final float h) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Converting dp to px truncates. Example: 10dp at density 2.75 gives 27px, not 27.5.
        return withSize((int) (w * density), (int) (h * density));
    }

    /**
     * 快捷设置元素尺寸
     *
     * @param w 元素宽
     * @param h 元素高
     * @return 引用自身用于链式调用
     */
    public final SpaceElement withSize(final int w, final int h) {
        setSize(w, h);
        return this;
    }

    /**
     * 快捷设置元素高度
     *
     * @param context 资源环境
     * @param h       元素高
     * @return 引用自身用于链式调用
     */
    public final SpaceElement setHeightDp(@NonNull final Context context, final float h) {
        // A width of 0 means draw advances the cursor by nothing horizontally.
        return setSizeDp(context, 0, h);
    }

    /**
     * 快捷设置元素尺寸
     *
     * @param context 资源环境
     * @param wh      元素宽高
     * @return 引用自身用于链式调用
     */
    public final SpaceElement setSquareDp(@NonNull final Context context, final float wh) {
        return setSizeDp(context, wh, wh);
    }

    /**
     * 快捷设置元素宽度
     *
     * @param context 资源环境
     * @param w       元素宽
     * @return 引用自身用于链式调用
     */
    public final SpaceElement setWidthDp(@NonNull final Context context, final float w) {
        // A height of 0 reserves only horizontal space.
        return setSizeDp(context, w, 0);
    }

    /**
     * 快捷设置元素高度
     *
     * @param h 元素高
     * @return 引用自身用于链式调用
     */
    public final SpaceElement setHeight(final int h) {
        return withSize(0, h);
    }

    /**
     * 快捷设置元素尺寸
     *
     * @param wh 元素尺寸
     * @return 引用自身用于链式调用
     */
    public final SpaceElement setSquare(final int wh) {
        return withSize(wh, wh);
    }

    /**
     * 快捷设置元素宽度
     *
     * @param w 元素宽
     * @return 引用自身用于链式调用
     */
    public final SpaceElement setWidth(final int w) {
        return withSize(w, 0);
    }
}
