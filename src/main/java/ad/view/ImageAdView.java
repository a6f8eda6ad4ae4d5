/*
 * Image-only ad view that gives DyIAdView the image layout and image view id; it overrides no
 * text, label or master id, so those keep the base class values.
 */
package ad.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.view.DyIAdView;

public class ImageAdView extends DyIAdView {
    public ImageAdView(@NonNull Context context, AdView.AdViewBuilder builder) {
        super(context, builder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_img_layout;
    }

    @Override
    public int getAdImgViewId() {
        return R.id.ad_img;
    }
}
