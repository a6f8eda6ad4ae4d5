/*
 * Base class for room ad views. It reads the mobile and vertical flags from XML, inflates the
 * layout on the first show, and runs pluggable strategies. showAd first hides at once, then asks
 * the display rule, and then either schedules a delayed close or calls show(). show() inflates if
 * needed, plays the enter animation, runs the base showAd, notifies the listener, tells the rule
 * it was shown and starts the duration. hide cancels any pending close and duration before hiding,
 * either animated or immediately.
 */
package com.evmeto.sdk.ad.douyu.room.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.view.DyIAdView;

import app.logger.AppLog;

import listener.RoomAdListener;

import adpolicy.AdAnimationCallback;
import adpolicy.AdDisplayRule;
import adpolicy.DelayCloseCallback;
import adpolicy.DurationCallback;

/**
 * 直播房间广告公共父类
 */
public abstract class IObtaNixView extends DyIAdView {
    public boolean mobile;
    public boolean vertical;
    /**
     * Set on the first show so the layout is inflated into this view only once; inflating again
     * would add duplicate children.
     */
    public boolean inflated;
    public DelayCloseCallback delayStrategy;
    public AdDisplayRule showStrategy;
    public DurationCallback durationStrategy;
    public AdAnimationCallback animStrategy;
    public RoomAdListener obtaNixListener;

    public IObtaNixView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ObtaNixView);
        // Both flags default to true when the attribute is absent.
        mobile = typedArray.getBoolean(R.styleable.ObtaNixView_isMobile, true);
        vertical = typedArray.getBoolean(R.styleable.ObtaNixView_isVertical, true);
        typedArray.recycle();
    }

    /**
     * 隐藏
     *
     * @param isAutoHide true:自动隐藏，调用回调#{@link AdAnimationCallback#playLeaveAnimation(IObtaNixView)}；
     *                   false:非自动隐藏，停留在当前页需要立即隐藏，不调用回调#{@link AdAnimationCallback#playLeaveAnimation(IObtaNixView)}
     */
    public void hide(boolean isAutoHide) {
        // Both timers are cancelled first, so a close or duration started for an earlier showing
        // does not act after this hide.
        if (delayStrategy != null) {
            delayStrategy.cancelClose(this);
        }
        if (durationStrategy != null) {
            durationStrategy.cancelDuration(this);
        }
        if (isAutoHide) { // 自动隐藏
            if (animStrategy != null) {
                // When an animator is set, hideView is not called here.
                animStrategy.playLeaveAnimation(this);
            } else {
                hideView();
            }
        } else { // 非自动隐藏
            // An immediate hide skips the animation and does not call
            // obtaNixListener.onVisibilityChanged(false), unlike hideView.
            setVisibility(GONE);
        }
    }

    public void hideView() {
        setVisibility(GONE);
        if (obtaNixListener != null) {
            AppLog.logInfoWithTag("ModuleAD", getClassName() + " onShowChanged hide");
            obtaNixListener.onVisibilityChanged(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        //广告被点击，通知展示策略
        if (showStrategy != null) {
            // The rule gets the current ad info, so rules that count clicks can record it.
            showStrategy.onClicked(getDyAdInfo());
        }
    }

    @Override
    public void showAd() {
        boolean needShow = true;
        // Resets any earlier showing without animation or a listener callback before the rule
        // decides.
        hide(false);
        if (showStrategy != null) {
            // For example, canShow true with a delay strategy set only schedules a close and
            // leaves show() uncalled; canShow true without one calls show(); with no rule at all,
            // show() is always called.
            needShow = showStrategy.canShow(IObtaNixView.this);
            AppLog.logInfoWithTag("ModuleAD", getClassName() + " needShow:" + needShow);
            //延时关闭的才走这
            if (needShow && delayStrategy != null) {
                //进行延时关闭
                delayStrategy.scheduleClose(IObtaNixView.this);
                needShow = false;
            }
        }
        if (needShow) {
            show();
        }
    }

    public void show() {
        if (!inflated) {
            inflated = true;
            AppLog.logInfoWithTag("ModuleAD", getClass().getSimpleName() + " layoutInflate");
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        }
        if (animStrategy != null) {
            animStrategy.playEnterAnimation(IObtaNixView.this);
        }
        // Runs after inflation, so the base showAd finds the views. The listener, onShown and the
        // duration follow only after it.
        super.showAd();
        if (obtaNixListener != null) {
            AppLog.logInfoWithTag("ModuleAD", getClassName() + " onShowChanged show");
            obtaNixListener.onVisibilityChanged(true);
        }
        if (showStrategy != null) {
            showStrategy.onShown();
        }
        if (durationStrategy != null) {
            // Started last, so the display time counts from the completed show.
            durationStrategy.startDuration(IObtaNixView.this);
        }
    }

    public void setAnimStrategy(AdAnimationCallback animStrategy) {
        this.animStrategy = animStrategy;
    }

    public void setDelayStrategy(DelayCloseCallback delayStrategy) {
        this.delayStrategy = delayStrategy;
    }

    public void setDurationStrategy(DurationCallback durationStrategy) {
        this.durationStrategy = durationStrategy;
    }

    public boolean isMobile() {
        return mobile;
    }

    /**
     * Only stores the flag; subclasses override it to rebuild strategies that depend on it, as
     * AdBizSuptView does.
     */
    public void setIsMobile(boolean isMobile) {
        mobile = isMobile;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setIsVertical(boolean isVertical) {
        vertical = isVertical;
    }

    public void setObtaNixListener(RoomAdListener obtaNixListener) {
        this.obtaNixListener = obtaNixListener;
    }

    public void setShowStrategy(AdDisplayRule showStrategy) {
        this.showStrategy = showStrategy;
    }
}
