/*
 * Text-only ad view: it maps the text view id, takes its source id from the ad info's srcid, and
 * draws the ad text underlined.
 */
package com.evmeto.sdk.ad.douyu.view;

import android.content.Context;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import android.widget.TextView;

import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;

public class AdTextView extends DyIAdView {

    public AdTextView(@NonNull Context context, AdView.Build build) {
        super(context, build);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_text_layout;
    }

    @Override
    protected int getAdTextViewId() {
        return R.id.ad_text;
    }

    @Override
    protected String getAdSrcId(DyAdInfo dyAdInfo) {
        return dyAdInfo.getSrcid();
    }

    @Override
    protected void setAdText(int adTextViewId, String adText) {
        TextView textView = (TextView) findViewById(adTextViewId);
        // setFlags replaces every paint flag with just the underline, clearing anti-aliasing,
        // which is why the next line turns it back on.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        textView.getPaint().setAntiAlias(true);//抗锯齿
        textView.setText(adText);
    }
}
