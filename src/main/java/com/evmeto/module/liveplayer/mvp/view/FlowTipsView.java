/*
 * A cover overlay for the player that shows a cover image with two buttons: one opens the
 * free-flow screen through ModuleNavigator, the other hands the tap to the cover callback. The
 * buttons and image are found in onFinishInflate, so the view must come from an XML layout that
 * holds those ids. setCoverCallback must be called before the continue button can be tapped. show
 * and hide switch visibility between VISIBLE and GONE, so hiding also frees the layout space.
 */
package com.evmeto.module.liveplayer.mvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.module.liveplayer.R;

import app.live.view.CoverContract;
import imageapi.ImageLoader;
import app.player.util.ModuleNavigator;

public class FlowTipsView extends ConstraintLayout implements CoverContract.CoverView, View.OnClickListener {
    public static final String TAG = "FlowTipsView";

    public DYImageView coverView;
    public CoverContract.CoverCallback presenter;

    public FlowTipsView(@NonNull Context context) {
        this(context, null);
    }

    public FlowTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        coverView = findViewById(R.id_2.player_cover);
        TextView freeFlowBtn = findViewById(R.id_2.tv_free_flow);
        freeFlowBtn.setOnClickListener(this);
        TextView continueBtn = findViewById(R.id_2.tv_continue);
        continueBtn.setOnClickListener(this);
    }

    @Override
    public void setCoverCallback(CoverContract.CoverCallback cb) {
        this.presenter = cb;
    }

    @Override
    public void setCover(String url) {
        // Black is set first so an earlier cover does not stay while the new one loads, or when
        // the url is empty and loading is skipped.
        coverView.setImageResource(R.color.cmm_black);
        if (TextUtils.isEmpty(url)) return;
        // The bitmap arrives through the callback: onResult swaps it in, error puts the black fill
        // back, and complete does nothing.
        ImageLoader.getInstance().loadBitmap(getContext(), url, 5, new ImageLoader.ImageLoadCallback() {
            @Override
            public void complete() {

            }

            @Override
            public void error() {
                coverView.setImageResource(R.color.cmm_black);
            }

            @Override
            public void onResult(Bitmap bitmap) {
                coverView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id_2.tv_free_flow) {
            ModuleNavigator.initFreeFlow(getContext());
        } else if (id == R.id_2.tv_continue) {
            // presenter is only set by setCoverCallback; without that call this line throws a
            // NullPointerException.
            presenter.onCoverClick();
        }
    }
}
