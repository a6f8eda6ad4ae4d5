/*
 * Image ad with a fixed 10-second display, a CompositeAdRule built from the time and day-count
 * cache keys the caller passes in, and AdVisibilityAnimator for enter and leave. Subclasses pass a
 * close scheduler and their own keys through the second constructor.
 */
package com.evmeto.sdk.ad.douyu.room.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.sdk.ad.R;

import obtanix.AdVisibilityAnimator;
import obtanix.DelayedCloseScheduler;
import obtanix.FixedDurationPolicy;
import obtanix.CompositeAdRule;

/**
 * VIVO 广告
 */
public class AdVivoView extends IObtaNixView {

    /**
     * 广告当天展示次数
     */
    public static final String SHOW_DAY_COUNT_KEY = "vivo_show_day_count";

    /**
     * 广告距上次展示时间戳
     */
    public static final String SHOW_LAST_TIME_KEY = "vivo_show_last_time";

    /**
     * 展示时长
     */
    public static final int DURATION_MILLIS = 10 * 1000;

    /**
     * Without a scheduler, showAd shows the ad at once instead of only scheduling a close.
     */
    public AdVivoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, null, SHOW_LAST_TIME_KEY, SHOW_DAY_COUNT_KEY, AdVivoView.class);
    }

    public AdVivoView(@NonNull Context context, @Nullable AttributeSet attrs,
                         @Nullable DelayedCloseScheduler delayedCloseScheduler,
                         String timeKey, String dayCountKey, Class<? extends IObtaNixView> showBeanClass) {
        super(context, attrs);
        // With a scheduler set, a showAd that passes the rule only schedules the close and does
        // not call show().
        setDelayStrategy(delayedCloseScheduler);
        setShowStrategy(new CompositeAdRule(timeKey, dayCountKey));
        setDurationStrategy(new FixedDurationPolicy(showBeanClass, DURATION_MILLIS));
        setAnimStrategy(new AdVisibilityAnimator());
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_img_layout;
    }

    @Override
    public int getAdImgViewId() {
        return R.id.ad_img;
    }

    @Override
    public void show() {
        super.show();
        //加载失败及加载中使用默认图片
        DYImageView imageView = findViewById(getAdImgViewId());
        imageView.setFailureImage(R.drawable.ad_vivo_ad);
        imageView.setPlaceholderImage(R.drawable.ad_vivo_ad);
    }
}
