/*
 * Step that checks the current mobile with a typed code only; it binds no get-code view. The
 * arguments hold "mobile" and "biz_id". The presenter is set up from them once the activity exists
 * and writes its notice into the mobile label. The next button hands the code and the
 * NextTitleListener to the presenter. Unlike the other verify pages, it does not override
 * onDestroy and cancels no countdown.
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
import app.user.bindphone.MobileVerifyPresenter;
import mvp.BaseMvpFragment;
import page.NoticeView;

/**
 * 按号码验证手机
 */
public class VerifyMobileByNumberFragment extends BaseMvpFragment<NoticeView, MobileVerifyPresenter> implements NoticeView, View.OnClickListener {

    public TextView mobileView;
    public EditText codeEdit;
    public BindPhoneFlowPresenter.NextTitleListener callback;

    public static VerifyMobileByNumberFragment newInstance(String mobile, String bizId, BindPhoneFlowPresenter.NextTitleListener listener) {
        VerifyMobileByNumberFragment fragment = new VerifyMobileByNumberFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("biz_id", bizId);
        fragment.setArguments(bundle);
        fragment.setCallback(listener);
        return fragment;
    }

    /**
     * Like the other builders of this kind, it sets no listener, so the callback of the returned
     * fragment stays null.
     */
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
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs getActivity(), which is available once onActivityCreated runs.
        getPresenter().init(getActivity(), getArguments());
    }

    @Override
    public MobileVerifyPresenter requirePresenter() {
        return new MobileVerifyPresenter();
    }

    @Override
    public void showNotice(String message) {
        // The message replaces the label text as it is, with no parentheses added.
        mobileView.setText(message);
    }

    public void setCallback(BindPhoneFlowPresenter.NextTitleListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.m_user_fragment_verify_mobile_by_number, null);
        mobileView = (TextView) root.findViewById(R.id.tv_mobile);
        codeEdit = (EditText) root.findViewById(R.id.edit_verify_code);
        root.findViewById(R.id.btn_next).setOnClickListener(this);
        if (callback != null) {
            // Set while the view is built; onResume sets no title here, so the title is not
            // applied again when the user returns to this page.
            callback.setTitle(R.string.m_user_change_mobile_title2);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next) {
            // The only tap handled here; the listener may be null and is passed on unchanged.
            getPresenter().verifyCode(codeEdit.getText().toString(), callback);
        }
    }
}
