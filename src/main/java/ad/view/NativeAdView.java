/*
 * Keeps all of FlowAdView, including its view ids and background, and replaces only the layout
 * with ad_native_layout.
 */
package ad.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;

public class NativeAdView extends FlowAdView {
    public NativeAdView(@NonNull Context context, AdView.AdViewBuilder builder) {
        super(context, builder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_native_layout;
    }
}
