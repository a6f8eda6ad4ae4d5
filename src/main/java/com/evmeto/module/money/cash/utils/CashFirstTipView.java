/*
 * Subclasses FirstTipView with only a pass-through constructor, so all drawing and behaviour come
 * from that base class.
 */
package com.evmeto.module.money.cash.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.evmeto.module.base.view.FirstTipView;

/**
 * Only the three-argument constructor exists, so the lint check for the standard view constructors
 * is silenced.
 */
@SuppressLint("ViewConstructor")
public class CashFirstTipView extends FirstTipView implements View.OnClickListener {

    public CashFirstTipView(Context context, View anchorView, int iconResId) {
        super(context, anchorView, iconResId);
    }
}
