/*
 * Shows a page-position bar: an inflated indicator view over a background, sized to one page's
 * share of the container width and slid across as pages scroll. setTotalPage has to have run by
 * the time the posted reset in resetIndicator executes; otherwise the reset does nothing. After
 * that, onPageScrolled adds scroll deltas up into a translation. onOverScroll narrows the bar in
 * proportion to the over-scroll, keeping one end fixed and starting from the translation
 * onPageScrolled left.
 */
package tv.douyu.lib.ui.overscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.douyu.lib.ui.R;

public class OverScrollIndicator extends FrameLayout {

    public View indicatorView;

    public int totalPage;

    public int containerWidth;
    public int indicatorWidth;


    /**
     * Running page-scroll total. Because it is an int, the compound += in onPageScrolled drops the
     * fraction of each float delta.
     */
    public int scrollOffset;

    /**
     * Last translation set by onPageScrolled; onOverScroll shifts from this base.
     */
    public float translation;

    public OverScrollIndicator(@NonNull Context context) {
        this(context, null);
    }

    public OverScrollIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OverScrollIndicator);
        int indicatorDrawable = typedArray.getResourceId(R.styleable.OverScrollIndicator_overScrollIndicatorDrawable, 0);
        int indicatorBgDrawable = typedArray.getResourceId(R.styleable.OverScrollIndicator_overScrollIndicatorBgDrawable, 0);
        typedArray.recycle();
        inflate(context, R.layout.merge_over_scroll_indicator, this);

        indicatorView = findViewById(R.id.over_scroll_indicator);
        // A drawable is applied only when its attribute was given, since an absent one reads as 0.
        if (indicatorDrawable > 0) {
            indicatorView.setBackgroundResource(indicatorDrawable);
        }
        if (indicatorBgDrawable > 0) {
            findViewById(R.id.over_scroll_indicator_bg).setBackgroundResource(indicatorBgDrawable);
        }
    }

    /**
     * Sizes the indicator to one page's share of the width and moves it back to the start.
     */
    public void resetIndicator() {
        // Deferred with post so getMeasuredWidth is read after a layout pass can have run.
        this.post(new Runnable() {
            @Override
            public void run() {
                int totalPage = getTotalPage(OverScrollIndicator.this);
                if (totalPage == 0) {
                    return;
                }
                setContainerWidth(OverScrollIndicator.this, OverScrollIndicator.this.getMeasuredWidth());
                // Each page's share, truncated: a width of 300 and 4 pages give 75.
                setIndicatorWidth(OverScrollIndicator.this, (int) (getContainerWidth(OverScrollIndicator.this) * 1f / getTotalPage(OverScrollIndicator.this)));
                getIndicatorView(OverScrollIndicator.this).getLayoutParams().width = getIndicatorWidth(OverScrollIndicator.this);
                requestLayout();
                getIndicatorView(OverScrollIndicator.this).setTranslationX(0);
                setScrollOffset(OverScrollIndicator.this, 0);
            }
        });
    }

    public void onPageScrolled(int rangeStart, int rangeEnd, float delta) {
        int deltaWidth = rangeEnd - rangeStart;
        if (deltaWidth <= 0) {
            return;
        }
        scrollOffset += delta;
        // Example: container 300, indicator 75 and a range of 0 to 600. An offset of 300 gives
        // rate 0.5 and a translation of 112.5. The rate is capped at 1, so the bar stops at the
        // right end.
        float rate = Math.abs(scrollOffset * 1f / deltaWidth);
        rate = Math.min(rate, 1);
        translation = (containerWidth - indicatorWidth) * rate;
        indicatorView.setTranslationX(translation);
    }

    public void onOverScroll(int range, float delta) {
        if (range == 0) {
            return;
        }

        boolean updateTran = (delta <= 0);
        // The shrink is computed from the full indicatorWidth field, which this method never
        // changes, so calls do not compound. Width 75, range 300 and delta -100 give a shrink of
        // 25 and a width of 50.
        delta = indicatorWidth * Math.abs(delta) / range;
        float indicatorWidth = this.indicatorWidth - delta;
        this.indicatorView.getLayoutParams().width = (int) indicatorWidth;

        if (updateTran) {
            // Moving right by the shrink keeps the bar's right end where it was. For a positive
            // delta only the width changes, so the left end stays put.
            this.indicatorView.setTranslationX(translation + delta);
        }
        requestLayout();
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public static int getTotalPage(OverScrollIndicator owner) {
        return owner.totalPage;
    }

    public static int getContainerWidth(OverScrollIndicator owner) {
        return owner.containerWidth;
    }

    public static int getIndicatorWidth(OverScrollIndicator owner) {
        return owner.indicatorWidth;
    }

    public static View getIndicatorView(OverScrollIndicator owner) {
        return owner.indicatorView;
    }

    public static int setContainerWidth(OverScrollIndicator owner, int width) {
        owner.containerWidth = width;
        return width;
    }

    public static int setIndicatorWidth(OverScrollIndicator owner, int width) {
        owner.indicatorWidth = width;
        return width;
    }

    public static int setScrollOffset(OverScrollIndicator owner, int offset) {
        owner.scrollOffset = offset;
        return offset;
    }

}
