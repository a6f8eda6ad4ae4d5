/*
 * Abstract load-more footer state that keeps one of four status values and sets the visibility of
 * three views through the holder to match it. Subclasses supply the layout and the ids of the
 * loading, fail and end views. Callers set the status with a(int) and then call a(holder) to apply
 * it. An end-view id of 0 turns off the end view, and g() then reports true.
 */
package p4;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import k4.d_2;

/**
 * 自定义加载提示视图，可参考{@link b_2}自定义
 */
public abstract class a_2 {
    /**
     * 正常状态
     */
    public static final int c = 1;
    /**
     * 正在加载状态
     */
    public static final int d = 2;
    /**
     * 加载失败状态
     */
    public static final int e = 3;
    /**
     * 没有加载更多数据状态
     */
    public static final int f = 4;

    /**
     * The current status, starting at c (normal).
     */
    public int a = c;
    /**
     * Set only by a(boolean); f() and g() read it.
     */
    public boolean b = false;

    @LayoutRes
    public abstract int a();

    /**
     * 返回加载完毕视图的id，返回0时不处理该视图
     */
    @IdRes
    public abstract int b();

    /**
     * 返回加载失败视图的id
     */
    @IdRes
    public abstract int c();

    /**
     * 返回加载中视图的id
     */
    @IdRes
    public abstract int e();

    public void a(d_2 holder) {
        // In this switch, c, d, e and f are the status constants, while the private helpers c, b
        // and a toggle the loading, fail and end views. For example, status d (2) shows only the
        // loading view, and f (4) shows only the end view. A value outside 1–4 leaves all views
        // unchanged.
        switch (a) {
            case e: {
                c(holder, false);
                b(holder, true);
                a(holder, false);
                break;
            }
            case d: {
                c(holder, true);
                b(holder, false);
                a(holder, false);
                break;
            }
            case c: {
                c(holder, false);
                b(holder, false);
                a(holder, false);
                break;
            }
            case f:
                c(holder, false);
                b(holder, false);
                a(holder, true);
                break;
        }
    }

    /**
     * 隐藏或显示加载中视图
     */
    private void c(d_2 holder, boolean visible) {
        holder.c(e(), visible);
    }

    /**
     * 隐藏或显示加载失败视图
     */
    private void b(d_2 holder, boolean visible) {
        holder.c(c(), visible);
    }

    /**
     * 隐藏或显示加载完毕视图
     */
    private void a(d_2 holder, boolean visible) {
        int id = b();
        if (id != 0) {
            holder.c(id, visible);
        }
    }

    /**
     * @param status 将状态值设置为 {@link #c}、{@link #d}、{@link #e}、{@link #f} 其中之一
     */
    public void a(int status) {
        // No range check; an unlisted value makes a(holder) change nothing.
        this.a = status;
    }

    /**
     * @return 状态值({@link #c}、{@link #d}、{@link #e}、{@link #f} 其中之一)
     */
    public int d() {
        return a;
    }

    /**
     * @return 通过{@link #a(boolean)}设置的值
     */
    @Deprecated
    public boolean f() {
        return b;
    }

    public final void a(boolean loadEnd) {
        this.b = loadEnd;
    }

    /**
     * @return 没有加载完毕视图时返回true，否则返回通过{@link #a(boolean)}设置的值
     */
    public final boolean g() {
        if (b() == 0) {
            return true;
        }

        return b;
    }
}
