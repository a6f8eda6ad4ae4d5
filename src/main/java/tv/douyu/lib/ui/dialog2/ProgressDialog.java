/*
 * Shows a spinning progress wheel with a line of text and a fixed width. newInstance puts the
 * text, and optionally the back-key setting, into the arguments. onCreate reads them after the
 * base class, and bindViews then fills the text and hands the wheel to a ProgressHelper. Because
 * the text goes under its own key and not the base title or content keys, those base texts stay
 * empty unless set some other way.
 */
package tv.douyu.lib.ui.dialog2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.douyu.lib.ui.R;
import app.util.DensityUtils;

@SuppressLint("ValidFragment")
public class ProgressDialog extends BaseFragmentDialog{

    private static final String KEY_PROGRESS_TEXT = "progress_text";

    private String progressText;

    public static ILiveDialog newInstance(String progressText){
        ProgressDialog progressDialog = new ProgressDialog();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_PROGRESS_TEXT,progressText);

        progressDialog.setArguments(bundle);

        return progressDialog;
    }

    /**
     * The one-argument version stores no cancel flag, so getBoolean in onCreate yields false and
     * the back key is blocked.
     */
    public static ILiveDialog newInstance(String progressText,boolean cancelAble){
        ProgressDialog progressDialog = new ProgressDialog();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_PROGRESS_TEXT, progressText);
        bundle.putBoolean(KEY_CANCEL_ABLE, cancelAble);

        progressDialog.setArguments(bundle);

        return progressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        progressText = args.getString(KEY_PROGRESS_TEXT);
        // Replaces any cancelAble given to setCancelable, and runs before onCreateView reads it
        // for the back-key block.
        cancelAble = args.getBoolean(KEY_CANCEL_ABLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lib_dialog_progress_layout;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Assumes the progress layout has this text view. A null text is shown as empty.
        TextView textView = (TextView) rootView.findViewById(R.id.progress_textview);
        textView.setText(progressText == null ? "" : progressText);

        Activity activity = new WeakReference<>(this.activity).get();
        if (activity == null) {
            return;
        }
        // The helper applies its defaults at once inside setProgressWheel, so the wheel starts
        // spinning here.
        ProgressHelper progressHelper = new ProgressHelper(activity);
        progressHelper.setProgressWheel((ProgressWheel) rootView.findViewById(R.id.progressWheel));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, once the dialog window exists: the width is fixed at 240 dp
        // converted to pixels, and the height wraps the content.
        getDialog().getWindow().setLayout(
                DensityUtils.dip2px(getView().getContext(), 240.0f),
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }
}
