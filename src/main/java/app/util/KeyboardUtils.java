/*
 * Helpers around the input method service. On API 23 and older, clearInputMethodLeak clears the
 * service's references to views of a given activity. It reads private InputMethodManager fields by
 * reflection and uses getActivityFromContext to find the activity each referenced view belongs to.
 * The remaining methods show or hide the soft keyboard for a single view.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class KeyboardUtils {

    /**
     * 清除输入法持有的已销毁 activity 的 View 引用，避免内存泄露
     *
     * @param activity
     */
    public static void clearInputMethodLeak(Activity activity) {
        if (activity == null) {
            return;
        }

        // Returns for any SDK above M, so the reflection below runs only on API 23 and older.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // 仅处理 API 23 及以下
            return;
        }

        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        // Each name is looked up on the manager's runtime class. A failed lookup or access is
        // caught below and stops the whole loop.
        final String[] globalLeak = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};

        for (final String fieldName : globalLeak) {
            try {
                final Field declaredField = inputMethodManager.getClass().getDeclaredField(fieldName);

                if (!declaredField.isAccessible()) {
                    declaredField.setAccessible(true);
                }

                Object obj = declaredField.get(inputMethodManager);

                if (obj == null) {
                    continue;
                }

                if (obj instanceof View) {
                    View view = (View) obj;
                    Activity _activity = getActivityFromContext(view.getContext());

                    // A view whose context chain holds no Activity is skipped, and the scan moves
                    // to the next field.
                    if (_activity == null) {
                        continue;
                    }

                    // Only views of the given activity are nulled out. The first view that belongs
                    // to another activity ends the scan, so later fields in the list are not
                    // checked.
                    if (_activity == activity) {
                        declaredField.set(inputMethodManager, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                break;
            }
        }
    }

    /**
     * 通过 Context 获取 Activity
     *
     * @param context
     * @return
     */
    public static Activity getActivityFromContext(Context context) {
        if (context == null) {
            return null;
        }

        // Unwraps ContextWrapper layers through getBaseContext until it finds an Activity. A
        // context that is not a wrapper ends the walk with null; for example, a
        // ContextThemeWrapper around an Activity returns that Activity after one step.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }

            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }


    /** Closes the soft keyboard that view's window has open. */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags are 0. A view that is not attached to a window passes a null token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    /** Focuses view and opens the soft keyboard for it. */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is taken before showSoftInput so the keyboard opens for this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
