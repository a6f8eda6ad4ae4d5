/*
 * Builds a PopupWindow once from options stored in this class, then shows it later by posting each
 * show call to the activity's decor view. The Builder writes straight into a private instance.
 * build calls createPopupWindow, which inflates or takes the content view, sizes it, applies every
 * stored option and keeps the window, so options changed after build are not applied to it. The
 * activity is held only weakly, and each show and update method does nothing once it has been
 * collected. Posted calls run in order on the UI thread's queue, not at the moment of the call.
 */
package com.evmeto.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * A PopupWindow wrapper whose show methods are posted to the activity's decor view,
 * so they can be called during the activity life cycle.
 * <p>
 * CAUTION: call {@link #dismiss()} before the fragment or activity is destroyed,
 * otherwise the window leaks.
 * </p>
 */

public class DYPopupWindow {
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private View contentView;
    /**
     * Zero in either dimension makes createPopupWindow replace both with the measured size of the
     * content.
     */
    private int width, height;
    /**
     * -1 means no layout resource. setLayoutResId and setContentView each clear the other source,
     * so only the last one set is used.
     */
    private int layoutResId = -1;
    private WeakReference<Activity> activityRef;
    /**
     * Set by createPopupWindow during build, which is the only way callers obtain an instance.
     */
    private PopupWindow popupWindow;
    /**
     * For animationStyle, inputMethodMode and softInputMode, -1 means the PopupWindow default is
     * left in place.
     */
    private int animationStyle = -1;
    private boolean clippingEnabled = true;
    private boolean attachedInDecor = true;
    private boolean ignoreCheekPress = false;
    private int inputMethodMode = -1;
    private int softInputMode = -1;
    private Drawable backgroundDrawable;
    private PopupWindow.OnDismissListener dismissListener;
    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;
    private boolean touchable = true;

    private DYPopupWindow(Activity weakReferent) {
        activityRef = new WeakReference<>(weakReferent);
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * xOff and yOff shift the window from the anchor's bottom-left corner. The call is dropped
     * when the activity is gone.
     */
    public void showAsDropDownAt(final View anchor, final int xOff, final int yOff) {
        if (activityRef.get() != null) {
            activityRef.get().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.showAsDropDown(anchor, xOff, yOff);
                }
            });
        }
    }

    public void show(final View anchor) {
        if (activityRef.get() != null && anchor != null) {
            activityRef.get().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // Exactly on API 24 the popup is placed by hand: x is 0, and y is the anchor's
                    // top in its window plus its height. For example, an anchor at window y 200
                    // with height 48 puts the popup's top at 248.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                        int[] location = new int[2];
                        anchor.getLocationInWindow(location);
                        // The decor view of the anchor's own activity supplies the window token
                        // and the origin for these coordinates.
                        popupWindow.showAtLocation(getActivityFromView(anchor).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
                    } else {
                        popupWindow.showAsDropDown(anchor);
                    }
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showAsDropDownWithGravity(final View anchor, final int xOff, final int yOff, final int gravity) {
        // The gravity overload of showAsDropDown needs KitKat. Below it, or once the activity is
        // gone, nothing is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || activityRef.get() == null) {
            return;
        }
        activityRef.get().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
            }
        });
    }

    /**
     * Reapplies the window's current settings. It is posted like the show calls, so it runs after
     * any of them posted earlier.
     */
    public void update(){
        if (activityRef.get() != null) {
            activityRef.get().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.update();
                }
            });
        }
    }

    /**
     * show location at
     *
     * @param anchor  the view whose window token is used
     * @param gravity
     * @param xOff
     * @param yOff
     */
    public void showAtLocation(final View anchor, final int gravity, final int xOff, final int yOff) {
        if (activityRef.get() != null) {
            activityRef.get().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.showAtLocation(anchor, gravity, xOff, yOff);
                }
            });
        }
    }

    private PopupWindow createPopupWindow() {
        // Inflation happens only when no view was given, and layoutResId is then used as it
        // stands.
        if (contentView == null && activityRef.get() != null) {
            LayoutInflater inflater = LayoutInflater.from(activityRef.get());
            contentView = inflater.inflate(layoutResId, null);
        }

        // no size given: measure the content view
        if (width == 0 || height == 0) {
            // MeasureSpec.UNSPECIFIED also works as a complete spec with size 0, letting the
            // content take its wanted size. For example, setSize(300, 0) with content measuring
            // 180 by 60 ends as 180 by 60, because both values are replaced.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = contentView.getMeasuredWidth();
            height = contentView.getMeasuredHeight();
            popupWindow = new PopupWindow(contentView, width, height);
        } else {
            popupWindow = new PopupWindow(contentView, width, height);
        }

        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }

        popupWindow.setClippingEnabled(clippingEnabled);

        if (ignoreCheekPress) {
            popupWindow.setIgnoreCheekPress();
        }
        // setAttachedInDecor exists only from API 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            popupWindow.setAttachedInDecor(attachedInDecor);
        }
        if (inputMethodMode != -1) {
            popupWindow.setInputMethodMode(inputMethodMode);
        }
        if (softInputMode != -1) {
            popupWindow.setSoftInputMode(softInputMode);
        }
        if (null != dismissListener) {
            popupWindow.setOnDismissListener(dismissListener);
        }
        if (null != touchListener) {
            popupWindow.setTouchInterceptor(touchListener);
        }
        if (clickListener != null) {
            contentView.setOnClickListener(clickListener);
        }
        popupWindow.setTouchable(touchable);
        popupWindow.setFocusable(focusable);
        // A background drawable is set in every case, transparent when none was given.
        if (backgroundDrawable != null) {
            popupWindow.setBackgroundDrawable(backgroundDrawable);
        } else {
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.update();

        return popupWindow;
    }


    /**
     * Dismisses the popup if it is showing, also while the Activity is finishing, as the class
     * note requires.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    private boolean isActivityFinished() {
        return activityRef.get() == null || activityRef.get().isFinishing();
    }

    /**
     * Every setter writes directly into the instance made in the constructor and returns the
     * builder for chaining. build must come last, because only it creates the window.
     */
    public static class Builder {
        private DYPopupWindow popupWindow;

        public Builder(Activity activity) {
            popupWindow = new DYPopupWindow(activity);
        }

        public Builder setSize(int width, int height) {
            popupWindow.width = width;
            popupWindow.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            popupWindow.focusable = focusable;
            return this;
        }

        public Builder setLayoutResId(int layoutResId) {
            popupWindow.layoutResId = layoutResId;
            popupWindow.contentView = null;
            return this;
        }


        public Builder setContentView(View contentView) {
            popupWindow.contentView = contentView;
            popupWindow.layoutResId = -1;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            popupWindow.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            popupWindow.animationStyle = animationStyle;
            return this;
        }

        public Builder setClippingEnabled(boolean clippingEnabled) {
            popupWindow.clippingEnabled = clippingEnabled;
            return this;
        }

        public Builder setInputMethodMode(int inputMethodMode) {
            popupWindow.inputMethodMode = inputMethodMode;
            return this;
        }

        public Builder setIgnoreCheekPress(boolean ignore) {
            popupWindow.ignoreCheekPress = ignore;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            popupWindow.dismissListener = listener;
            return this;
        }

        public Builder setSoftInputMode(int softInputMode) {
            popupWindow.softInputMode = softInputMode;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            popupWindow.touchable = touchable;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable d) {
            popupWindow.backgroundDrawable = d;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            popupWindow.clickListener = listener;
            return this;
        }

        public Builder setOnTouchListener(View.OnTouchListener listener) {
            popupWindow.touchListener = listener;
            return this;
        }

        /**
         * The Boolean is unboxed into the field, so passing null throws NullPointerException.
         */
        public Builder setAttachedInDecor(Boolean attach) {
            popupWindow.attachedInDecor = attach;
            return this;
        }

        public DYPopupWindow build() {
            popupWindow.createPopupWindow();
            return popupWindow;
        }
    }

    /**
     * Accepts a context that is the activity itself or is one ContextWrapper layer around it. The
     * cast requires that base context to be an Activity.
     */
    private Activity getActivityFromView(View view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return (Activity) ((ContextWrapper) context).getBaseContext();
        }
    }
}
