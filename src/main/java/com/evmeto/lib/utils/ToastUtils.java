/*
 * Shows toasts built from one custom layout whose text view renders HTML, moving every show onto
 * the main thread through a shared handler. Public overloads resolve resource strings and fill in
 * duration, gravity and a cancel flag, then go through postToast, createAndShowToast and
 * showToastNow. showToastNow builds a fresh toast via makeToast, which also keeps it in the static
 * toast field. A new toast cancels that stored one only when both were built with the cancel flag
 * set, which a tag on the view records. On SDK levels up to N_MR1 the toast's internal handler is
 * wrapped so exceptions there are logged rather than thrown.
 */
package com.evmeto.lib.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.StringRes;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeto.lib.base.DYEnvConfig;
import com.orhanobut.logger.MasterLog;

import java.lang.reflect.Field;

/**
 * toast工具类，支持Html.fromHtml()的文本样式
 *
 * @see Html#fromHtml(String)
 */
@SuppressWarnings("unused")
public final class ToastUtils {
    /**
     * The most recent toast from makeToast, read by showToastNow to decide on cancelling and
     * replaced on every build; only the main thread touches it, since every path reaching it has
     * already been moved there.
     */
    private static Toast toast;

    /**
     * 保证唯一主线程handler
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToastRes(@StringRes int res_id) {
        // The resource lookup runs on the calling thread; only the show step is moved to the main
        // thread.
        String resString = DYLibUtilsConfig.getContext().getResources().getString(res_id);
        showToast(resString);
    }

    public static void showToast(CharSequence msg) {
        // Short duration; showToast(msg, duration) then centers it and passes a false cancel flag,
        // so this toast neither cancels nor can be cancelled by a later one.
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 居中显示的Toast
     *
     * @param resId 字符串资源id
     */
    public static void showToastResCentered(int resId) {
        String msg = DYLibUtilsConfig.getContext().getResources().getString(resId);
        showToastCentered(msg);
    }

    /**
     * 居中显示的Toast
     *
     * @param msg 消息
     */
    public static void showToastCentered(CharSequence msg) {
        showToast(msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * @param resId    字符串资源id
     * @param duration Toast的dismiss时长
     * @param gravity  显示位置<br>
     *                 eg: int Gravity.CENTER ...
     */
    public static void showToastRes(int resId, final int duration, final int gravity) {
        String msg = DYLibUtilsConfig.getContext().getResources().getString(resId);
        showToast(msg, duration, gravity);
    }

    /**
     * @param msg      消息
     * @param duration Toast的dismiss时长
     * @param gravity  显示位置<br>
     *                 eg: int Gravity.CENTER ...
     */
    public static void showToast(CharSequence msg, final int duration, final int gravity) {
        // Cancel flag true: this toast cancels a stored toast that also had the flag, and the next
        // such toast can cancel it in turn; for example, two quick calls here leave only the
        // second visible.
        showToastInternal(msg, duration, gravity, false, true);
    }

    /**
     * 居中显示<br/>
     * 时长，同 {@link Toast#LENGTH_LONG} & {@link Toast#LENGTH_SHORT}
     *
     * @param msg      消息
     * @param duration {@link Toast#LENGTH_LONG} or {@link Toast#LENGTH_SHORT}
     */
    public static void showToast(CharSequence msg, int duration) {
        // Forwards with CENTER to the int-gravity overload, whose false cancel flag leaves the
        // previous toast showing.
        showToastWithGravity(msg, duration, Gravity.CENTER);
    }

    /**
     * @param msg      消息
     * @param duration {@link Toast#LENGTH_LONG} or {@link Toast#LENGTH_SHORT}
     * @param gravity  显示位置<br>
     *                 eg: int Gravity.CENTER ...
     */
    public static void showToastWithGravity(CharSequence msg, final int duration, final int gravity) {
        showToastInternal(msg, duration, gravity, false, false);
    }

    /**
     * 仅调试环境显示的吐司
     */
    public static void showDebugToast(String msg) {
        if (DYEnvConfig.debug && !TextUtils.isEmpty(msg)) {
            // Wrapping the text in SpannableString makes setToastText skip HTML parsing, so the
            // message and the debug notice appear literally.
            SpannableString s = new SpannableString(msg + "\n仅在debug版本显示此toast");
            showToast(s, Toast.LENGTH_LONG);
        }
    }

    public static void showReplaceToastRes(@StringRes int res_id) {
        String resString = DYLibUtilsConfig.getContext().getResources().getString(res_id);
        showReplaceToast(resString);
    }

    /**
     * @param msg 消息
     */
    public static void showReplaceToast(CharSequence msg) {
        showReplaceToastCentered(msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration {@link Toast#LENGTH_LONG} or {@link Toast#LENGTH_SHORT}
     */
    public static void showReplaceToastCentered(CharSequence msg, int duration) {
        showReplaceToast(msg, duration, Gravity.CENTER);
    }

    /**
     * @param msg      消息
     * @param duration toast的时长
     * @param gravity  显示位置<br>
     *                 eg: int Gravity.CENTER ...
     */
    public static void showReplaceToast(CharSequence msg, final int duration, final int gravity) {
        // Only the final flag controls cancelling. It is true here, so an earlier toast built with
        // the same flag is cancelled.
        showToastInternal(msg, duration, gravity, true, true);
    }

    /**
     * 显示有icon的toast
     *
     * @param iconRes icon 资源id
     * @param msg     消息
     */
    public static void showIconToast(int iconRes, String msg) {
        // Long and centered, with the cancel flag false, so an icon toast never cancels another.
        showIconToast(iconRes, msg, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    /**
     * 带icon的toast
     *
     * @param iconRes  icon资源id
     * @param msg      消息
     * @param duration toast的时长
     * @param gravity  显示位置<br>
     *                 eg: int Gravity.CENTER ...
     */
    private static void showIconToast(int iconRes, String msg, int duration, int gravity) {
        // A positive iconRes makes setToastIcon draw the icon to the left of the text.
        postToast(iconRes, msg, duration, gravity, false, false);
    }

    public static void showToastWithGravity(final CharSequence msg, final int duration, final ToastGravity gravity) {
        // Unlike the int overloads, this keeps the caller's ToastGravity, so its x and y offsets
        // reach Toast.setGravity; the cancel flag is false.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastNow(0, msg, duration, gravity, false, false);
                }
            });
        } else {
            showToastNow(0, msg, duration, gravity, false, false);
        }
    }

    public static void showToast(final CharSequence msg, final int duration, final int gravity, final boolean isLast) {
        // The cancel flag passed here is false, so this toast never cancels the stored one.
        postToast(0, msg, duration, gravity, isLast, false);
    }

    private static void showToastInternal(CharSequence msg, int duration, int gravity, boolean isLast, boolean replace) {
        // The argument called replace here becomes postToast's alwaysReset, the flag that decides
        // cancelling.
        postToast(0, msg, duration, gravity, isLast, replace);
    }

    /**
     * 在主线程显示 toast
     *
     * @param alwaysReset 为true时取消上一个同样标记的Toast
     */
    private static void postToast(final int iconRes, final CharSequence msg,
                                  final int duration,
                                  final int gravity,
                                  final boolean isLast, final boolean alwaysReset) {
        // From a thread other than main, the call is queued on mainHandler and returns at once;
        // queued toasts run in the order they were posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    createAndShowToast(iconRes, msg, duration, gravity, isLast, alwaysReset);
                }
            });
        } else {
            createAndShowToast(iconRes, msg, duration, gravity, isLast, alwaysReset);
        }
    }

    /**
     * 以gravity构建ToastGravity后显示Toast
     */
    private static void createAndShowToast(int iconRes, CharSequence msg, int duration, int pxGravity, boolean replace, boolean forceFreshReal) {
        // Offsets stay 0, so these paths place the toast by gravity flags alone.
        ToastGravity gravity = new ToastGravity(pxGravity);
        showToastNow(iconRes, msg, duration, gravity, replace, forceFreshReal);
    }

    /**
     * 显示、设置Text、Icon
     *
     * @param freshReal 为true时取消上一个同样标记的Toast
     */
    private static void showToastNow(int iconRes, CharSequence msg, int duration, ToastGravity gravity, boolean replace, boolean freshReal) {
        // Any exception during build or show is swallowed, so the caller gets no sign that nothing
        // appeared.
        try {
            // Cancelling needs both flags: this call's freshReal and the stored toast's view tag
            // set by buildToast; for example, a toast from showReplaceToast is cancelled by the
            // next showReplaceToast but not by showToast(msg).
            if (null != toast && freshReal) {
                Object showLastToast = toast.getView().getTag(R.id.show_last_toast);
                if ((showLastToast instanceof Boolean) && (boolean) showLastToast) {
                    toast.cancel();
                }
            }
            // This local shadows the static field, and makeToast stores the same instance there,
            // so the next call compares against this one.
            Toast toast = makeToast(freshReal);
            setToastText(toast, msg);
            setToastIcon(toast, iconRes);
            toast.setDuration(duration);
            toast.setGravity(gravity.gravity, gravity.offsetX, gravity.offsetY);
            // Only SDK levels up to N_MR1 get the handler wrapper; newer levels show the toast
            // unwrapped.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
                hookToastHandler(toast);
            toast.show();
        } catch (Exception e) {

        }
    }

    /**
     * 自定义Toast，并记为最近一次的Toast
     *
     * @param freshReal 是否可被下一个同样标记的Toast取消
     */
    private static Toast makeToast(boolean freshReal) {
        toast = buildToast(freshReal);
        return toast;
    }

    /**
     * 构建Toast
     *
     * @param freshReal 是否可被下一个同样标记的Toast取消
     */
    private static Toast buildToast(boolean freshReal) {
        // Built on the library context from DYLibUtilsConfig, so no activity is needed.
        Toast toast = new Toast(DYLibUtilsConfig.getContext());
        View view = LayoutInflater.from(DYLibUtilsConfig.getContext()).inflate(R.layout.lib_utils_view_toast, null);
        TextView content = (TextView) view.findViewById(R.id.toast_content);
        // The text view is cached as a view tag so getContentView can find it without another
        // search; the second tag records the cancel flag that showToastNow reads.
        view.setTag(R.id.toast_content, content);
        view.setTag(R.id.show_last_toast, freshReal);
        toast.setView(view);
        // Default placement, overwritten in showToastNow by the caller's gravity and offsets.
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    private static TextView getContentView(Toast toast) {
        TextView content = null;
        try {
            // Yields null if the toast has no view or reading the tag fails; both callers then do
            // nothing.
            content = (TextView) toast.getView().getTag(R.id.toast_content);
        } catch (Exception e) {
        }
        return content;
    }

    /**
     * 设置文本
     */
    private static void setToastText(Toast toast, CharSequence msg) {
        TextView content = getContentView(toast);
        if (null == content) return;
        // A SpannableString keeps its spans and skips HTML; any other message is cast to String
        // and parsed, e.g. "<b>hi</b>" shows bold, and a CharSequence that isn't a String fails
        // the cast and falls back to plain text.
        if (msg instanceof SpannableString) {
            content.setText(msg);
        } else {
            try {
                content.setText(Html.fromHtml((String) msg));
            } catch (Exception e) {
                content.setText(msg);
            }
        }
    }

    /**
     * 设置左侧图标
     */
    private static void setToastIcon(Toast toast, int iconRes) {
        TextView contentView = getContentView(toast);
        if (null == contentView) return;
        // Zero or a negative id means no icon, and any drawables are cleared.
        if (iconRes <= 0) {
            contentView.setCompoundDrawables(null, null, null, null);
        } else {
            // Puts the icon in the left slot at its intrinsic size, with the other three slots
            // empty.
            contentView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
    }

    /**
     * default gravity {@link Gravity#FILL}
     */
    public static void showColoredToast(final String msg, final int color) {
        // The same main-thread hop as postToast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showBlueToast(msg, color);
                }
            });
        } else {
            showBlueToast(msg, color);
        }
    }

    /**
     * 使用蓝色toast布局，背景色由参数指定
     */
    private static void showBlueToast(final String msg, int color) {
        // This toast is never stored in the static field, so it neither cancels nor is cancelled
        // by the other paths.
        Toast toast = new Toast(DYLibUtilsConfig.getContext());
        View view = LayoutInflater.from(DYLibUtilsConfig.getContext()).inflate(R.layout.lib_utils_blue_toast, null);
        TextView content = (TextView) view.findViewById(R.id.toast_content);
        content.setText(msg);
        content.setBackgroundColor(color);
        view.setTag(R.id.toast_content, content);
        toast.setView(view);
        // FILL stretches the toast over both axes; the color is applied to the text view's
        // background.
        toast.setGravity(Gravity.FILL, 0, 0);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
            hookToastHandler(toast);
        toast.show();
    }


    /**
     * Stands in for the toast's internal handler: each message goes straight to the original
     * handler's handleMessage, and any Exception it throws is logged instead of reaching the
     * looper; it is always created on the main thread, so it binds to the main looper.
     */
    private static class HandlerProxy extends Handler {
        private Handler target;

        public HandlerProxy(Handler target) {
            this.target = target;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                target.handleMessage(msg);
            } catch (Exception e) {
                MasterLog.error("ToastUtils", "show toast and catch bad token error");
            }
        }
    }

    /**
     * gravity
     */
    public static class ToastGravity {
        /**
         * The gravity flags passed first to Toast.setGravity; offsets default to 0, and the
         * setters return this so they can be chained.
         */
        int gravity;
        int offsetX = 0;
        int offsetY = 0;

        public ToastGravity(int gravity) {
            this.gravity = gravity;
        }

        public ToastGravity setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public ToastGravity setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }
    }

    /**
     * hook TN's handler so that exceptions such as {@link android.view.WindowManager.BadTokenException} are caught
     *
     * @param toast {@link Toast}
     */
    private static void hookToastHandler(Toast toast) {
        try {
            // Reads Toast's private mTN, then its private mHandler, and swaps in the proxy; both
            // callers run this before toast.show(). If a field is missing, the exception is
            // caught, printed only in debug, and the toast is shown unwrapped.
            Field mTNField = Toast.class.getDeclaredField("mTN");//获取变量
            mTNField.setAccessible(true);//可见
            Object mTNObject = mTNField.get(toast);//Toast的TN变量
            Field mHandlerField = mTNObject.getClass().getDeclaredField("mHandler");//获取变量
            mHandlerField.setAccessible(true);//可见
            Handler mHandler = (Handler) mHandlerField.get(mTNObject);//Toast的Handler
            mHandlerField.set(mTNObject, new HandlerProxy(mHandler));
        } catch (Exception e) {
            if (DYEnvConfig.debug) e.printStackTrace();
        }
    }
}
