/*
 * Wraps an Android PopupWindow so it can be set up through a Builder, created once, and then shown
 * or dismissed against an Activity. The Builder setters only write the public option fields.
 * build() calls createPopupWindow, which inflates or measures the content view and copies the
 * options onto a new PopupWindow. The show and update methods post their work to the Activity's
 * decor view and do nothing once the weakly held Activity is gone. build() must run before any
 * show or update call, because those calls use popupWindow directly.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;

/**
 * PopupWindow封装的工具类
 */
public class CustomPopup {
    /**
     * Held weakly so that a stored CustomPopup does not keep the Activity reachable; every use
     * calls get() and checks it for null first.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Set by createPopupWindow during Builder.build() and null until then; isShowing and dismiss
     * allow for null, but the show and update methods need it set.
     */
    public PopupWindow popupWindow;

    //============================全局设置===========
    public boolean focusable = true;//获取焦点，用来屏蔽点击其它区域后退出
    public boolean outsideTouchable = true; //是否允许外部触摸事件，用来屏蔽窗口操作之外的行为
    public boolean touchable = true;//是否响应popuWndow内部控件的点击事件
    /**
     * Width and height are in pixels; if either is 0 when the window is created, both are replaced
     * by the content view's measured size.
     */
    public int width;
    public int height;
    /**
     * -1 means no layout resource. setContentView resets this to -1 and setLayoutResId clears
     * contentView, so whichever of the two was called last decides the content.
     */
    public int layoutResId = -1;
    /**
     * -1 leaves the PopupWindow's default animation; any other value is passed to
     * setAnimationStyle.
     */
    public int animationStyle = -1;
    public boolean clippingEnabled = true;
    public boolean ignoreCheekPress = false;
    /**
     * Here and in softInputMode, -1 means not set, so createPopupWindow skips the matching setter
     * and the PopupWindow default stays.
     */
    public int inputMethodMode = -1;
    public int softInputMode = -1;
    public boolean attachedInDecor = true;


    public View contentView;
    public Drawable background;
    public PopupWindow.OnDismissListener onDismissListener;
    public View.OnClickListener onClickListener;
    public View.OnTouchListener onTouchListener;


    public CustomPopup(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    //获得宽高
    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns false rather than failing when build() has not created the window yet.
     */
    public boolean isShowing() {
        boolean showing = false;

        if (popupWindow != null) {
            showing = popupWindow.isShowing();
        }

        return showing;
    }

    public void update() {
        // View.post runs the call on the UI thread in a later message, so this method can be
        // called from any thread; the same pattern is used by every show method below.
        if (activityRef.get() != null) {
            activityRef.get().getWindow().getDecorView()
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.update();
                        }
                    });
        }
    }

    public View getContentView() {
        return contentView;
    }


    public void showAtLocation(final View parent, final int gravity, final int x, final int y) {
        if (activityRef.get() != null) {
            activityRef.get().getWindow().getDecorView()
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow
                                    .showAtLocation(parent, gravity, x, y);
                        }
                    });
        }
    }

    public void showAsDropDown(final View v, final int x, final int y) {
        if (activityRef.get() != null) {
            activityRef.get().getWindow().getDecorView()
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow
                                    .showAsDropDown(v, x, y);
                        }
                    });
        }
    }

    /**
     * Shows the popup directly below anchor. On API 24 only, it places the popup with absolute
     * window coordinates instead of showAsDropDown; every other version uses the plain drop-down.
     */
    public void showAtAnchor(final View anchor) {
        // A null anchor makes the call do nothing, so the posted task never sees a null anchor.
        if (activityRef.get() != null && anchor != null) {

            activityRef.get().getWindow().getDecorView()
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                                int[] location = new int[2];
                                anchor.getLocationInWindow(location);
                                // findActivity supplies the anchor's Activity so its decor view
                                // can serve as the parent. With Gravity.NO_GRAVITY, x and y are
                                // window coordinates: an anchor at window y 200 and 48 high puts
                                // the popup's top at y 248, at x 0.
                                popupWindow.showAtLocation(findActivity(anchor).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
                            } else {
                                popupWindow.showAsDropDown(anchor);
                            }

                        }
                    });
        }
    }

    /**
     * g is the gravity used to align the popup against the anchor; this PopupWindow overload
     * exists from API 19, so below KitKat the call does nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showAsDropDown(final View v, final int x, final int y, final int g) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (activityRef.get() != null) {

                activityRef.get().getWindow().getDecorView()
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                popupWindow
                                        .showAsDropDown(v, x, y, g);

                            }
                        });
            }
        }
    }

    /**
     * Dismisses only a window that exists and is showing, and skips the call when the Activity has
     * been collected or is finishing.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            if (!isActivityFinishing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Builds the PopupWindow from the current option fields and stores it in popupWindow. The
     * content comes from contentView if set; otherwise layoutResId is inflated with the Activity's
     * inflater.
     */
    private PopupWindow createPopupWindow() {
        if (contentView == null && activityRef.get() != null) {
            // With a null parent, the layout params on the resource's root are ignored, so the
            // size comes only from width and height below.
            this.contentView = LayoutInflater.from(activityRef.get()).inflate(layoutResId, null);
        }

        // Both sizes must be non-zero to be used: 300 by 0, for example, is replaced entirely by
        // the measured size.
        if (width != 0 && height != 0) {
            popupWindow = new PopupWindow(contentView, width, height);
        } else {
            // measure(0, 0) passes UNSPECIFIED for both axes, so the view reports its natural
            // size. That size is stored back into width and height, where getWidth and getHeight
            // read it.
            contentView.measure(0, 0);
            width = contentView.getMeasuredWidth();
            height = contentView.getMeasuredHeight();
            popupWindow = new PopupWindow(contentView, width, height);
        }

        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }

        popupWindow.setClippingEnabled(clippingEnabled);

        if (ignoreCheekPress) {
            popupWindow.setIgnoreCheekPress();
        }

        // setAttachedInDecor exists from API 22, so attachedInDecor has no effect on older
        // versions.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1) {
            popupWindow.setAttachedInDecor(attachedInDecor);
        }

        if (inputMethodMode != -1) {
            popupWindow.setInputMethodMode(inputMethodMode);
        }

        if (softInputMode != -1) {
            popupWindow.setSoftInputMode(softInputMode);
        }
        if (onDismissListener != null) {
            popupWindow.setOnDismissListener(onDismissListener);
        }

        if (onTouchListener != null) {
            popupWindow.setTouchInterceptor(onTouchListener);
        }

        if (onClickListener != null) {
            // The click listener goes on the root of the content view only, not on its children.
            contentView.setOnClickListener(onClickListener);
        }

        popupWindow.setTouchable(touchable);
        popupWindow.setFocusable(focusable);

        // Without a caller-supplied background, a transparent ColorDrawable is set, so the window
        // always has a background drawable.
        if (background != null) {
            popupWindow.setBackgroundDrawable(background);
        } else {
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.update();
        return popupWindow;
    }

    /**
     * Each setter writes straight into the wrapped CustomPopup and returns this for chaining; no
     * window exists until build().
     */
    public static class Builder {
        public CustomPopup popup;

        public Builder(Activity activity) {
            popup = new CustomPopup(activity);
        }


        public Builder setSize(int width, int height) {
            popup.width = width;
            popup.height = height;
            return this;
        }

        public Builder setFocusable(boolean b) {
            popup.focusable = b;
            return this;
        }

        public Builder setIgnoreCheekPress(boolean b) {
            popup.ignoreCheekPress = b;
            return this;
        }

        public Builder setSoftInputMode(int softInputMode) {
            popup.softInputMode = softInputMode;
            return this;
        }

        public Builder setLayoutResId(int layoutResId) {
            popup.layoutResId = layoutResId;
            popup.contentView = null;//去除contentView自由控制
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            popup.touchable = touchable;
            return this;
        }

        public Builder setContentView(View view) {
            popup.contentView = view;
            popup.layoutResId = -1;//去除layoutId自由控制
            return this;
        }

        public Builder setOutsideTouchable(boolean b) {
            popup.outsideTouchable = b;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            popup.animationStyle = animationStyle;
            return this;
        }

        public Builder setClippingEnabled(boolean clippingEnabled) {
            popup.clippingEnabled = clippingEnabled;
            return this;
        }

        public Builder setInputMethodMode(int inputMethodMode) {
            popup.inputMethodMode = inputMethodMode;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            popup.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setBackground(Drawable background) {
            popup.background = background;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            popup.onClickListener = onClickListener;
            return this;
        }

        public Builder setOnTouchListener(View.OnTouchListener onTouchListener) {
            popup.onTouchListener = onTouchListener;
            return this;
        }

        /**
         * The Boolean is unboxed into a primitive field, so passing null throws
         * NullPointerException.
         */
        public Builder setAttachedInDecor(Boolean attachedInDecor) {
            popup.attachedInDecor = attachedInDecor;
            return this;
        }



        /**
         * Creates the PopupWindow from the options set so far; setters called after build() change
         * the fields but not the window already made.
         */
        public CustomPopup build() {

            popup.createPopupWindow();
            return popup;
        }
    }

    /**
     * Returns the view's Context when it is an Activity; otherwise it unwraps exactly one
     * ContextWrapper level and casts that base context to Activity.
     */
    private Activity findActivity(View createView) {
        Context context = createView.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return (Activity) ((ContextWrapper) context).getBaseContext();
    }

    /**
     * Treats a collected Activity the same as one that is finishing.
     */
    private boolean isActivityFinishing() {
        return activityRef.get() == null || activityRef.get().isFinishing();
    }
}
