package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import app.ui.ActivityStackManager;

/**
 * Static helpers over the app's activity stack ({@link ActivityStackManager}, which SoraActivity
 * fills) and the soft keyboard ({@link KeyboardUtils}).
 */
public class ActivityStackHelper {

    /** Finishes every activity started on top of the given one; the activity itself stays. */
    public static void clearStack(Activity activity) {
        Stack<Activity> stack = ActivityStackManager.getInstance().getActivityStack();
        List<Activity> above = new ArrayList<>();
        synchronized (stack) {
            int index = stack.indexOf(activity);
            if (index < 0) {
                return;
            }
            above.addAll(stack.subList(index + 1, stack.size()));
        }
        for (Activity a : above) {
            ActivityStackManager.getInstance().finishActivity(a);
        }
    }

    public static void finishActivity(Activity activity) {
        ActivityStackManager.getInstance().finishActivity(activity);
    }

    public static void removeActivity(Activity activity) {
        ActivityStackManager.getInstance().removeActivity(activity);
    }

    public static void showKeyboard(Context context, View view) {
        KeyboardUtils.showKeyboard(view);
    }

    public static void hideKeyboard(Context context, View view) {
        KeyboardUtils.hideKeyboard(view);
    }

    public static void showSoftInput(View view) {
        KeyboardUtils.showKeyboard(view);
    }

    public static void showSoftInput(Context context, View view) {
        KeyboardUtils.showKeyboard(view);
    }

    /** Closes the keyboard of the activity behind the context (its focused view, else its window). */
    public static void hideSoftInput(Context context) {
        Activity activity = KeyboardUtils.getActivityFromContext(context);
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
