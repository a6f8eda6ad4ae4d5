/*
 * Brand-ad variant of AdVivoView: it keeps that class's layout, combined rule, 10-second display
 * and animation, but adds a DelayedCloseScheduler and uses its own cache keys, so brand counts
 * stay separate.
 */
package com.evmeto.sdk.ad.douyu.room.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import obtanix.DelayedCloseScheduler;

/**
 * 品牌广告
 */
public class AdBrandView extends AdVivoView {

    /**
     * 品牌广告展示时间戳
     */
    public static final String LAST_SHOW_TIME_KEY = "brand_last_show_time";

    /**
     * 品牌广告当天已展示次数
     */
    public static final String DAY_SHOW_COUNT_KEY = "brand_day_show_count";


    public AdBrandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, new DelayedCloseScheduler(), LAST_SHOW_TIME_KEY, DAY_SHOW_COUNT_KEY, AdBrandView.class);
    }
}
