/*
 * Handles the step that verifies the current number by SMS code, with a link to verify by email
 * instead. VerifyMobilePresenter reads "mobile" and "biz_id" once the activity exists. Each action
 * passes the JumpToBindMobile listener so the presenter can advance or switch paths. The title is
 * set to the second-step string when the view is built and back to the first-step string on
 * detach, so leaving this step restores the first step's title. When a countdown starts, the email
 * link is hidden.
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
import com.evmeto.module.user.info.presenter.VerifyMobilePresenter;
import com.evmeto.module.user.info.view.IVerifyMobileView;

public class VerifyMobileFragment extends MvpFragment implements View.OnClickListener, IVerifyMobileView {

    private TextView mobileTxt;
    private TextView getCodeTxt;
    private TextView verifyEmailTxt;
    private EditText codeEdit;
    /**
     * Null if never set; the title calls guard it, while clicks hand it to the presenter as is.
     */
    private ChangeMobileActPresenter.JumpToBindMobile jumpListener;
    @Override
    public MvpPresenter createMvpPresenter() {
        return createPresenter();
    }

    /**
     * Both values go into the arguments under "mobile" and "biz_id" for the presenter to read.
     */
    public static VerifyMobileFragment newInstance(String mobile, String bizId, ChangeMobileActPresenter.JumpToBindMobile jumpListener) {
        VerifyMobileFragment fragment = new VerifyMobileFragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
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
        View v = inflater.inflate(R.layout.m_user_fragment_verify_mobile,null);
        mobileTxt = (TextView)v.findViewById(R.id.tv_mobile);
        getCodeTxt = (TextView)v.findViewById(R.id.tv_get_code);
        codeEdit = (EditText)v.findViewById(R.id.edit_verify_code);
        verifyEmailTxt = (TextView)v.findViewById(R.id.tv_verify_email);
        getCodeTxt.setOnClickListener(this);
        verifyEmailTxt.setOnClickListener(this);
        v.findViewById(R.id.btn_next).setOnClickListener(this);
        // Sets the second-step title as soon as the view exists.
        if(jumpListener != null) jumpListener.onTitleChange(R.string.m_user_change_mobile_title2);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The presenter is initialised after super so the activity and arguments are both
        // available.
        super.onActivityCreated(savedInstanceState);
        ((VerifyMobilePresenter) getPresenter()).initFromBundle(getActivity(),getArguments());
    }

    /**
     * Builds a ChangeMobileFragment with only "mobile" and no listener; it does not create this
     * class.
     */
    public static ChangeMobileFragment newInstance(String mobile) {
        ChangeMobileFragment fragment = new ChangeMobileFragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        fragment.setArguments(args);
        return fragment;
    }

    public VerifyMobilePresenter createPresenter(){
        return new VerifyMobilePresenter();
    }

    @Override
    public void showVerifyError(String str) {
        // The error appears in parentheses in the number label, for example "wrong code" becomes
        // "(wrong code)".
        mobileTxt.setText("("+str+")");
    }

    @Override
    public void showMobileNumber(String str) {
        // Text from the presenter replaces the get-code label.
        getCodeTxt.setText(str);
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        // Enables or disables the get-code label.
        getCodeTxt.setEnabled(enabled);
    }

    @Override
    public void showCountdown() {
        // Once a code has been sent and the countdown runs, the email option is hidden.
        verifyEmailTxt.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Get-code sends an SMS, next submits the typed code, and the email link asks the
        // presenter to skip mobile verification.
        if(id == R.id.tv_get_code){
            ((VerifyMobilePresenter) getPresenter()).sendCode(getActivity());
        }else if(id == R.id.btn_next){
            ((VerifyMobilePresenter) getPresenter()).verifyMobile(codeEdit.getText().toString(), jumpListener);
        }else if(id == R.id.tv_verify_email){
            ((VerifyMobilePresenter) getPresenter()).skipVerify(jumpListener);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the presenter's countdown after base teardown.
        super.onDestroy();
        ((VerifyMobilePresenter) getPresenter()).cancelCountDown();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Puts the first-step title back when this step is removed.
        if(jumpListener != null) jumpListener.onTitleChange(R.string.m_user_change_mobile_title1);
    }
}
