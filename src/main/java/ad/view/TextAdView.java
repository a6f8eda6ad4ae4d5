/*
 * Text ad view that gives DyIAdView the text layout and text view id, uses the ad's srcid as the
 * button text, and draws the ad text underlined.
 */
package ad.view;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.view.DyIAdView;

public class TextAdView extends DyIAdView {
    public TextAdView(@NonNull Context context, AdView.AdViewBuilder builder) {
        super(context, builder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_text_layout;
    }

    @Override
    public int getAdTextViewId() {
        return R.id.ad_text;
    }

    @Override
    public String getButtonText(DyAdInfo adInfo) {
        return adInfo.getSrcid();
    }

    @Override
    public void setAdText(int adTextViewId, String text) {
        TextView adTextView = findViewById(adTextViewId);
        // Paint.setFlags replaces every paint flag, which clears anti-aliasing, so
        // setAntiAlias(true) must come after it.
        adTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        adTextView.getPaint().setAntiAlias(true);
        adTextView.setText(text);
    }
}
