/*
 * Shows a dialog that asks the user to pass a GeeTest check, acting as the view for a GeeTest
 * verify presenter supplied through setPresenter. The close icon only dismisses the dialog, while
 * the GeeTest icon hands control to the presenter's startVerify. A loading dialog appears whenever
 * the fragment becomes visible and is dismissed when it becomes invisible.
 */
package com.evmeto.module.liveplayer.app.dialog;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.module.base.SoraDialogFragment;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.mvp.contract.IGeeTestVerifyContract;

import tv.douyu.lib.ui.dialog.LoadingDialog;

public class SafetyDialogGeeTestFragment extends SoraDialogFragment implements View.OnClickListener, IGeeTestVerifyContract.IGeeTestVerifyView {

    private IGeeTestVerifyContract.IGeeTestVerifyPresenter presenter;
    /**
     * Created on the first onVisibleToUser call and reused afterwards, so repeated show and hide
     * cycles keep one loading dialog.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    public void setPresenter(IGeeTestVerifyContract.IGeeTestVerifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showVerify(FragmentManager fmg) {
        super.show(fmg, "GeeTest");
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onVisibleToUser() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.showLoading();
    }

    @Override
    public void onInvisibleToUser() {
        if (mLoadingDialog != null) {
            // The null check covers the fragment becoming invisible before it was ever visible,
            // when no loading dialog exists yet.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onContentCreated() {
        super.onContentCreated();
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_geetest).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogNoSpeakInfoStyle);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout into the inherited rootView, which is returned here and searched by
        // onContentCreated for the two icons.
        createContentView(inflater, container, null, R.layout.lp_cm_dialog_safety_geetest);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.iv_geetest) {
            // A click that comes before setPresenter is called does nothing instead of throwing.
            if (presenter != null)
                presenter.startVerify();
        }
    }
}
