/*
 * Drives drag and swipe for RecyclerView items by overriding the callbacks of m_2.f_2 and
 * forwarding events to an a_2 callback. Holders whose h() value matches one of four fixed
 * constants get no movement flags and are skipped by the selection, swipe, release and drawing
 * hooks. Selection marks the item view with a dragging or swiping tag, and release reads and
 * clears that tag. As a result, the release callbacks fire only for items whose selection callback
 * fired. Thresholds and flags are plain fields read on each call, so the setters take effect on
 * the next call.
 */
package app.touch;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.R;

import e2.m_2;

import k4.a_2;

/**
 * @desc：Item Touch的实现
 */
public class DragSwipeCallback extends m_2.f_2{
    // 移动的阈值
    public float moveThreshold = 0.1f;
    // 滑动的阈值
    public float swipeThreshold = 0.7f;

    // 上下左右四个方向
    public int dragFlags = 15;
    // END 方向
    public int swipeFlags = 32;

    /**
     * Receives the forwarded selection, release, move, swipe and draw events, and supplies the b()
     * result through Q().
     */
    public a_2 callback;

    public DragSwipeCallback(a_2 callback) {
        this.callback = callback;
    }

    @Override
    public int c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Special holders get d(0, 0), so no drag or swipe flags are enabled for them.
        if(isSpecialViewType(viewHolder)) {
            return m_2.f_2.d(0, 0);
        }
        return m_2.f_2.d(dragFlags, swipeFlags);
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder) {
        // Movement is accepted only between holders whose h() values are equal.
        return fromViewHolder.h() == toViewHolder.h();
    }

    @Override
    public void b(RecyclerView.ViewHolder viewHolder, int direction) {
        if(!isSpecialViewType(viewHolder)) {
            // Special holders are skipped here as well, even though c() already gives them no
            // flags.
            callback.k(viewHolder);
        }
    }

    @Override
    public float a(RecyclerView.ViewHolder viewHolder) {
        return moveThreshold;
    }

    @Override
    public float b(RecyclerView.ViewHolder viewHolder) {
        return swipeThreshold;
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public boolean b() {
        // Defers to the callback's Q() on every call rather than caching the value.
        return callback.Q();
    }

    /**
     * 设置滑动的阈值
     */
    public void setSwipeThreshold(float swipeThreshold) {
        // Read by b(viewHolder) on its next call.
        this.swipeThreshold = swipeThreshold;
    }

    /**
     * 设置移动的阈值
     */
    public void setMoveThreshold(float moveThreshold) {
        // Read by a(viewHolder) on its next call.
        this.moveThreshold = moveThreshold;
    }

    /**
     * 设置可以拖拽的方向
     */
    public void setDragFlags(int flags) {
        // Takes effect on the next c() call for non-special holders.
        this.dragFlags = flags;
    }

    /**
     * 设置可以滑动的方向
     */
    public void setSwipeFlags(int swipeFlags) {
        // Takes effect on the next c() call for non-special holders.
        this.swipeFlags = swipeFlags;
    }

    /**
     * 当选中Item时候会回调该方法
     * @param viewHolder 当前拖动的条目的Viewholder
     * @param actionState 2: 拖拽, 1: 侧滑
     */
    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == 2 && !isSpecialViewType(viewHolder)) {
            // The tag pairs this selection with the release in a(recyclerView, viewHolder), which
            // calls g only while the tag is still true.
            callback.h(viewHolder);
            viewHolder.a.setTag(R.id.BaseQuickAdapter_dragging_support
                    , true);
        } else if (actionState == 1 && !isSpecialViewType(viewHolder)) {
            callback.j(viewHolder);
            viewHolder.a.setTag(R.id.BaseQuickAdapter_swiping_support
                    , true);
        }
        // The superclass call runs for every state and every holder, special ones included.
        super.a(viewHolder, actionState);
    }

    // 这几种特殊的 item 类型不参与拖拽和侧滑
    private boolean isSpecialViewType(RecyclerView.ViewHolder viewHolder){
        int viewType = viewHolder.h();
        return viewType == 273
                || viewType == 546
                || viewType == 819
                || viewType == 1365;
    }

    /**
     * 用户释放拖拽的Item时回调该方法
     */
    @Override
    public void a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The superclass runs first, even for special holders, which then return before any tag is
        // read.
        super.a(recyclerView, viewHolder);
        if(isSpecialViewType(viewHolder)) {
            return;
        }
        // The null check comes first because a holder that was never selected has no tag, and
        // unboxing null would throw.
        if (viewHolder.a.getTag(R.id.BaseQuickAdapter_dragging_support)
                != null && (Boolean) viewHolder.a
                .getTag(R.id.BaseQuickAdapter_dragging_support)) {
            callback.g(viewHolder);
            // Reset to false so a later release without a new selection does not call g again.
            viewHolder.a.setTag(R.id.BaseQuickAdapter_dragging_support,
                    false);
        }
        if (viewHolder.a.getTag(R.id.BaseQuickAdapter_swiping_support)
                != null && (Boolean) viewHolder.a
                .getTag(R.id.BaseQuickAdapter_swiping_support)) {
            callback.i(viewHolder);
            viewHolder.a.setTag(R.id.BaseQuickAdapter_swiping_support,
                    false);
        }
    }

    /**
     * 当Item被拖动到新位置时回调该方法
     * @param viewHolder    拖动的Item的ViewHolder
     * @param fromPos       原位置
     * @param target        目标的ViewHoder
     * @param toPos         目标的位置
     * @param x             当前拖动的View的x
     * @param y             当前拖动的View的y
     */
    @Override
    public void a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.a(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // Forwards both holders after the superclass has handled the move; unlike the other hooks,
        // this one has no special-type check.
        callback.a(viewHolder, target);
    }

    /**
     * 当Item滑动时回调该方法
     */
    @Override
    public void b(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.b(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Only swipes of non-special holders get custom drawing; drags get just the superclass
        // drawing.
        if(actionState == 1 && !isSpecialViewType(viewHolder)) {
            // 侧滑时只在露出的区域内绘制
            View itemView = viewHolder.a;
            canvas.save();
            // Example: with item left 0, right 1080 and dX 200, the clip spans x 0 to 200 with the
            // origin at the left edge. With dX -200 it spans 880 to 1080 with the origin at 880. A
            // dX of 0 takes the else branch and clips to zero width.
            if (dX > 0) {//向右滑动
                //画布是不会随着裁剪区域的变化而变化，因此需要平移画布
                canvas.clipRect(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX, itemView.getBottom());
                canvas.translate(itemView.getLeft(), itemView.getTop());

            } else {//向左滑动
                canvas.clipRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                canvas.translate(itemView.getRight() + dX, itemView.getTop());
            }

            // The callback draws in the translated coordinates, relative to the top-left corner of
            // the revealed strip.
            callback.a(canvas, viewHolder, dX, dY, isCurrentlyActive);

            // Restores the clip and translation so they do not affect later drawing on the same
            // canvas.
            canvas.restore();
        }

    }
}
