/*
 * Arranges children left to right and wraps them onto a new line when the next child, with its
 * margins, would pass the available width. onMeasure measures every child, groups the children
 * into lines, stops at maxLine lines and records in overflow whether any children were cut off.
 * onLayout then regroups the measured children with the same fit test, stores each line and its
 * tallest height in lineViews and lineHeights, and places them. horizontalSpacing separates
 * children within a line, and verticalSpacing separates lines.
 */
package com.evmeto.rush.roomlist.view.draggridview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.rush.roomlist.R;

import app.logger.AppLog;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout2 extends ViewGroup {
    public static final String TAG = "FlowLayout";
    /**
     * Upper bound on the number of lines onMeasure keeps; it starts at Integer.MAX_VALUE, which in
     * practice means no limit.
     */
    public int maxLine;

    /**
     * Set by onMeasure when a child would need a line beyond maxLine; measuring stops there, and
     * the flag is cleared at the start of every measure pass.
     */
    public boolean overflow;
    /***
     * 所有的子View
     */
    public List<List<View>> lineViews = new ArrayList<>();
    /***
     * 每一行的高度
     */
    public List<Integer> lineHeights = new ArrayList<>();

    /***
     * 横竖间距
     */
    public int horizontalSpacing;
    /**
     * Both spacings are in pixels and stay 0 unless the view is built with attributes; see
     * initAttrs.
     */
    public int verticalSpacing;

    {
        //初始化最大行数为无限大
        maxLine = Integer.MAX_VALUE;
    }

    public FlowLayout2(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public FlowLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public FlowLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FlowLayout2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    /***
     * 初始化自定义属性
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // Spacings are set only when inflated with attributes, so a view built with the
        // Context-only constructor keeps 0 for both.
        if (attrs != null) {
            horizontalSpacing = DensityUtils.dpToPx(10.0F);
            verticalSpacing = DensityUtils.dpToPx(19.0F);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout2);
            maxLine = a.getInt(a.getIndex(R.styleable.FlowLayout2_flowLayout_maxLine), Integer.MAX_VALUE);
            a.recycle();
        }
    }

    /**
     * These three overrides give every child MarginLayoutParams, which the casts in onMeasure and
     * onLayout rely on.
     */
    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    public int getMaxLine() {
        return maxLine;
    }

    /**
     * Counts the lines built by the last onLayout; after any layout this is at least 1, because
     * the final line is always recorded, even with no children.
     */
    public int getRealLineCount() {
        return lineHeights.size();
    }

    public boolean isOverflow() {
        return overflow;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both lists are rebuilt from scratch on every layout, so they describe only the latest
        // pass.
        this.lineViews.clear();
        this.lineHeights.clear();
        int width = getWidth();
        int lineHeight = 0;
        int lineWidth = 0;
        int cCount = getChildCount();
        // 存储每一行所有的childView
        List<View> lineViews = new ArrayList<>();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // 如果需要换行
            if (childWidth + lp.leftMargin + lp.rightMargin +
                    lineWidth > width) {
                // 记录这一行所有的View以及最大高度
                this.lineHeights.add(lineHeight);
                this.lineViews.add(lineViews);
                // 重置行宽和行高
                lineWidth = 0;
                lineHeight = 0;
                // 重置行的view集合
                lineViews = new ArrayList();
            }
            // lineWidth carries a trailing horizontalSpacing after each child, so the fit test
            // above includes the gap before the next child. With width 300, spacing 10 and 100 px
            // children, the third child sees 220 + 100 > 300 and starts a new line. A child wider
            // than the view arriving on an empty line still causes a break, so an empty line is
            // recorded first.
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            lineViews.add(child);
        }
        // 处理最后一行
        this.lineHeights.add(lineHeight);
        this.lineViews.add(lineViews);

        int left = 0;
        int top = 0;
        // 得到总行数
        int lineNums = this.lineViews.size();
        for (int i = 0; i < lineNums; i++) {
            // 每一行的所有的views
            lineViews = this.lineViews.get(i);
            // 当前行的最大高度
            lineHeight = this.lineHeights.get(i);
            // 遍历当前行所有的View
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children were still counted by their measured width when lines were
                // grouped, but here they are neither placed nor allowed to advance left.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();
                // 计算childView的left,top,right,bottom
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.rightMargin
                        + lp.leftMargin + horizontalSpacing;
            }
            // Each line starts again at x = 0.
            left = 0;
            // lineHeights holds the maximum child height of each line on its own.
            top += lineHeight + verticalSpacing;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets provisional dimensions; setMeasuredDimension below sets the final
        // ones.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // Cleared first, so an earlier overflow does not stay set once the children fit again.
        overflow = false;
        AppLog.logMessage(TAG, sizeWidth, ",", sizeHeight);
        // wrap_content模式下，记录宽高
        int width = 0;
        int height = 0;
        // lineLimitIcon becomes 1 once the current line is the last one allowed; with maxLine 1
        // this holds from the start, so the first break already overflows.
        int lineLimitIcon = maxLine == 1 ? 1 : 0; // 达到最大行数时为1，否则为0
        int lineCount = 1; // 当前行数
        //  记录每一行的宽高,width不断取最大宽度
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int currentLineWidth = lineWidth + childWidth;
            if (currentLineWidth > sizeWidth) {
                // 已达到最大行数时不再换行，记为溢出
                if (lineLimitIcon != 0) {
                    // On overflow the current line is closed and the remaining children are
                    // skipped, so they are not measured in this pass.
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                    overflow = true;
                    break;
                }
                // 换行时候，width取最大值
                width = Math.max(width, Math.max(lineWidth, childWidth));
                lineWidth = childWidth + horizontalSpacing;
                // 记录行高
                height = height + verticalSpacing + lineHeight;
                lineHeight = childHeight;
                lineCount++;
                // With maxLine 2 this fires on the first break, and the next break overflows, so
                // for a positive maxLine at most maxLine lines are counted.
                if (lineCount == maxLine) {
                    lineLimitIcon = 1;
                }
                // 尚未溢出
                overflow = false;
            } else {
                lineWidth = currentLineWidth + horizontalSpacing;
                //取得每一行最大的高度，以便加上行间距
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 最后一行
            if (i == cCount - 1) {
                // Reached only when the loop gets to the last child; after an overflow break the
                // closing line was already added. With no children, width and height stay 0.
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
        // EXACTLY keeps the parent's size; AT_MOST and UNSPECIFIED use the computed size.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height
        );

    }

    public void setMaxLine(int maxLine) {
        // Zero, negative and unchanged values are ignored; any other value triggers a new measure
        // pass so the limit takes effect.
        if (maxLine > 0 && maxLine != this.maxLine) {
            this.maxLine = maxLine;
            requestLayout();
            invalidate();
        }
    }


}
