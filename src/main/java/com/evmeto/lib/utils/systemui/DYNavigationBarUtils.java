/*
 * Tracks navigation bar state in shared static fields (position, mode, visibility and an immersive
 * flag) and fans changes out to registered SystemUiListeners through the dispatcher.
 * onApplyWindowInsets derives position and mode from the window insets and the framework
 * navigation_bar_height dimension. setImmersive derives the immersive flag from system UI flags.
 * Both finish in updateNavBarVisible, which notifies listeners only when visibility actually
 * flips.
 */
package com.evmeto.lib.utils.systemui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowInsets;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import app.logger.AppLog;

import ui.insets.SystemUiListener;

/**
 * Description : 底部导航栏相关方法
 */

public class DYNavigationBarUtils {

    public static final String TAG = "DYNavigationBarUtils";

    /**
     * 导航栏未知（或不支持）
     */
    public static final int MODE_UNKNOWN = 0;

    /**
     * 导航栏处于手势模式，
     */
    public static final int MODE_GESTURE = 1;

    /**
     * 导航栏属于传统的实体按键或者虚拟按键，会占用一定的试图空间
     */
    public static final int MODE_NORMAL = 2;

    /**
     * 导航栏当前处于左侧位置
     */
    public static final int POSITION_LEFT = 0;

    /**
     * 导航栏当前处于右侧位置
     */
    public static final int POSITION_RIGHT = 1;

    /**
     * 导航栏当前处于底部位置
     */
    public static final int POSITION_BOTTOM = 2;

    /**
     * Until insets are applied this is 0, which equals POSITION_LEFT. navBarVisible likewise
     * starts false.
     */
    public static int navBarPosition;

    public static int navBarMode = MODE_NORMAL;

    public static boolean navBarVisible;

    public static boolean immersive;

    public static List<SystemUiListener> listeners = new ArrayList<>();

    public static final SystemUiListener dispatcher =
            new SystemUiListener() {
                @Override
                public void onSystemUiFlagsChanged(int visibility) {
                    // Listeners are called in registration order, and null entries are skipped.
                    // The other three callbacks below follow the same pattern.
                    for (SystemUiListener listener : (List<SystemUiListener>) getListeners()) {
                        if (listener != null) {
                            listener.onSystemUiFlagsChanged(visibility);
                        }
                    }
                }

                @Override
                public void onStatusBarChanged(int barType) {
                    for (SystemUiListener listener : (List<SystemUiListener>) getListeners()) {
                        if (listener != null) {
                            listener.onStatusBarChanged(barType);
                        }
                    }
                }

                @Override
                public void onLayoutFlagsChanged(int layoutFlag) {
                    for (SystemUiListener listener : (List<SystemUiListener>) getListeners()) {
                        if (listener != null) {
                            listener.onLayoutFlagsChanged(layoutFlag);
                        }
                    }
                }

                @Override
                public void onNavigationBarToggled(boolean visible) {
                    for (SystemUiListener listener : (List<SystemUiListener>) getListeners()) {
                        if (listener != null) {
                            listener.onNavigationBarToggled(visible);
                        }
                    }
                }
            };

    public static List getListeners() {
        return listeners;
    }

    /**
     * 重新计算导航栏是否可见，有变化时通知监听
     */
    public static void updateNavBarVisible() {
        // The bar counts as visible unless the UI is immersive or the bar sits at POSITION_RIGHT.
        // Example: immersive false and position BOTTOM gives true; position RIGHT gives false.
        boolean visible = !(immersive || navBarPosition == POSITION_RIGHT);
        if (navBarVisible != visible) {
            navBarVisible = visible;
            DYNavigationBarUtils.dispatcher.onNavigationBarToggled(visible);
        }
    }

    /**
     * @param flags system ui flags
     */
    public static void setImmersive(int flags) {
        // Either the hide-navigation flag or the fullscreen flag alone makes the UI immersive.
        immersive = (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0
                || (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        updateNavBarVisible();
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface NavBarMode {
    }

    /**
     * 获取导航栏当前模式
     */
    @NavBarMode
    public static int getNavBarMode() {
        return navBarMode;
    }

    /**
     * 底部导航栏当前是否可见
     */
    public static boolean isNavBarVisible() {
        return navBarVisible;
    }

    public static void onApplyWindowInsets(View view, WindowInsets insets) {

        int systemWindowInsetBottom = insets.getSystemWindowInsetBottom();
        int navBarHeight = getNavigationBarHeight(view.getContext());

        int positionPolicy = navBarPosition;
        int modePolicy = navBarMode;

        // A nonzero bottom inset that equals the bar height (for example both 126 px) means a
        // space-taking bar at the bottom. The mode callback fires here only if the mode actually
        // changed.
        if (systemWindowInsetBottom != 0 && navBarHeight == systemWindowInsetBottom) {
            modePolicy = MODE_NORMAL;
            positionPolicy = POSITION_BOTTOM;
            if (navBarMode != MODE_NORMAL) {
                navBarMode = MODE_NORMAL;
                dispatcher.onStatusBarChanged(MODE_NORMAL);
            }
        } else if (insets.getSystemWindowInsetLeft() > 0) {
            positionPolicy = POSITION_LEFT;
            navBarMode = MODE_UNKNOWN;
            dispatcher.onStatusBarChanged(MODE_UNKNOWN);
        } else if (insets.getSystemWindowInsetRight() > 0) {
            positionPolicy = POSITION_BOTTOM;
            navBarMode = MODE_GESTURE;
            dispatcher.onStatusBarChanged(MODE_GESTURE);
        } else {
            // With all three insets zero, the position becomes RIGHT, which updateNavBarVisible
            // then reports as not visible. A nonzero bottom inset that does not match the bar
            // height is only logged and leaves the state as it was.
            if (systemWindowInsetBottom == 0) {
                positionPolicy = POSITION_RIGHT;
                navBarMode = MODE_NORMAL;
            } else {
                AppLog.logInfoWithTag(TAG, "onApplyWindowInsets时产生了非预期的情况");
            }
        }

        if (navBarPosition != positionPolicy) {
            navBarPosition = positionPolicy;
            // The layout-flags callback carries the new position value.
            dispatcher.onLayoutFlagsChanged(navBarPosition);
        }

        updateNavBarVisible();

        // 模式与进入时记录的不同时再通知一次
        if (modePolicy != navBarMode) {
            // In the bottom branch both values are MODE_NORMAL, so only the other branches reach
            // this call. Example: starting from GESTURE, a left inset sends UNKNOWN once above and
            // once again here.
            dispatcher.onStatusBarChanged(navBarMode);
        }
        AppLog.logInfoWithTag(TAG, "bottomInset: " + systemWindowInsetBottom
                + ", leftInset: " + insets.getSystemWindowInsetLeft()
                + ", rightInset: " + insets.getSystemWindowInsetRight()
        );
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NavBarPosition {
    }

    /**
     * 底部导航栏位置获取
     *
     * @return {@link #POSITION_LEFT}、{@link #POSITION_RIGHT} 或 {@link #POSITION_BOTTOM}
     */
    @NavBarPosition
    public static int getNavBarPosition() {
        return navBarPosition;
    }

    /**
     * 移除系统状态栏变换监听
     *
     * @param listener listener
     */
    public static void removeListener(SystemUiListener listener) {
        // Removal relies on List.remove, so it is matched by equals.
        if (listener != null && !getListeners().isEmpty()) {
            getListeners().remove(listener);
        }
    }

    /**
     * 增加系统状态栏变化监听
     *
     * @param listener listener
     */
    public static void addListener(SystemUiListener listener) {
        // Duplicates, as judged by equals, are ignored, so a listener is notified once per event.
        if (listener != null && !getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    /**
     * 获取底部导航栏的高度（如果支持的情况下 ）
     *
     * @return 返回底部导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        // A null context or a missing resource gives 0. onApplyWindowInsets then never treats the
        // bar as bottom-normal, because that branch needs a nonzero inset equal to this height.
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such dimen, which the id > 0 check
        // catches.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    public static String getNavBarModeName(@NavBarMode int mode) {
        // MODE_UNKNOWN has no case of its own and falls through to the default label.
        switch (mode) {
            case MODE_NORMAL:
                return "会占位置的导航栏";
            case MODE_GESTURE:
                return "不占位置/看不见的手势导航栏";
            default:
                return "唔知";
        }
    }

    public static String getNavBarPositionName(@NavBarPosition int position) {
        // Any value other than the three position constants gets the default label.
        switch (position) {
            case POSITION_LEFT:
                return "左侧";
            case POSITION_RIGHT:
                return "右侧";
            case POSITION_BOTTOM:
                return "底部";
            default:
                return "唔知";
        }
    }
}
