/*
 * Live-room ad gated by a DailyClickRule keyed by the last click time and the set of clicked ids,
 * with a DurationPolicy for display time. A marketing URL is passed through only when isthird is
 * "6", and each click hides the view.
 */
package com.evmeto.sdk.ad.douyu.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;

import obtanix.DailyClickRule;
import obtanix.DurationPolicy;

public class AdLiveView extends IObtaNixView {
    public static final String LIVE_CLICK_LAST_TIME_KEY = "live_click_last_time";
    public static final String LIVE_CLICKED_MIDS_KEY = "live_clicked_mids";

    public AdLiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setShowStrategy(new DailyClickRule(LIVE_CLICK_LAST_TIME_KEY, LIVE_CLICKED_MIDS_KEY));
        setDurationStrategy(new DurationPolicy(AdLiveView.class));
    }

    @Override
    public String getMkUrl(DyAdInfo info) {
        if ("6".equals(info.getIsthird())) {
            return super.getMkUrl(info);
        }
        // For every other ad, an empty string is returned instead of the base value.
        return "";
    }

    @Override
    public int getAdImgViewId() {
        return R.id.ad_img;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_room_live_layout;
    }

    @Override
    public int getAdLabelViewId() {
        return R.id.ad_label;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the show rule records the click. No animation strategy is
        // set, so hide(true) goes to hideView, which also notifies the listener.
        super.onClick(v);
        hide(true);
    }
}
