/*
 * Breaks references that the input method manager keeps to views of a given activity. On SDK
 * levels up to M it reads four of the manager's private view fields by reflection. It nulls each
 * field whose view's context unwraps, through findActivity, to that same activity.
 */
package com.evmeto.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class FixInputMethodManagerLeakUtils {

    public static void fixInputMethodLeak(Activity activity) {
        if (activity == null) {
            return;
        }
        //通过系统版本来验证是否需要处理
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Names are looked up on the manager's runtime class; if one is absent, getDeclaredField
        // throws, the catch below prints it, and the remaining names are skipped.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
        Field field;
        Object fieldValue;
        try {
            for (String fieldName : arr) {
                field = imm.getClass().getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                fieldValue = field.get(imm);
                if (fieldValue instanceof View) {
                    Activity view_get_activity = findActivity(((View) fieldValue).getContext());
                    // A view whose context unwraps to no activity is left alone and the loop moves
                    // on.
                    if (view_get_activity != null) {
                        if (view_get_activity == activity) {
                            //置空主动引用
                            field.set(imm, null);
                        } else {
                            // A view owned by another activity stops the whole loop, so later
                            // fields keep their values even if they point at this activity.
                            break;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 根据context找到上下文的activity
     *
     * @param context 要寻找Activity的上下文
     */
    public static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        // Walks down base contexts until an Activity turns up; reaching a context that is not a
        // ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
