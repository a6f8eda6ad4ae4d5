package factory;

import android.content.Context;

import com.evmeto.sdk.rush.ad.view.AdBannerView;
import com.evmeto.sdk.rush.ad.view.AdView;

import delegate.AdViewDelegate;

/**
 * Builds the template view for a rush AdView: template 0 (the default) is the banner; other templates have no view.
 */
public class AdViewFactory {

    public static AdViewDelegate create(Context context, AdView.AdViewBuilder builder) {
        if (context == null || builder == null) {
            return null;
        }
        switch (builder.getAdType()) {
            case AdView.DEFAULT_TEMPLATE:
                return new AdBannerView(context, builder);
            default:
                return null;
        }
    }
}
