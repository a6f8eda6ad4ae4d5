/*
 * Waiting dialog: a fixed-width progress layout with a wheel and a message line. The text and the
 * back-key flag travel in the arguments. They are read in onCreate after the base reads its own
 * text keys, which these factories leave unset. bindViews adds the message and the wheel colour on
 * top of the base binding, onStart resizes the window, and setMessage updates the message once the
 * views exist.
 */
package ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.context.AppConfig;

import app.util.DensityUtils;

import tv.douyu.lib.ui.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import tv.douyu.lib.ui.dialog2.ProgressHelper;

/**
 * 等待框
 */
@SuppressLint("ValidFragment")
public class ProgressDialog2 extends CommonDialogFragment {

    public static final String PROGRESS_TEXT_KEY = "progress_text";

    public TextView progressTextView;
    public String progressText;

    /**
     * keyCancelable is stored under CANCEL_ABLE_KEY. The one-argument overload leaves it out, and
     * the missing key reads as false, so back is blocked.
     */
    public static DialogController newInstance(String text, boolean keyCancelable) {
        ProgressDialog2 progressDialog = new ProgressDialog2();
        Bundle args = new Bundle();
        args.putString(PROGRESS_TEXT_KEY, text);
        args.putBoolean(CANCEL_ABLE_KEY, keyCancelable);
        progressDialog.setArguments(args);
        return progressDialog;
    }

    public static DialogController newInstance(String text) {
        ProgressDialog2 progressDialog = new ProgressDialog2();
        Bundle args = new Bundle();
        args.putString(PROGRESS_TEXT_KEY, text);
        progressDialog.setArguments(args);
        return progressDialog;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        progressTextView = (TextView) rootView.findViewById(R.id.progress_textview);
        // A null text shows as empty.
        progressTextView.setText(progressText == null ? "" : progressText);
        WeakReference<Activity> weak = new WeakReference<Activity>(hostActivity);
        Activity act = weak.get();
        // The wheel's bar colour is applied only when the host activity is non-null.
        if (act != null) {
            ProgressHelper dialog = new ProgressHelper(act);
            dialog.setProgressWheel((ProgressWheel) rootView.findViewById(R.id.progressWheel));
            dialog.setBarColor(getResources().getColor(R.color.cm_fc04));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lib_dialog_progress_layout;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        progressText = args.getString(PROGRESS_TEXT_KEY);
        // This overwrites any keyCancelable set through setCancelable before showing, because it
        // runs after the base onCreate and before onCreateView installs the key listener.
        keyCancelable = args.getBoolean(CANCEL_ABLE_KEY);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // The width is 240dp converted to pixels, e.g. 720px at density 3.0; the height wraps the
        // content.
        int width = DensityUtils.dpToPx(AppConfig.application, 240.0F);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Before bindViews has run the view is null, and the message is dropped rather than kept in
     * progressText.
     */
    @Override
    public void setMessage(String message) {
        if (progressTextView != null) {
            progressTextView.setText(message);
        }
    }
}
