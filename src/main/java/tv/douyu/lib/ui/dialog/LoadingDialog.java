package tv.douyu.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.douyu.lib.ui.R;

/**
 * A modal progress dialog (spinning wheel and an optional line of text) shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private final TextView textView;

    public LoadingDialog(Context context) {
        super(context, R.style.CMDialog);
        setContentView(R.layout.lib_dialog_progress_layout);
        textView = (TextView) findViewById(R.id.progress_textview);
        setCanceledOnTouchOutside(false);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        show();
    }

    public void show(String text) {
        showLoading(text);
    }
}
