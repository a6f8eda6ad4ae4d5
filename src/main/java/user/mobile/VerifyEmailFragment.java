/*
 * Step that verifies the user with a code sent to their email. The presenter is set up from the
 * "biz_id" argument once the activity exists. The get-code view asks it to send the email code,
 * and the next button passes the typed code together with the StepListener. The presenter answers
 * through the LoadingView methods, which here update the email label and the get-code view.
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
import app.user.bindphone.EmailVerifyPresenter;
import mvp.BaseMvpFragment;
import page.LoadingView;

/**
 * 验证邮箱
 */
public class VerifyEmailFragment extends BaseMvpFragment<LoadingView, EmailVerifyPresenter> implements LoadingView, View.OnClickListener {

    public TextView emailView;
    public TextView getCodeView;
    public EditText codeEdit;
    public BindPhoneFlowPresenter.StepListener callback;

    public static VerifyEmailFragment newInstance(String bizId, BindPhoneFlowPresenter.StepListener listener) {
        VerifyEmailFragment fragment = new VerifyEmailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("biz_id", bizId);
        fragment.setArguments(bundle);
        fragment.setCallback(listener);
        return fragment;
    }

    /**
     * Builds a ChangeMobileFragment with only the mobile argument and no listener, so the callback
     * of the returned fragment stays null and its change button and title calls do nothing.
     */
    public static ChangeMobileFragment createChangeMobileFragment(String mobile) {
        ChangeMobileFragment fragment = new ChangeMobileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs getActivity(), which is available once onActivityCreated runs.
        getPresenter().init(getActivity(), getArguments());
    }

    @Override
    public EmailVerifyPresenter requirePresenter() {
        return new EmailVerifyPresenter();
    }

    @Override
    public void showLoadingText(String message) {
        // Wraps the message in parentheses, for example "abc" is shown as "(abc)".
        emailView.setText("(" + message + ")");
    }

    @Override
    public void setRefreshing(boolean isLoading) {
        // The flag goes straight to setEnabled: true enables the get-code view, false disables it.
        getCodeView.setEnabled(isLoading);
    }

    @Override
    public void showToastText(String text) {
        // The text is placed on the get-code view, not shown as a toast.
        getCodeView.setText(text);
    }

    @Override
    public void hideLoading() {}

    public void setCallback(BindPhoneFlowPresenter.StepListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.m_user_fragment_verify_email, null);
        emailView = (TextView) root.findViewById(R.id.tv_email);
        getCodeView = (TextView) root.findViewById(R.id.tv_get_code);
        codeEdit = (EditText) root.findViewById(R.id.edit_verify_code);
        getCodeView.setOnClickListener(this);
        root.findViewById(R.id.btn_next).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_code) {
            getPresenter().sendEmailCode(getActivity());
        } else if (id == R.id.btn_next) {
            // The code is read when the button is tapped and may be empty; nothing is checked here
            // before it goes to the presenter.
            getPresenter().verifyCode(codeEdit.getText().toString(), callback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the presenter's countdown when the fragment is destroyed.
        getPresenter().cancelCountdown();
    }
}
