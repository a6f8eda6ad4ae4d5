/*
 * Base for ad views. It starts hidden and clickable, inflates the subclass layout into itself,
 * stores the builder and then calls initViews. bindAd switches visibility on null, and handleClick
 * runs the AdJumper jump before notifying any click listener.
 */
package com.evmeto.sdk.rush.ad.view;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evmeto.sdk.rush.ad.bean.AdBean;

import app.ad.AdJumper;
import listener.AdClickListener;

public abstract class DYAbstractAdView extends RelativeLayout implements IAdView {

    public static final int INVALID_VALUE = -1;

    public AdView.AdViewBuilder build;
    public AdClickListener clickListener;

    public DYAbstractAdView(@NonNull Context context, AdView.AdViewBuilder build) {
        super(context);
        setVisibility(GONE);
        setClickable(true);
        // getLayoutId and initViews run inside this constructor, before subclass field
        // initialisers. build is assigned after inflation but before initViews, so initViews can
        // read it.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        this.build = build;
        initViews();
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();

    @Override
    public View getAdView() {
        return this;
    }

    public void handleClick(AdBean ad) {
        jumpTo(ad);
        if (clickListener != null) {
            clickListener.onAdClick(ad);
        }
    }

    private void jumpTo(AdBean ad) {
        AdJumper.handleJump(ad);
    }

    @Override
    public void bindAd(AdBean ad) {
        if (ad == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void setAdClickListener(AdClickListener listener) {
        clickListener = listener;
    }
}
