/*
 * Lazily created singleton that loads a typeface for a text through NumberConfusionManager and
 * keeps the latest result. setText starts a load, and the load callbacks store or clear the
 * typeface. A successful load also notifies a weakly held observer, which then reads
 * getTypeface(). release() drops the instance, so the next getInstance() starts fresh.
 */
package com.evmeto.rush.customize;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.evmeto.module.base.confusion.NumberConfusionManager;

import java.lang.ref.WeakReference;

/**
 * 预加载自定义推荐字型
 */
public class CustomFollowConfusionManager implements NumberConfusionManager.Callback {


    private NumberConfusionManager confusionManager;
    private Typeface typeface;
    /**
     * Held weakly so that this singleton does not keep the registered observer alive.
     */
    private WeakReference<TypeFaceChangeObserver> observer;
    private String text;

    private static CustomFollowConfusionManager instance;

    private CustomFollowConfusionManager() {
        confusionManager = new NumberConfusionManager();
    }

    public static CustomFollowConfusionManager getInstance() {
        if (instance == null) {
            instance = new CustomFollowConfusionManager();
        }

        return instance;
    }

    public void setObserver(TypeFaceChangeObserver observer) {
        // A null argument is ignored, so any earlier observer stays registered.
        if (observer != null) {
            this.observer = new WeakReference<>(observer);
        }
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(text);
    }

    public void setText(String text) {
        this.text = text;
        // Empty or null text is stored but starts no load, so the previous typeface stays in
        // place.
        if (hasText()) {
            confusionManager.loadTypeface(text, this);
        }
    }

    @Override
    public void onLoaded(Typeface typeface) {
        this.typeface = typeface;

        if (this.observer != null) {
            TypeFaceChangeObserver changeObserver = this.observer.get();
            if (changeObserver != null) {
                changeObserver.onTypefaceChanged();
            }
        }
    }

    @Override
    public void onError() {
        typeface = null;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void release() {
        this.confusionManager = null;
        instance = null;
    }
}
