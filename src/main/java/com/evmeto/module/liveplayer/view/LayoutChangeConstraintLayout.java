/*
 * While attached to a window, it checks every global layout pass and reports three changes to
 * subclasses through empty hooks. It reports the soft keyboard height, taken as the gap between
 * this view's bottom and the bottom of the visible window frame, and whether the keyboard is
 * shown. It also reports a change of width, in landscape only. The listener is added in
 * onAttachedToWindow and removed in onDetachedFromWindow, so callbacks stop once the view leaves
 * the window.
 */
package com.evmeto.module.liveplayer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.DensityUtils;
import app.util.ScreenUtils;

public class LayoutChangeConstraintLayout extends ConstraintLayout
        implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 软键盘高度
     */
    public int keyboardHeight;

    public int lastWidth;
    public final Rect visibleFrame = new Rect();
    /**
     * 软键盘显示状态
     */
    public boolean keyboardVisible;
    public int navBarHeight = 0;

    public LayoutChangeConstraintLayout(Context context) {
        super(context);
    }

    public LayoutChangeConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // visibleFrame is reused on each pass so no Rect is allocated per layout.
        getWindowVisibleDisplayFrame(visibleFrame);
        if (ScreenUtils.isLandscape()) {
            int frameWidth = visibleFrame.right - visibleFrame.left;
            // lastWidth starts at 0, so the first landscape pass with a positive width always
            // fires onWidthChanged; it is only updated in landscape.
            if (frameWidth > 0 && lastWidth != frameWidth) {
                onWidthChanged();
            }
            lastWidth = frameWidth;
        }

        // Computed until it becomes non-zero: if the dimension reads 0, the lookup is retried on
        // every pass.
        if (navBarHeight == 0 && getContext() instanceof Activity) {
            int virtualKeyboardHeight = ScreenUtils.getDimenByName(getContext(), "navigation_bar_height_landscape");
            // Caps the nav-bar dimension at 160, e.g. 200 becomes 160, giving navBarHeight =
            // dp2px(20) + 160.
            if (virtualKeyboardHeight > 160) {
                virtualKeyboardHeight = 160;
            }
            if (virtualKeyboardHeight != 0) {
                navBarHeight = DensityUtils.dp2px(20f) + virtualKeyboardHeight;
            }
        }

        // Example: bottom 2000 and visible bottom 1200 give 800, which is above navBarHeight, so
        // the keyboard counts as shown; a negative gap is ignored.
        int keyboardHeight = getBottom() - visibleFrame.bottom;
        if (keyboardHeight >= 0 && this.keyboardHeight != keyboardHeight) {
            this.keyboardHeight = keyboardHeight;

            onKeyboardHeightChanged(keyboardHeight);
            // The height hook fires on every height change, but the visibility hook fires only
            // when crossing navBarHeight flips the state.
            if (keyboardVisible == keyboardHeight > navBarHeight) return;

            keyboardVisible = keyboardHeight > navBarHeight;
            onKeyboardVisibilityChanged(keyboardVisible);
        }
    }


    public void onKeyboardVisibilityChanged(boolean shown) {
        //保留子类实现
    }

    public void onWidthChanged() {
        //保留子类实现
    }

    public void onKeyboardHeightChanged(int height) {
        //保留子类实现
    }
}
