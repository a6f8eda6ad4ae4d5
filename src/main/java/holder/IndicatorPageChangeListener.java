package holder;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.evmeto.sdk.rush.ad.transforms.ConvenientBanner;

import java.util.List;

/**
 * Moves the banner's indicator to the selected page (image 1 of the pair on it, image 0 on the others) and tells
 * the banner's page listener.
 */
public class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {
    private final List<ImageView> pointViews;
    private final int[] indicatorResIds;
    private final ConvenientBanner.PageSelectedListener listener;

    public IndicatorPageChangeListener(List<ImageView> pointViews, int[] indicatorResIds,
                                       ConvenientBanner.PageSelectedListener listener) {
        this.pointViews = pointViews;
        this.indicatorResIds = indicatorResIds;
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (indicatorResIds != null) {
            for (int i = 0; i < pointViews.size(); i++) {
                pointViews.get(i).setImageResource(indicatorResIds[i == position ? 1 : 0]);
            }
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
