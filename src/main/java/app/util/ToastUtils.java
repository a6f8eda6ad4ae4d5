/*
 * Shows toasts built from the library's lib_utils_view_toast layout through many named entry
 * points that all end in showToastAt, plus a separate full-screen colored variant. Calls from a
 * background thread are posted to mainHandler so the Toast is made on the main looper. showToastAt
 * keeps the newest toast in lastToast and, when replacePrevious is set, cancels the previous one
 * only if it was itself built with replacePrevious, a flag carried as a view tag under
 * R.id.show_last_toast. On API 25 and below the toast's internal handler is wrapped to catch
 * errors while showing.
 */
package app.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.context.AppConfig;
import app.logger.AppLog;

import com.evmeto.lib.utils.R;

import java.lang.reflect.Field;

public final class ToastUtils {
    /**
     * The toast most recently built through replaceLastToast; colored toasts from
     * showBlueToastView are not recorded here.
     */
    public static Toast lastToast;
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(int iconDrawableId, CharSequence text, int duration, int gravity, boolean closePrevious, boolean replacePrevious) {
        showToastWithGravity(iconDrawableId, text, duration, gravity, closePrevious, replacePrevious);
    }

    /**
     * Centered short toast with replacePrevious false, so it cancels nothing.
     */
    public static void showBriefToast(CharSequence text) {
        showCenteredToastFor(text, Toast.LENGTH_SHORT);
    }

    public static void showShortResToast(int resId) {
        String msg = AppContextHolder.getAppContext().getResources().getString(resId);
        showShortToast(msg);
    }

    public static void showBlueResToast(int resId) {
        String msg = AppContextHolder.getAppContext().getResources().getString(resId);
        showBriefToast(msg);
    }

    /**
     * Off the main thread the toast is posted through showColoredToast; on it showBlueToastView
     * runs at once, and both paths build the same view.
     */
    public static void postBlueToastView(final String text, final int bgColor) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showColoredToast(text, bgColor);
                }
            });
        } else {
            showBlueToastView(text, bgColor);
        }
    }

    public static void showCenteredResToast(int resId) {
        String msg = AppContextHolder.getAppContext().getResources().getString(resId);
        showCenteredToast(msg);
    }

    /**
     * Centered short toast that cancels the previous toast when that one also asked for
     * replacement.
     */
    public static void showCenteredToast(CharSequence text) {
        showReplacingToast(text, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Ends in showPositionedToastDuration with Gravity.CENTER and both flags false, so it never
     * cancels anything.
     */
    public static void showShortToast(CharSequence text) {
        showToastForDuration(text, Toast.LENGTH_SHORT);
    }

    // The names the older callers use for the short toast.
    public static void show(CharSequence text) {
        showShortToast(text);
    }

    public static void showToast(CharSequence text) {
        showShortToast(text);
    }

    public static void showText(CharSequence text) {
        showShortToast(text);
    }

    public static void show(int resId) {
        showShortResToast(resId);
    }

    public static void showRes(int resId) {
        showShortResToast(resId);
    }

    public static void showToastRes(int resId) {
        showShortResToast(resId);
    }

    /**
     * Same replacement rule as showReplacingToast, with caller-chosen duration and gravity.
     */
    public static void showResToastWithGravity(int resId, int duration, int gravity) {
        String msg = AppContextHolder.getAppContext().getResources().getString(resId);
        showReplacingToast(msg, duration, gravity);
    }

    public static void showCenteredToastFor(CharSequence text, int duration) {
        showToastNoReplace(text, duration, Gravity.CENTER);
    }

    /**
     * replacePrevious false means this toast neither cancels the previous one nor can be cancelled
     * by a later replacing toast.
     */
    public static void showToastNoReplace(CharSequence text, int duration, int gravity) {
        showToastReplaceable(text, duration, gravity, true, false);
    }

    public static void showReplacingToast(CharSequence text, int duration, int gravity) {
        showToastReplaceable(text, duration, gravity, false, true);
    }

    /**
     * Long, centered toast with the drawable drawn to the left of the text.
     */
    public static void showIconToast(int iconDrawableId, String text) {
        showIconToastWithOptions(iconDrawableId, text, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    public static void showToastForDuration(CharSequence text, int duration) {
        showPositionedToastDuration(text, duration, Gravity.CENTER);
    }

    /**
     * Builds a fresh Toast from lib_utils_blue_toast on each call; bgColor is a color int for the
     * text background, text is set plainly rather than as HTML, and Gravity.FILL stretches the
     * view across the screen.
     */
    public static void showBlueToastView(String text, int bgColor) {
        Toast toast = new Toast(AppContextHolder.getAppContext());
        LayoutInflater inflater = LayoutInflater.from(AppContextHolder.getAppContext());
        View view = inflater.inflate(R.layout.lib_utils_blue_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_content);
        textView.setText(text);
        textView.setBackgroundColor(bgColor);
        view.setTag(R.id.toast_content, textView);
        toast.setView(view);
        toast.setGravity(Gravity.FILL, 0, 0);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            hookToastHandler(toast);
        }
        toast.show();
    }

    /**
     * Wraps the toast's internal handler so that a bad window token does not crash the app.
     */
    public static void hookToastHandler(Toast toast) {
        // Replaces the handler inside Toast's private mTN object with a SafeToastHandler around
        // the original, so messages still reach it; if the fields are absent the error is printed
        // only in debug builds.
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler original = (Handler) handlerField.get(tn);
            handlerField.set(tn, new SafeToastHandler(original));
        } catch (Exception e) {
            if (AppConfig.debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Off the main thread the call is posted to mainHandler; both paths end in showToastAt with no
     * icon and no cancelling.
     */
    public static void showPositionedToast(final CharSequence text, final int duration, final ToastPosition position) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastWithPosition(0, text, duration, position, false, false);
                }
            });
        } else {
            showToastAt(0, text, duration, position, false, false);
        }
    }

    public static void showToastReplaceable(CharSequence text, int duration, int gravity, boolean closePrevious, boolean replacePrevious) {
        postToast(0, text, duration, gravity, closePrevious, replacePrevious);
    }

    public static void showToastWithGravity(int iconDrawableId, CharSequence text, int duration, int gravity, boolean closePrevious, boolean replacePrevious) {
        showToastAt(iconDrawableId, text, duration, new ToastPosition(gravity), closePrevious, replacePrevious);
    }

    public static void showToastWithPosition(int iconDrawableId, CharSequence text, int duration, ToastPosition position, boolean closePrevious, boolean replacePrevious) {
        showToastAt(iconDrawableId, text, duration, position, closePrevious, replacePrevious);
    }

    /**
     * Any exception, including a null position, is swallowed, so a failed toast simply does not
     * appear.
     */
    public static void showToastAt(int iconDrawableId, CharSequence text, int duration, ToastPosition position, boolean closePrevious, boolean replacePrevious) {
        try {
            // Cancels only when this call replaces and the previous toast's tag is Boolean true; a
            // toast built with false keeps showing.
            if (lastToast != null && replacePrevious) {
                Toast prev = lastToast;
                Object tag = prev.getView().getTag(R.id.show_last_toast);
                if (tag instanceof Boolean && (Boolean) tag) {
                    prev.cancel();
                }
            }
            // lastToast must be read above before this call overwrites it.
            Toast toast = replaceLastToast(replacePrevious);
            setToastText(toast, text);
            setToastIcon(toast, iconDrawableId);
            toast.setDuration(duration);
            toast.setGravity(position.gravity, position.xOffset, position.yOffset);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                hookToastHandler(toast);
            }
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * replacePrevious is stored as a Boolean tag so a later showToastAt can tell whether this
     * toast may be cancelled; the CENTER gravity here is overwritten by showToastAt.
     */
    public static Toast buildToast(boolean replacePrevious) {
        Toast toast = new Toast(AppContextHolder.getAppContext());
        LayoutInflater inflater = LayoutInflater.from(AppContextHolder.getAppContext());
        View view = inflater.inflate(R.layout.lib_utils_view_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_content);
        view.setTag(R.id.toast_content, tv);
        view.setTag(R.id.show_last_toast, replacePrevious);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /**
     * Returns null when the view or tag is missing or of another type, instead of throwing.
     */
    public static TextView getToastTextView(Toast toast) {
        TextView tv = null;
        try {
            tv = (TextView) toast.getView().getTag(R.id.toast_content);
        } catch (Exception e) {
        }
        return tv;
    }

    public static void setToastText(Toast toast, CharSequence text) {
        TextView tv = getToastTextView(toast);
        if (tv == null) {
            return;
        }
        // A SpannableString keeps its spans; other text is cast to String and parsed as HTML, and
        // a non-String CharSequence fails the cast and falls back to plain text.
        if (text instanceof SpannableString) {
            tv.setText(text);
        } else {
            try {
                tv.setText(Html.fromHtml((String) text));
            } catch (Exception e) {
                tv.setText(text);
            }
        }
    }

    public static void setToastIcon(Toast toast, int drawableId) {
        TextView tv = getToastTextView(toast);
        if (tv == null) {
            return;
        }
        // Zero or negative ids clear any earlier drawable; a positive id puts that drawable left
        // of the text at its intrinsic size.
        if (drawableId <= 0) {
            tv.setCompoundDrawables(null, null, null, null);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }
    }

    public static void showIconToastWithOptions(int iconDrawableId, String text, int duration, int gravity) {
        postToast(iconDrawableId, text, duration, gravity, false, false);
    }

    public static void showColoredToast(String text, int bgColor) {
        showBlueToastView(text, bgColor);
    }

    public static void showPositionedToastDuration(CharSequence text, int duration, int gravity) {
        showToastReplaceable(text, duration, gravity, false, false);
    }

    public static void showToastWithFlag(CharSequence text, int duration, int gravity, boolean closePrevious) {
        postToast(0, text, duration, gravity, closePrevious, false);
    }

    /**
     * Decides the thread, then showToast and showToastWithGravity both lead to showToastAt with a
     * ToastPosition of this gravity and zero offsets.
     */
    public static void postToast(final int iconDrawableId, final CharSequence text, final int duration, final int gravity, final boolean closePrevious, final boolean replacePrevious) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(iconDrawableId, text, duration, gravity, closePrevious, replacePrevious);
                }
            });
        } else {
            showToastWithGravity(iconDrawableId, text, duration, gravity, closePrevious, replacePrevious);
        }
    }

    // --- Nested classes ---

    public static class ToastPosition {
        /**
         * Pixel offsets from the gravity position; the setters return this for chaining, as in new
         * ToastPosition(Gravity.BOTTOM).setYOffset(200).
         */
        public int xOffset = 0;
        public int yOffset = 0;
        public int gravity;

        public ToastPosition(int gravity) {
            this.gravity = gravity;
        }

        public ToastPosition setXOffset(int x) {
            xOffset = x;
            return this;
        }

        public ToastPosition setYOffset(int y) {
            yOffset = y;
            return this;
        }
    }

    /**
     * Forwards each message to the wrapped handler and logs instead of rethrowing an Exception
     * from it.
     */
    public static class SafeToastHandler extends Handler {

        public Handler target;

        public SafeToastHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                target.handleMessage(msg);
            } catch (Exception e) {
                AppLog.logError("ToastUtils", "show toast and catch bad token error");
            }
        }
    }

    /**
     * show becomes the replaceable tag of the new toast, which is recorded as lastToast.
     */
    public static Toast replaceLastToast(boolean show) {
        lastToast = buildToast(show);
        return lastToast;
    }

    /**
     * Only in debug builds and for non-empty text; wrapping in SpannableString makes setToastText
     * show it plainly, not as HTML, with a fixed note line appended.
     */
    public static void showDebugToast(String text) {
        if (AppConfig.debug && !TextUtils.isEmpty(text)) {
            ToastUtils.showToastForDuration(new SpannableString(text + "\n仅在debug版本显示此toast"), Toast.LENGTH_LONG);
        }
    }
}
