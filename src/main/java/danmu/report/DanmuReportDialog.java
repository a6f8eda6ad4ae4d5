/*
 * Bottom dialog where the user ticks report reasons, optionally types text for the other reason,
 * and submits. bindReport stores the info and listener and resets the checkboxes; the first show
 * triggers onCreate, which inflates the layout and wires the views in bindViews. On submit a
 * tracking event with the reason text is sent, the checked boxes are folded into a bit mask by
 * ReportReasons, the listener gets info, mask and text, and the dialog closes. show and dismiss
 * slide the content view in and out, and the real dismissal waits for the exit animation.
 */
package danmu.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import app.util.ActivityStackHelper;
import app.util.SimpleAnimationListener;

import com.evmeto.module.liveplayer.R;
import com.evmeto.sdk.dot2.DotExt;

import dot.DotManager;

/**
 * Description : 举报弹窗
 */

public class DanmuReportDialog extends Dialog {

    @LayoutRes
    private static final int REPORT_DIALOG_LAYOUT = R.layout.report_danmu_dialog;

    public Activity activity;
    public TextView contentView;
    public EditText editText;
    public SparseArray<CompoundButton> checkBoxes;
    public View view;

    public DanmuReportInfo reportInfo;

    /**
     * Set by bindReport; when it is null, submit only closes the dialog.
     */
    public OnSubmitListener listener;

    public interface OnSubmitListener {
        void onSubmit(DanmuReportInfo info, int reason, String otherResult);
    }

    public DanmuReportDialog(Activity activity) {
        super(activity, R.style.report_dialog_style);
        this.activity = activity;
    }

    /**
     * Slides the content down by its own height over 350 ms and calls the real Dialog.dismiss only
     * when the animation ends, so the window stays open during the slide. view is set in onCreate,
     * so the dialog must have been shown once before this runs.
     */
    @Override
    public void dismiss() {
        TranslateAnimation animation;

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                1.0f);
        animation.setDuration(350);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Exceptions from the real dismissal are printed and swallowed so the
                    // animation callback does not throw.
                    callSuperDismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        view.startAnimation(animation);

        // The keyboard is hidden right away, not after the animation.
        ActivityStackHelper.hideKeyboard(activity, editText);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null parent, so the size comes from the window attributes set in
        // bindViews.
        view = inflater.inflate(REPORT_DIALOG_LAYOUT, null);
        setContentView(view);

        bindViews(view);
    }

    @Override
    public void show() {
        // A failure in super.show is printed and swallowed, and the slide-in still starts: the
        // view moves from one own height below up to its place over 300 ms.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TranslateAnimation animation;
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    private void bindViews(View dialogView) {
        // 关闭按钮
        dialogView.findViewById(R.id.report_dialog_close_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStackHelper.hideKeyboard(activity, editText);
                        dismiss();
                    }
                });

        // 被举报的弹幕内容
        contentView = dialogView.findViewById(R.id.danmu_content);
        // reportInfo was stored by bindReport before the first show, so the first report's text is
        // filled here.
        contentView.setText(DanmuReportUtils.buildHighlightText(reportInfo));

        CheckBox abuseBox = dialogView.findViewById(R.id.check_box_abuse);
        CheckBox eroticismBox = dialogView.findViewById(R.id.check_box_eroticism);
        CheckBox illegalBox = dialogView.findViewById(R.id.check_box_illegal);
        CheckBox spamBox = dialogView.findViewById(R.id.check_box_spam);
        CheckBox unfriendlyBox = dialogView.findViewById(R.id.check_box_unfriendly);
        CheckBox otherBox = dialogView.findViewById(R.id.check_box_other);
        // Checking other shows the text field and opens the keyboard, and unchecking hides both.
        // editText is assigned further down, but this listener only runs after bindViews has
        // returned.
        otherBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editText.setVisibility(View.VISIBLE);
                    ActivityStackHelper.showKeyboard(activity, editText);
                } else {
                    editText.setVisibility(View.GONE);
                    ActivityStackHelper.hideKeyboard(activity, editText);
                }
            }
        });
        CheckBox robotBox = dialogView.findViewById(R.id.check_box_robot);
        // Each box is keyed by its reason flag, which is how ReportReasons finds it; a flag
        // without a box counts as unchecked.
        checkBoxes = new SparseArray<>();
        checkBoxes.put(ReportReasons.FLAG_SPAM, spamBox);
        checkBoxes.put(ReportReasons.FLAG_ABUSE, abuseBox);
        checkBoxes.put(ReportReasons.FLAG_ILLEGAL, illegalBox);
        checkBoxes.put(ReportReasons.FLAG_EROTICISM, eroticismBox);
        checkBoxes.put(ReportReasons.FLAG_UNFRIENDLY, unfriendlyBox);
        checkBoxes.put(ReportReasons.FLAG_OTHER, otherBox);
        checkBoxes.put(ReportReasons.FLAG_ROBOT, robotBox);

        editText = dialogView.findViewById(R.id.danmu_report_editview);

        dialogView.findViewById(R.id.danmu_report_dialog_commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event goes out before the listener and carries the reason text,
                // such as "1,7", not the mask.
                sendReportDot();
                // The typed text is read whether or not the other box is checked.
                String otherResult = editText.getText().toString();
                int reason = ReportReasons.buildReasonMask(checkBoxes);
                if (listener != null) {
                    listener.onSubmit(reportInfo, reason, otherResult);
                }
                dismiss();
            }
        });

        Window window = this.getWindow();

        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window sits at the bottom, full width, with its height wrapping the content and
            // the background behind it dimmed to 0.7.
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0.7f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityStackHelper.hideKeyboard(activity, editText);
            }
        });
    }

    private void sendReportDot() {
        String reasonText = ReportReasons.buildReasonText(checkBoxes);

        DotExt dot = DotExt.obtain();
        dot.r = reportInfo.source;
        dot.putExt("_b_name", reasonText);
        DotManager.getInstance().trackEvent("100700103001.1.1", dot);
    }

    /**
     * On the first call checkBoxes and contentView are still null because onCreate has not run, so
     * the caught exception skips the reset. On later calls every box is unchecked and the content
     * text is replaced.
     */
    public void bindReport(@NonNull DanmuReportInfo reportInfo, OnSubmitListener listener) {
        this.reportInfo = reportInfo;
        this.listener = listener;

        //初始化CheckBox状态
        //Dialog OnCreate生命周期必须已执行，否则NPE
        //所以在此做try catch
        try {
            int size = checkBoxes.size();
            for (int i = 0; i < size; i++) {
                checkBoxes.valueAt(i).setChecked(false);
            }

            //设置内容
            contentView.setText(DanmuReportUtils.buildHighlightText(reportInfo));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the animation callback reach Dialog.dismiss, which the overridden dismiss would
     * otherwise replace.
     */
    private void callSuperDismiss() {
        super.dismiss();
    }
}
