/*
 * Flow ad view that gives DyIAdView the flow layout and the ids of its text, image, label and
 * master views, and sets the bg_round_layout background once the base constructor has run.
 */
package ad.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.view.DyIAdView;

/**
 * serves to modify background
 */
public class FlowAdView extends DyIAdView {
    public FlowAdView(@NonNull Context context, AdView.AdViewBuilder builder) {
        super(context, builder);
        // Set after the base constructor. NativeAdView and NativeObtaNixView inherit this
        // background.
        setBackgroundResource(R.drawable.bg_round_layout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_flow_layout;
    }

    /**
     * NativeAdView and NativeObtaNixView keep these four ids, so their layouts must define the
     * same views.
     */
    @Override
    public int getAdTextViewId() {
        return R.id.ad_text;
    }

    @Override
    public int getAdImgViewId() {
        return R.id.ad_img;
    }

    @Override
    public int getAdLabelViewId() {
        return R.id.ad_label;
    }

    @Override
    public int getAdMasterViewId() {
        return R.id.ad_master;
    }
}
