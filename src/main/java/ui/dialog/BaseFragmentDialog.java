/*
 * Base for bottom-anchored, full-window dialogs built on n1.b_2. Subclasses supply a layout
 * through getLayoutResId(immersive), and a(...) inflates it. It then makes a tap on the root call
 * onRootClick, which by default goes through dismissSafely, and sizes the window from W2() to fill
 * the screen with bottom gravity. The with* setters are read inside a(...), so they must be
 * chained before that runs. When immersive is false, hideSystemUi runs at once and again on every
 * system UI visibility change. show(Context, String) checks the host activity before calling
 * a(activity.T1(), tag).
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.context.AppConfig;

import app.logger.AppLog;

import tv.douyu.lib.ui.R;

/**
 * 对Fragment版Dialog的简单封装,针对标准Dialog实现,所有浮在Activity的Dialog都有的行为在此
 * 实现,如点击外部取消,防穿透点击等
 * 添加默认底部上推动画
 */
public abstract class BaseFragmentDialog extends n1.b_2 {
    public static final String TAG = "DYBaseFragmentDialog";

    /**
     * Picks the layout through getLayoutResId, and when false, a(...) turns on hiding of the
     * system bars.
     */
    public boolean immersive = true;

    /**
     * Read only in a(...); when true, animationStyle is set as the window animation, defaulting to
     * the vertical dialog animation.
     */
    public boolean windowAnimated = true;
    public int animationStyle = R.style.DialogAnimation_Vertical;

    /**
     * This is an unchecked cast: T is inferred from the caller's target type, so assigning the
     * result to a type the instance does not have throws ClassCastException at the call site. The
     * same holds for the other with* setters and setDimAmount2.
     */
    public <T extends BaseFragmentDialog> T withWindowAnimated(boolean windowAnimated) {
        this.windowAnimated = windowAnimated;
        return (T) this;
    }

    public <T extends BaseFragmentDialog> T withAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return (T) this;
    }

    public <T extends BaseFragmentDialog> T withImmersive(boolean immersive) {
        this.immersive = immersive;
        return (T) this;
    }

    @Override
    public final View a(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                getLayoutResId(immersive),
                container,
                false);
        // A tap on the layout root that no child handles goes to onRootClick.
        if (contentView != null) {
            contentView.setOnClickListener(onRootClickListener);
        }
        Window window = W2().getWindow();
        if (window != null) {
            // Zero decor padding plus MATCH_PARENT lets the layout cover the whole window, and
            // Gravity.BOTTOM anchors it to the bottom edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            // The listener re-runs hideSystemUi whenever the bars change visibility, so bars the
            // user reveals are hidden again; the direct call below hides them right away.
            if (!immersive) {
                window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        hideSystemUi();
                    }
                });
                hideSystemUi();
            }
            if (windowAnimated) {
                window.setWindowAnimations(animationStyle);
            }
        }
        return contentView;
    }

    /**
     * Applies to the current window at once. If there is no window yet, nothing happens and the
     * amount is not kept for later.
     */
    public <T extends BaseFragmentDialog> T setDimAmount2(float amount) {
        if (W2() != null && W2().getWindow() != null) {
            W2().getWindow().setDimAmount(amount);
        }
        return (T) this;
    }

    public final View.OnClickListener onRootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRootClick();
        }
    };

    /**
     * V2() is called only when getFragmentManager() is non-null; any Exception is printed and
     * swallowed, so callers do not see it.
     */
    public void dismissSafely() {
        try {
            if (getFragmentManager() != null) {
                V2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 出现系统UI的时候，隐藏UI

    public void hideSystemUi() {
        if (W2() == null) {
            return;
        }
        Window window = W2().getWindow();
        if (window == null) {
            return;
        }
        if (window.getDecorView() == null) {
            return;
        }
        final int bottomUiFlags;
        // IMMERSIVE_STICKY exists only from KitKat on, so older versions get the same flags
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bottomUiFlags =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            bottomUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // Writing only when the flags differ ends the loop with the visibility listener. Setting
        // them fires the listener, which calls back here, finds them equal and returns.
        if (window.getDecorView().getSystemUiVisibility() != bottomUiFlags) {
            window.getDecorView().setSystemUiVisibility(bottomUiFlags);
        }
    }

    public boolean isShowing3() {
        return W2() != null && W2().isShowing();
    }

    public boolean isImmersive() {
        return immersive;
    }

    /**
     * 继承类可以改变点击效果
     */
    public void onRootClick() {
        dismissSafely();
    }

    @NonNull
    @Override
    public Dialog m(Bundle savedInstanceState) {
        c(2, R.style.DYBaseDialogFragment);
        return super.m(savedInstanceState);
    }

    /**
     * Subclasses return a layout resource; the flag lets them use a different layout for the
     * immersive and non-immersive cases.
     */
    public abstract int getLayoutResId(boolean immersive);


    /**
     * Does nothing unless context is a FragmentActivity that is neither finishing nor destroyed.
     */
    public void show(Context context, String tag) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Exceptions from this call chain are swallowed and printed only when AppConfig.debug is
        // set, so the show attempt below still runs.
        try {
            activity.T1().a().d(BaseFragmentDialog.this).e();
        } catch (Exception e) {
            if (AppConfig.debug) {
                e.printStackTrace();
            }
        }
        // The dialog goes to a(...) only when m2() is false; otherwise the state is logged under
        // TAG and nothing is shown.
        try {
            if (!this.m2()) {
                a(activity.T1(), tag);
            } else {
                AppLog.logError(TAG, "isAdded(): " + this.m2() + " getActivity(): " + activity);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
