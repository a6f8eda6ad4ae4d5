package tv.douyu.view.view.banner.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The banner's default page effect ({@code ConvenientBanner.Transformer.DefaultTransformer}, made
 * by class name): pages slide as they are.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
    }
}
