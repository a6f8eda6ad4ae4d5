package com.evmeto.sdk.rush.ad.transforms;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The banner's pager. Its pages map one to one onto the banner's items (ConvenientBanner.setCurrentItem passes the
 * item index straight through), so it does not wrap around.
 */
public class CBLoopViewPager extends ViewPager {

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the pages at the wrap-around boundary cached in a looping pager; with no wrap-around there is none.
     */
    public void setBoundaryCaching(boolean boundaryCaching) {
    }
}
