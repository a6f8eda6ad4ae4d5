/*
 * Change-mobile step that checks the current number with an SMS code and offers a switch to email
 * verification. The arguments hold "mobile" and "biz_id" and go to CaptchaPresenter once the
 * activity exists. Taps send a code, verify the typed code together with the StepListener, or hand
 * the listener to runCallback from the email link. The presenter answers through LoadingView,
 * where hideLoading removes the email link, and its countdown is cancelled when the fragment is
 * destroyed.
 */
package user.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evmeto.module.user.R;

import app.user.bindphone.BindPhoneFlowPresenter;
import app.user.bindphone.CaptchaPresenter;
import mvp.BaseMvpFragment;
import page.LoadingView;

/**
 * 修改手机号：验证手机
 */
public class VerifyMobileFragment extends BaseMvpFragment<LoadingView, CaptchaPresenter> implements LoadingView, View.OnClickListener {

    public TextView mobileView;
    public TextView getCodeView;
    public EditText codeEdit;
    public TextView verifyEmailView;
    /**
     * Not in the arguments, so it is null after the system re-creates the fragment; each use here
     * either checks it or passes it on.
     */
    public BindPhoneFlowPresenter.StepListener callback;

    public static VerifyMobileFragment newInstance(String mobile, String bizId, BindPhoneFlowPresenter.StepListener listener) {
        VerifyMobileFragment fragment = new VerifyMobileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("biz_id", bizId);
        fragment.setArguments(bundle);
        fragment.setCallback(listener);
        return fragment;
    }

    public static ChangeMobileFragment createChangeMobileFragment(String mobile) {
        ChangeMobileFragment fragment = new ChangeMobileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback != null) {
            // onResume comes after onCreateView, so when the page first shows, title2 from
            // onCreateView is replaced by title1 here.
            callback.setTitle(R.string.m_user_change_mobile_title1);
        }
    }

    @Override
    public void showLoadingText(String message) {
        // For example, "abc" is shown as "(abc)".
        mobileView.setText("(" + message + ")");
    }

    @Override
    public CaptchaPresenter requirePresenter() {
        return new CaptchaPresenter();
    }

    @Override
    public void setRefreshing(boolean isLoading) {
        // The flag goes straight to setEnabled: true enables the get-code view.
        getCodeView.setEnabled(isLoading);
    }

    @Override
    public void showToastText(String text) {
        getCodeView.setText(text);
    }

    @Override
    public void hideLoading() {
        // GONE also frees the link's space in the layout.
        verifyEmailView.setVisibility(View.GONE);
    }

    public void setCallback(BindPhoneFlowPresenter.StepListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.m_user_fragment_verify_mobile, null);
        mobileView = (TextView) root.findViewById(R.id.tv_mobile);
        getCodeView = (TextView) root.findViewById(R.id.tv_get_code);
        codeEdit = (EditText) root.findViewById(R.id.edit_verify_code);
        verifyEmailView = (TextView) root.findViewById(R.id.tv_verify_email);
        getCodeView.setOnClickListener(this);
        verifyEmailView.setOnClickListener(this);
        root.findViewById(R.id.btn_next).setOnClickListener(this);
        if (callback != null) {
            callback.setTitle(R.string.m_user_change_mobile_title2);
        }
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getPresenter().initFromBundle(getActivity(), getArguments());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_code) {
            getPresenter().sendCode(getActivity());
        } else if (id == R.id.btn_next) {
            getPresenter().verifyCode(codeEdit.getText().toString(), callback);
        } else if (id == R.id.tv_verify_email) {
            // The email link checks no code; it only hands the listener to the presenter.
            getPresenter().runCallback(callback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's countdown when the fragment is destroyed.
        getPresenter().cancelCountdown();
    }
}
