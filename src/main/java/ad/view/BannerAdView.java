/*
 * Banner ad view that places its label over one corner of the ad image. It gives DyIAdView the
 * banner layout and the image and label view ids, and after the base setLayout it rewrites the
 * label's RelativeLayout rules from the builder's label style.
 */
package ad.view;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.view.DyIAdView;

import app.logger.AppLog;

import app.util.DensityUtils;

public class BannerAdView extends DyIAdView {
    public BannerAdView(@NonNull Context context, AdView.AdViewBuilder builder) {
        super(context, builder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_banner_layout;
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
    public void setLayout(AdView.AdViewBuilder builder) {
        super.setLayout(builder);
        // A null builder still gets the base setLayout but no label placement.
        if (builder == null) {
            return;
        }
        if (getAdLabelViewId() != -1) {
            AppLog.logInfoWithTag("ModuleAD", "AdBannerView setLayout labelType=" + builder.getLabelStyle());
            DYImageView labelView = findViewById(getAdLabelViewId());
            // The cast needs the label's parent to be a RelativeLayout; otherwise it throws
            // ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) labelView.getLayoutParams();
            int margin = DensityUtils.dp2px(5.0F);
            // Style 0 is top-left, 1 top-right, 2 bottom-left and any other value bottom-right,
            // each inset 5 dp from its two edges. Each case first removes the rules for the
            // opposite edges, because keeping both ALIGN_LEFT and ALIGN_RIGHT, for instance, would
            // stretch the label between the image's sides instead of pinning it to one.
            switch (builder.getLabelStyle()) {
                case 0:
                    params.removeRule(RelativeLayout.ALIGN_RIGHT);
                    params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_LEFT, getAdImgViewId());
                    params.addRule(RelativeLayout.ALIGN_TOP, getAdImgViewId());
                    params.setMargins(margin, margin, 0, 0);
                    break;
                case 1:
                    params.removeRule(RelativeLayout.ALIGN_LEFT);
                    params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_RIGHT, getAdImgViewId());
                    params.addRule(RelativeLayout.ALIGN_TOP, getAdImgViewId());
                    params.setMargins(0, margin, margin, 0);
                    break;
                case 2:
                    params.removeRule(RelativeLayout.ALIGN_RIGHT);
                    params.removeRule(RelativeLayout.ALIGN_TOP);
                    params.addRule(RelativeLayout.ALIGN_LEFT, getAdImgViewId());
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, getAdImgViewId());
                    params.setMargins(margin, 0, 0, margin);
                    break;
                default:
                    params.removeRule(RelativeLayout.ALIGN_LEFT);
                    params.removeRule(RelativeLayout.ALIGN_TOP);
                    params.addRule(RelativeLayout.ALIGN_RIGHT, getAdImgViewId());
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, getAdImgViewId());
                    params.setMargins(0, 0, margin, margin);
                    break;
            }
            // Setting the params back makes the label request a new layout with the changed rules.
            labelView.setLayoutParams(params);
        }
    }
}
