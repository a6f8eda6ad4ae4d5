/*
 * Handles a variant of the mobile verification step. It shows a masked number and takes typed
 * input, with no get-code button. VerifyMobileNumberPresenter reads "mobile" and "biz_id" once the
 * activity exists and fills the label through showMaskedMobile. The next button sends the typed
 * value and the JumpToVerifyEmail listener so the presenter can move the flow on. The second-step
 * title is set when the view is built, and unlike VerifyMobileFragment it is not restored on
 * detach.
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
import com.evmeto.module.user.info.presenter.VerifyMobileNumberPresenter;
import com.evmeto.module.user.info.view.IVerifyMobileNumberView;

public class VerifyMobileNumberFragment extends MvpFragment implements View.OnClickListener, IVerifyMobileNumberView {

    private TextView mobileTxt;
    private EditText codeEdit;
    /**
     * Null if never set; only the title call guards it, and clicks pass it to the presenter as is.
     */
    private ChangeMobileActPresenter.JumpToVerifyEmail jumpListener;
    @Override
    public MvpPresenter createMvpPresenter() {
        return createPresenter();
    }

    /**
     * Stores "mobile" and "biz_id" in the arguments for the presenter.
     */
    public static VerifyMobileNumberFragment newInstance(String mobile, String bizId, ChangeMobileActPresenter.JumpToVerifyEmail jumpListener) {
        VerifyMobileNumberFragment fragment = new VerifyMobileNumberFragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putString("biz_id", bizId);
        fragment.setArguments(args);
        fragment.setJumpListener(jumpListener);
        return fragment;
    }

    public void setJumpListener(ChangeMobileActPresenter.JumpToVerifyEmail jumpListener) {
        this.jumpListener = jumpListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout has only the number label, the input field and the next button wired here.
        View v = inflater.inflate(R.layout.m_user_fragment_verify_mobile_by_number,null);
        mobileTxt = (TextView)v.findViewById(R.id.tv_mobile);
        codeEdit = (EditText)v.findViewById(R.id.edit_verify_code);
        v.findViewById(R.id.btn_next).setOnClickListener(this);
        // Sets the second-step title when the view is built.
        if(jumpListener != null) jumpListener.onTitleChange(R.string.m_user_change_mobile_title2);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The presenter is initialised after super, with the activity and arguments both
        // available.
        super.onActivityCreated(savedInstanceState);
        ((VerifyMobileNumberPresenter) getPresenter()).initFromBundle(getActivity(),getArguments());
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

    public VerifyMobileNumberPresenter createPresenter(){
        return new VerifyMobileNumberPresenter();
    }

    @Override
    public void showMaskedMobile(String str) {
        // Shows the presenter's text as given; the masking is done by the presenter.
        mobileTxt.setText(str);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Next is the only click handled; the typed text is read at the moment of the click.
        if(id == R.id.btn_next){
            ((VerifyMobileNumberPresenter) getPresenter()).verifyMobileNumber(codeEdit.getText().toString(), jumpListener);
        }
    }

    @Override
    public void onDetach() {
        // Only the base detach runs; the title is left as it is.
        super.onDetach();
    }
}
