/*
 * A dialog fragment with a close button and a verify image that reports taps to a DialogContract
 * callback. It is shown through setDialogListener. The caller drives a loading indicator with
 * refresh, which shows it, and showProgress, which dismisses it.
 */
package safety;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evmeto.module.liveplayer.R;

import app.live.view.DialogContract;
import androidx.fragment.app.FragmentManager;
import app.ui.BaseLazyFragment;
import tv.douyu.lib.ui.dialog.LoadingDialog;

public class GeeTestDialog extends BaseLazyFragment implements View.OnClickListener, DialogContract.DialogView {
    public LoadingDialog loadingDialog;
    public DialogContract.DialogCallback listener;

    @Override
    public void showProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setDialogCallback(DialogContract.DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAfterViewReady() {
        super.onAfterViewReady();
        // Views are looked up in rootView, filled in onCreateView; this fragment handles clicks on
        // both of them.
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_geetest).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            dismiss();
        } else if (viewId == R.id.iv_geetest && listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.MyDialogNoSpeakInfoStyle);
    }

    @Override
    public void refresh() {
        // The loading dialog is created on first use and reused after that. showProgress does
        // nothing if it was never shown.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.showLoading();
    }

    @Override
    public void setDialogListener(FragmentManager manager) {
        // Shows this fragment in the given manager under the tag GeeTest.
        super.show(manager, "GeeTest");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills rootView, which onAfterViewReady relies on for its view lookups.
        inflateRootView(inflater, container, null, R.layout.lp_cm_dialog_safety_geetest);
        return rootView;
    }

    @Override
    public String getPageName() {
        return null;
    }
}
