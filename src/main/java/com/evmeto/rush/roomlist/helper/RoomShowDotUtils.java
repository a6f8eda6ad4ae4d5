/*
 * Reports impressions for room list items. For the items a RecyclerView shows completely, it asks
 * a listener for each item's tracking slot and reports those below a cap, once per adapter
 * position. The three public entry points differ only in cap and strictness, and all go through
 * reportShowedItemsInternal. That method reads the visible range from a linear, grid or staggered
 * layout manager and skips header rows and positions already reported. It adds each reported
 * position to the caller's list, so later scroll passes skip it. The listener supplies both the
 * slot mapping and the report itself, so without a listener nothing is reported.
 */
package com.evmeto.rush.roomlist.helper;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * @Description: 推荐页面房间列表曝光统计打点
 */
public class RoomShowDotUtils {

    /**
     * 展示item的线性布局
     */
    public static final int LAYOUT_LINEAR = 1;

    /**
     * 展示item的网格布局
     */
    public static final int LAYOUT_GRID = 2;

    /**
     * 展示item的瀑布流布局
     */
    public static final int LAYOUT_STAGGERED = 3;

    /**
     * 默认需要打点的位置下标 < 0 ~ 10) 前10个
     */
    public static final int DEFAULT_SHOW_COUNT = 10;

    /**
     * 展示item的最大数量
     */
    public static final int MAX_SHOW_COUNT = 40;

    /**
     * 特殊分类的类别id
     */
    private static final String SPECIAL_CATEGORY_ID = "61";

    /**
     * @param showedPositionList 已上报过展示打点的数据item的下标集合
     * @param recyclerView       列表视图
     * @param layoutType         RecyclerView的布局方式
     * @param listener           观察者设置接口，用于获取RecyclerView的下标位置对应的达点下标位置
     */
    public static void reportShowedItems(List<Integer> showedPositionList, RecyclerView recyclerView,
                                         int layoutType, RoomShowDotUtils.OnItemShowedListener listener) {
        // Strict mode with the default cap of 10: only fully on-screen items whose slot is 0 to 9
        // are reported.
        reportShowedItemsInternal(showedPositionList, recyclerView, layoutType,
                DEFAULT_SHOW_COUNT, true, listener);
    }

    /**
     * 上报展示子项，有展示数量限制。
     *
     * @param showedPositionList 已经上报过展示的位置列表
     * @param recyclerView       列表视图
     * @param layoutType         列表布局方式
     * @param maxDotCount        最大上报数量
     * @param listener           打点接口
     */
    public static void reportShowedItemsLimited(List<Integer> showedPositionList,
                                                RecyclerView recyclerView, int layoutType, int maxDotCount, OnItemShowedListener listener) {
        // Non-strict: an item in the completely visible range is reported without the extra
        // on-screen rectangle check.
        reportShowedItemsInternal(showedPositionList, recyclerView, layoutType,
                maxDotCount, false, listener);
    }

    /**
     * 上报完整展示的子项，有展示数量限制。
     *
     * @param showedPositionList 已经上报过展示的位置列表
     * @param recyclerView       列表视图
     * @param layoutType         列表布局方式
     * @param maxDotCount        最大上报数量
     * @param listener           打点接口
     */
    public static void reportShowedItemsOnce(List<Integer> showedPositionList,
                                             RecyclerView recyclerView, int layoutType, int maxDotCount, OnItemShowedListener listener) {
        // Same as reportShowedItems, but with a cap chosen by the caller.
        reportShowedItemsInternal(showedPositionList, recyclerView, layoutType,
                maxDotCount, true, listener);
    }

    /**
     * 上报展示子项
     *
     * @param showedPositionList 已经上报过展示的位置列表
     * @param recyclerView       列表视图
     * @param layoutType         列表布局方式
     * @param maxDotCount        最大上报数量
     * @param strictModel        严格显示控制样式，表示仅上报完整展示的子项。
     * @param listener           打点接口
     */
    public static void reportShowedItemsInternal(List<Integer> showedPositionList,
                                                 RecyclerView recyclerView, int layoutType, int maxDotCount, boolean strictModel, OnItemShowedListener listener) {
        if (recyclerView == null) {
            return;
        }

        if (showedPositionList == null) {
            return;
        }

        // Unknown layout types leave both bounds at 0, so only position 0 is considered.
        int firstItemPosition = 0;
        int lastItemPosition = 0;
        switch (layoutType) {
            case LAYOUT_LINEAR:
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastItemPosition = llm.findLastCompletelyVisibleItemPosition();
                firstItemPosition = llm.findFirstCompletelyVisibleItemPosition();
                break;
            case LAYOUT_GRID:
                GridLayoutManager glm = (GridLayoutManager) recyclerView.getLayoutManager();
                lastItemPosition = glm.findLastCompletelyVisibleItemPosition();
                firstItemPosition = glm.findFirstCompletelyVisibleItemPosition();
                break;
            case LAYOUT_STAGGERED:
                StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // Each span reports its own edge position, so taking the largest last and the
                // smallest first covers every completely visible item across spans; for example,
                // last {7, 8} and first {2, 3} give the range 2 to 8.
                int[] last = slm.findLastCompletelyVisibleItemPositions(new int[slm.getSpanCount()]);
                int[] first = slm.findFirstCompletelyVisibleItemPositions(new int[slm.getSpanCount()]);
                lastItemPosition = maxOf(last);
                firstItemPosition = minOf(first);
                break;
            default:
                break;
        }

        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        // A negative bound means no item is completely visible, since the layout managers return
        // -1 then, so nothing is reported.
        if (firstItemPosition < 0 || lastItemPosition < 0 || firstItemPosition > lastItemPosition) {
            return;
        }

        // Stops when the last visible position lies beyond the header and data rows: 1 header and
        // 20 data items allow positions up to 20, and a position of 21, such as a footer, ends the
        // whole pass rather than just skipping that item.
        if (adapter == null || adapter.getData() == null
                || adapter.getData().size() + adapter.getHeaderLayoutCount() <= lastItemPosition) {
            return;
        }
        for (int position = firstItemPosition; position <= lastItemPosition; position++) {
            // Header positions give a negative data index and are skipped; with one header,
            // adapter position 3 is data index 2.
            if (!showedPositionList.contains(position) && (position - adapter.getHeaderLayoutCount()) >= 0) {
                // -1 means the item needs no dot
                int trackPosition = -1;
                if (listener != null) {
                    trackPosition = listener.getDotPosition(position - adapter.getHeaderLayoutCount());
                }
                if (trackPosition == -1) {
                    continue;
                }

                // Slots at or above the cap are skipped but not recorded, so a later call with a
                // larger cap can still report them.
                if (trackPosition >= maxDotCount) {
                    continue;
                }

                // The view is looked up by its adapter position.
                View view = recyclerView.getLayoutManager().findViewByPosition(position);
                // A position inside the range can still have no laid-out view; it is skipped and,
                // being unrecorded, retried on a later pass.
                if (view == null) {
                    continue;
                }

                // Strict mode needs the on-screen rectangle to be at least the measured size, so a
                // view cut off by a parent or the screen edge is left for a later pass.
                if (strictModel) {
                    Rect rect = new Rect();
                    if (view.getGlobalVisibleRect(rect) && !showedPositionList.contains(position)) {
                        int completeWidth = view.getMeasuredWidth();
                        int completeHeight = view.getMeasuredHeight();
                        if (rect.width() < completeWidth || rect.height() < completeHeight) {
                            continue;
                        }

                        if (listener != null) {
                            // The slot is reported 1-based together with the data index, not the
                            // adapter position: getDotPosition returning 2 is reported as 3.
                            listener.onItemShowed(position - adapter.getHeaderLayoutCount(), trackPosition + 1);
                        }

                        // The adapter position, headers included, is recorded, since that is what
                        // the contains checks compare against.
                        showedPositionList.add(position);
                    }
                } else {
                    if (listener != null) {
                        listener.onItemShowed(position - adapter.getHeaderLayoutCount(), trackPosition + 1);
                    }

                    showedPositionList.add(position);
                }
            }
        }
    }

    private static int maxOf(int[] array) {
        // Returns 0 for a null or empty array, otherwise the largest entry.
        if (array == null || array.length <= 0) {
            return 0;
        }

        int max = array[0];
        for (int offset : array) {
            if (offset > max) {
                max = offset;
            }
        }

        return max;
    }

    private static int minOf(int[] array) {
        // Returns 0 for a null or empty array, otherwise the smallest entry, which may be -1 and
        // then ends the report pass.
        if (array == null || array.length <= 0) {
            return 0;
        }

        int min = array[0];
        for (int offset : array) {
            if (offset < min) {
                min = offset;
            }
        }

        return min;
    }

    /**
     * 判断是否是特殊分类
     */
    public static boolean isSpecialCategory(String categoryId) {
        // TextUtils.equals handles null, so a null id returns false.
        return TextUtils.equals(categoryId, SPECIAL_CATEGORY_ID);
    }

    /**
     * item展示监听，通知去获取下标对应的打点处理
     */
    public interface OnItemShowedListener {
        /**
         * 每个展示item页面的位置回调
         *
         * @param position   当前item的位置下标
         * @param trackPos   需要埋点的位置下标
         */
        void onItemShowed(int position, int trackPos);

        /**
         * 获取需要打点的position
         *
         * @param position 列表的下标位置
         * @return 返回埋点后的position下标
         */
        int getDotPosition(int position);
    }

}
