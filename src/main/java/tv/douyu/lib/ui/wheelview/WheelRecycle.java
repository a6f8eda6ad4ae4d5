/*
 * Pools wheel item views after they are removed from the items layout, so they can be handed out
 * again. recycleItems matches the layout's children to item indexes counting up from firstItem and
 * removes the ones outside the range. Positions outside the adapter on a non-cyclic wheel go to
 * the blank pool; all others go to the reusable pool. Both pools are created on first use and are
 * handed out oldest first.
 */
package tv.douyu.lib.ui.wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/***
 * 轮流 Recycle
 */

public class WheelRecycle {
    private WheelView wheelView;

    private List<View> itemViews;     // 可复用的Views
    private List<View> emptyViews;    // 空白的Views

    public WheelRecycle(WheelView wheel) {
        this.wheelView = wheel;
    }

    // 回收 itemsLayout 缓存 返回新的第一项
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        int index = firstItem;
        int newFirstItem = firstItem;
        // i advances only when a child is kept, because removal shifts the next child into slot i;
        // index advances every pass. Example: firstItem 3, range 4..5, three children: the child
        // for 3 is removed, and 4 is returned.
        for (int i = 0; i < layout.getChildCount(); ) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                // Only removals at the front move the first visible item; later removals leave it
                // unchanged.
                if (i == 0) {
                    newFirstItem++;
                }
            } else {
                i++;
            }
            index++;
        }
        return newFirstItem;
    }


    //获取一个可复用的View 否返回null
    public View getCachedItem() {
        return pollView(itemViews);
    }

    // 获取一个空白的View 否则返回一个null
    public View getEmptyItem() {
        return pollView(emptyViews);
    }

    public void clearAll() {
        if (itemViews != null) {
            itemViews.clear();
        }
        if (emptyViews != null) {
            emptyViews.clear();
        }
    }

    private List<View> appendView(View view, List<View> views) {
        if (views == null) {
            views = new LinkedList<>();
        }
        views.add(view);
        return views;
    }

    private void recycleView(View view, int index) {
        int count = wheelView.getViewAdapter().getItemsCount();

        // On a non-cyclic wheel, positions before 0 or at or past the item count are blank
        // spacers.
        if ((index < 0 || index >= count) && !wheelView.isCyclic()) {
            emptyViews = appendView(view, emptyViews);
        } else {
            while (index < 0) {
                index = count + index;
            }

            index %= count;
            itemViews = appendView(view, itemViews);
        }
    }

    // 从views集合 移除一个view
    private View pollView(List<View> views) {
        // Takes from the head, so views come back in the order they were recycled; null if the
        // pool was never created or is empty.
        if (views != null && views.size() > 0) {
            View view = views.get(0);
            views.remove(0);
            return view;
        } else {
            return null;
        }
    }
}
