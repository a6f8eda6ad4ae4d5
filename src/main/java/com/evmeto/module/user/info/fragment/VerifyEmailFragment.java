/*
 * Handles the email verification step: the user requests a code sent to the account email and
 * enters it to move on to binding. VerifyEmailPresenter is initialised from "biz_id" once the
 * activity exists and receives the JumpToBindMobile listener with each submit so it can advance
 * the flow. The fragment implements the same IVerifyMobileView as the mobile step, so those view
 * calls land on the email label and get-code label. Unlike the mobile steps, it sets no title.
 */
package com.evmeto.module.user.info.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.module.user.R;
import com.evmeto.module.user.info.presenter.ChangeMobileActPresenter;
import com.evmeto.module.user.info.presenter.VerifyEmailPresenter;
import com.evmeto.module.user.info.view.IVerifyMobileView;

public class VerifyEmailFragment extends MvpFragment implements View.OnClickListener,IVerifyMobileView {
    private TextView emailTxt;
    private TextView getCodeTxt;
    private EditText codeEdit;
    /**
     * Passed on to the presenter with each submit rather than called directly here.
     */
    private ChangeMobileActPresenter.JumpToBindMobile jumpListener;

    @Override
    public MvpPresenter createMvpPresenter() {
        return createPresenter();
    }

    /**
     * bizId is stored under "biz_id" for the presenter.
     */
    public static VerifyEmailFragment newInstance(String bizId, ChangeMobileActPresenter.JumpToBindMobile jumpListener) {
        VerifyEmailFragment fragment = new VerifyEmailFragment();
        Bundle args = new Bundle();
        args.putString("biz_id", bizId);
        fragment.setArguments(args);
        fragment.setJumpListener(jumpListener);
        return fragment;
    }

    public void setJumpListener(ChangeMobileActPresenter.JumpToBindMobile jumpListener) {
        this.jumpListener = jumpListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; only the get-code and next buttons get click handling.
        View v = inflater.inflate(R.layout.m_user_fragment_verify_email,null);
        emailTxt = (TextView)v.findViewById(R.id.tv_email);
        getCodeTxt = (TextView)v.findViewById(R.id.tv_get_code);
        codeEdit = (EditText)v.findViewById(R.id.edit_verify_code);
        getCodeTxt.setOnClickListener(this);
        v.findViewById(R.id.btn_next).setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Presenter setup waits until the activity exists, since it is given getActivity.
        super.onActivityCreated(savedInstanceState);
        ((VerifyEmailPresenter) getPresenter()).initFromBundle(getActivity(),getArguments());
    }

    /**
     * Builds a ChangeMobileFragment with only a "mobile" argument and no jump listener; it does
     * not create this class.
     */
    public static ChangeMobileFragment newInstance(String mobile) {
        ChangeMobileFragment fragment = new ChangeMobileFragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        fragment.setArguments(args);
        return fragment;
    }

    public VerifyEmailPresenter createPresenter(){
        return new VerifyEmailPresenter();
    }

    @Override
    public void showVerifyError(String str) {
        // The error is shown in parentheses in the email label, for example "expired" becomes
        // "(expired)".
        emailTxt.setText("("+str+")");
    }

    @Override
    public void showMobileNumber(String str) {
        // Text from the presenter replaces the get-code label.
        getCodeTxt.setText(str);
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        // Enables or disables the get-code label, not a separate next button.
        getCodeTxt.setEnabled(enabled);
    }

    /**
     * Nothing changes on this screen when a countdown starts.
     */
    @Override
    public void showCountdown() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Get-code asks for an email code; next submits the typed code together with the listener.
        if(id == R.id.tv_get_code){
            ((VerifyEmailPresenter) getPresenter()).sendEmailCode(getActivity());
        }else if(id == R.id.btn_next){
            ((VerifyEmailPresenter) getPresenter()).verifyEmailCode(codeEdit.getText().toString(),jumpListener);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the presenter's countdown after base teardown.
        super.onDestroy();
        ((VerifyEmailPresenter) getPresenter()).cancelCountDown();
    }
}
