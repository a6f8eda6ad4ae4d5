/*
 * Reports which RecyclerView rows have come into view, counting each data row only up to a cap. A
 * caller keeps a list of adapter positions already reported and passes it to one of the track
 * methods, and every track method goes through collectExposed. collectExposed reads the visible
 * range from the layout manager and skips header rows, positions already in the list and rows
 * whose stored count has reached the cap. For every other row it raises the count through
 * ExposureListener and appends the position. The listener holds the per-row counts, indexed
 * without headers, and the list holds the positions already seen.
 */
package ui.roomlist;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ExposureHelper {

    /**
     * Layout codes passed as layoutType; each one selects the layout manager class that
     * collectExposed casts to.
     */
    public static final int LAYOUT_LINEAR = 1;
    public static final int LAYOUT_GRID = 2;
    public static final int LAYOUT_STAGGERED = 3;
    /**
     * Cap used by trackExposure, so a row whose stored count is already 10 or more is skipped.
     */
    public static final int DEFAULT_COUNT = 10;
    public static final int MAX_COUNT = 40;
    public static final String VERTICAL_CATE_ID = "61";

    /**
     * Keeps the counts outside this class. Positions are adapter positions minus the header count,
     * so the first data row is 0. Returning -1 from getExposureCount makes that row be skipped.
     */
    public interface ExposureListener {

        /**
         * 获取某条数据的曝光次数
         *
         * @param position position从0开始
         * @return 曝光次数
         */
        int getExposureCount(int position);

        /**
         * 设置某条数据的曝光次数
         *
         * @param position position从0开始
         * @param count    曝光次数
         */
        void setExposureCount(int position, int count);

    }

    public static void trackExposure(List<Integer> items, RecyclerView rv, int layout, ExposureListener exposureListener) {
        // Uses the default cap of 10 and reports a row only when it is fully on screen.
        collectExposed(items, rv, layout, DEFAULT_COUNT, true, exposureListener);
    }

    public static void trackExposureNoCheck(List<Integer> items, RecyclerView rv, int layout, int maxCount, ExposureListener exposureListener) {
        // Reports each laid-out row in the visible range without checking how much of it is on
        // screen.
        collectExposed(items, rv, layout, maxCount, false, exposureListener);
    }

    public static void trackExposureLimit(List<Integer> items, RecyclerView rv, int layout, int maxCount, ExposureListener exposureListener) {
        // Applies the same full-visibility check as trackExposure, with a cap chosen by the
        // caller.
        collectExposed(items, rv, layout, maxCount, true, exposureListener);
    }

    /**
     * trackList holds adapter positions already reported. Those are skipped, and newly reported
     * ones are appended to it. The listener sees each position minus adapter.getHeaderLayoutCount(). layoutType must
     * match the RecyclerView's actual layout manager, or the cast throws.
     */
    public static void collectExposed(List<Integer> trackList, RecyclerView rv, int layoutType, int maxCount, boolean isPartle, ExposureListener exposureListener) {
        if (rv == null) {
            return;
        }
        if (trackList == null) return;
        int start = 0;
        int end = 0;
        // Only start to end is scanned, and an unknown layoutType leaves both at 0.
        switch (layoutType) {
            case LAYOUT_LINEAR: {
                LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
                // The range starts at the first partly visible row but ends at the last fully
                // visible one, so a row cut off at the bottom edge is not scanned.
                end = llm.findLastCompletelyVisibleItemPosition();
                start = llm.findFirstVisibleItemPosition();
                break;
            }
            case LAYOUT_GRID:
                GridLayoutManager glm = (GridLayoutManager) rv.getLayoutManager();
                end = glm.findLastCompletelyVisibleItemPosition();
                start = glm.findFirstVisibleItemPosition();
                break;
            case LAYOUT_STAGGERED:
                StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) rv.getLayoutManager();
                // Each span reports its own first and last positions, and the widest range across
                // spans is taken. For example, last positions {7, 9} give end 9 and first
                // positions {2, 0} give start 0.
                int[] endPos = sglm.findLastVisibleItemPositions(new int[sglm.getSpanCount()]);
                int[] statPos = sglm.findFirstVisibleItemPositions(new int[sglm.getSpanCount()]);
                end = maxOf(endPos);
                start = minOf(statPos);
            default:
                break;
        }

        // The adapter must be a BaseQuickAdapter because its header count converts adapter
        // positions to data positions below. Layout managers return -1 when nothing is visible,
        // which the first two checks catch. With 1 header and 20 data rows the valid positions are
        // 0 to 20, so an end of 21 stops the whole pass.
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();

        //判断不越界
        if (start < 0
                || end < 0
                || start > end
                || adapter == null
                || adapter.getData() == null
                || adapter.getData().size() + adapter.getHeaderLayoutCount() <= end) {//这句是防止越界
            return;
        }
        // Positions already in trackList are skipped, so calling this again after a scroll reports
        // only newly visible rows.
        for (int i = start; i <= end; i++) {
            //排除非房间位
            if (trackList.contains(i) || i - adapter.getHeaderLayoutCount() < 0) {
                continue;
            }

            //判断曝光次数，达到上限不再上报
            int count = -1;
            if (exposureListener != null) {
                count = exposureListener.getExposureCount(i - adapter.getHeaderLayoutCount());
            }
            // A count of -1 means either no listener or a listener that returned -1, so without a
            // listener nothing is ever reported. With maxCount 10, a stored count of 9 is raised
            // to 10 and reported, while a count of 10 is skipped.
            if (count == -1 || count >= maxCount) {
                continue;
            }
            // Child views are indexed from the first laid-out view, so position i maps to child i
            // - start. This holds while the first child is the row at start, and a null child is
            // skipped.
            View child = rv.getLayoutManager().getChildAt(i - start);
            if (child == null) {
                continue;
            }
            // getGlobalVisibleRect returns false when no part of the row is on screen. Otherwise
            // the row counts only when the visible rect is at least its measured width and height,
            // so 300x180 visible out of a 300x200 row is skipped.
            if (isPartle) {
                Rect rect = new Rect();
                //判断是否全曝光
                if (!child.getGlobalVisibleRect(rect)) continue;
                if (trackList.contains(i) || rect.width() < child.getMeasuredWidth() || rect.height() < child.getMeasuredHeight()) {
                    continue;
                }
                if (exposureListener != null) {
                    exposureListener.setExposureCount(i - adapter.getHeaderLayoutCount(), ++count);
                }
                // Appending after the listener call keeps the position from being counted again on
                // later passes that use the same list.
                trackList.add(i);
            } else {
                if (exposureListener != null) {
                    exposureListener.setExposureCount(i - adapter.getHeaderLayoutCount(), ++count);
                }
                trackList.add(i);
            }
        }
    }

    /**
     * Returns the smallest value, or 0 for a null or empty array.
     */
    public static int minOf(int[] nums) {
        if (nums != null && nums.length > 0) {
            int min = nums[0];
            for (int y : nums)
                if (y < min) {
                    min = y;
                }
            return min;
        }
        return 0;
    }

    /**
     * Returns the largest value, or 0 for a null or empty array.
     */
    public static int maxOf(int[] nums) {
        if (nums != null && nums.length > 0) {
            int max = nums[0];
            for (int x : nums) {
                if (x > max) {
                    max = x;
                }
            }
            return max;
        }
        return 0;
    }

    /**
     * 判断分类ID是否为固定的 61
     */
    public static boolean isVerticalCate(String cateId) {
        // TextUtils.equals is null-tolerant, so a null cateId gives false here instead of
        // throwing.
        return TextUtils.equals(cateId, VERTICAL_CATE_ID);
    }

}
