/*
 * Shows an existing PopupWindow against an anchor view after a fixed delay, through the anchor's
 * postDelayed. create stores the window and the delay. Each show method posts its work, and the
 * posted task checks the window again before showing it. show and showWithOffset both lead to
 * showAsDropDown with top-start gravity.
 */
package com.evmeto.lib.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 通过 anchor 延迟展示 PopupWindow
 */

public class DYPopupWindowServant {


    private PopupWindow popupWindow;
    /**
     * Milliseconds passed to postDelayed. Even 0 defers the show to a later pass of the anchor's
     * message queue.
     */
    private long delayMillis = 0;

    public static DYPopupWindowServant create(PopupWindow popupWindow) {
        return create(popupWindow, 0);
    }

    public static DYPopupWindowServant create(PopupWindow popupWindow, long delayMillis) {
        DYPopupWindowServant servant = new DYPopupWindowServant();
        servant.popupWindow = popupWindow;
        servant.delayMillis = delayMillis;
        return servant;
    }

    /**
     * Activity 未结束时关闭正在展示的 popupWindow
     */
    public static void dismissSafely(Activity context, PopupWindow popupWindow) {
        if (context.isFinishing()) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 展示在anchor，不依附于anchor
     *
     * @param anchor  anchorView
     * @param gravity {@link Gravity}
     * @param xOff
     * @param yOff
     */
    public void showAtLocation(final View anchor, final int gravity, final int xOff, final int yOff) {
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    // The finishing check runs only when the anchor's context is an Activity
                    // itself. A wrapped context skips it and shows anyway.
                    if (anchor.getContext() instanceof Activity) {
                        Activity activity = (Activity) anchor.getContext();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                    }
                    popupWindow.showAtLocation(anchor, gravity, xOff, yOff);
                }
            }
        }, delayMillis);
    }

    public void show(final View anchor) {
        showWithOffset(anchor, 0, 0);
    }

    public void showWithOffset(final View anchor, final int xOff, final int yOff) {
        // TOP|START is the usual drop-down placement, below the anchor and aligned with its start
        // edge.
        showAsDropDown(anchor, xOff, yOff, Gravity.TOP | Gravity.START);
    }

    public void showAsDropDown(final View anchor, final int xOff, final int yOff, final int gravity) {
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This showAsDropDown overload needs KitKat, so below it nothing is shown.
                if (popupWindow != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    popupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
                }
            }
        }, delayMillis);
    }
}
