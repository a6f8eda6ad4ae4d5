/*
 * Wraps a PopupWindow together with a delay and shows it later by posting to an anchor view's
 * message queue. The popup is shown only after the delay and only if the window is still set when
 * the runnable runs. Instances come from wrap or wrapWithDelay. dismissSafely is a standalone
 * static that dismisses a showing window unless its activity is finishing.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 窗口帮助类
 *
 */
public class PopupHelper {
    public PopupWindow popupWindow;
    public long delay = 0; //默认为无延迟

    public static PopupHelper wrap(PopupWindow popo) {
        return wrapWithDelay(popo,0);
    }
    // 加一个延时来分别进行延时控制
    public static PopupHelper wrapWithDelay(PopupWindow popo, long delay) {
        PopupHelper helper = new PopupHelper();
        helper.popupWindow = popo;
        helper.delay = delay;
        return helper;
    }

    public static PopupWindow getPopupWindow(PopupHelper popupHelper){
        return popupHelper.popupWindow;
    }
    public static void dismissSafely(Activity activity, PopupWindow popupWindow) {
        if(activity.isFinishing()){
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showAsDropDown(final View view) {
        showAsDropDown(view, 0, 0);
    }

    public void showAsDropDown(final View view, final int xOffset, final int yOffset) {
        showAsDropDown(view, xOffset, yOffset, Gravity.TOP | Gravity.START);
    }

    public void showAsDropDown(final View view, final int xOffset, final int yOffset, final int gravity) {

        // The delay counts from the post, and the window is read again inside the runnable, so a
        // window cleared in the meantime is skipped.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getPopupWindow(PopupHelper.this) != null) {
                    // The showAsDropDown overload that takes a gravity exists only from API 19, so
                    // older versions show nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        getPopupWindow(PopupHelper.this).showAsDropDown(view, xOffset, yOffset, gravity);
                    }
                }
            }
        }, delay);
    }


    public void showAtLocation(final View view, final int gravity, final int x, final int y) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getPopupWindow(PopupHelper.this) != null) {
                        Context context = view.getContext();
                        // Only an Activity context is checked for finishing; any other context
                        // shows the popup directly.
                        if (context instanceof Activity) {
                        Activity activity = (Activity) view.getContext();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        }
                        getPopupWindow(PopupHelper.this).showAtLocation(view, gravity, x, y);
                    }
                }
            }, delay);
    }
}
