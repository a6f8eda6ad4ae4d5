/*
 * Handles the step where the user enters a new phone number, requests an SMS code and submits it
 * to bind that number. Clicks are forwarded to BindNewPhonePresenter, which is initialised from
 * the "biz_id" argument once the activity exists. The presenter reports back through the
 * IBindNewPhoneView methods. The TitleChange listener sets the host title to the third-step string
 * when the view is built and back to the second-step string on detach. hideLoading ends the step
 * by setting RESULT_OK and finishing the host activity.
 */
package com.evmeto.module.user.info.fragment;

import android.app.Activity;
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
import com.evmeto.module.user.info.presenter.BindNewPhonePresenter;
import com.evmeto.module.user.info.presenter.ChangeMobileActPresenter;
import com.evmeto.module.user.info.view.IBindNewPhoneView;

public class BindNewPhoneFragment extends MvpFragment implements View.OnClickListener,IBindNewPhoneView{
    private TextView countryTxt;
    private TextView areaCodeTxt;
    private TextView getCodeTxt;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    /**
     * Kept in a field, not in the arguments bundle, so it is only present when given through
     * newInstance or setTitleChange.
     */
    private ChangeMobileActPresenter.TitleChange titleChange;

    @Override
    public MvpPresenter createMvpPresenter() {
        // The MvpFragment base calls this to get its presenter; each call returns a new
        // BindNewPhonePresenter.
        return createPresenter();
    }

    /**
     * bizId is stored under "biz_id", the key the presenter reads in initFromBundle.
     */
    public static BindNewPhoneFragment newInstance(String bizId, ChangeMobileActPresenter.TitleChange titleChange) {
        BindNewPhoneFragment fragment = new BindNewPhoneFragment();
        Bundle args = new Bundle();
        args.putString("biz_id", bizId);
        fragment.setArguments(args);
        fragment.setTitleChange(titleChange);
        return fragment;
    }

    public void setTitleChange(ChangeMobileActPresenter.TitleChange titleChange) {
        this.titleChange = titleChange;
    }

    public BindNewPhonePresenter createPresenter(){
        return new BindNewPhonePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.m_user_fragment_bind_new_phone,null);
        countryTxt = (TextView)v.findViewById(R.id.tv_country);
        areaCodeTxt = (TextView)v.findViewById(R.id.tv_area_code);
        getCodeTxt = (TextView)v.findViewById(R.id.tv_get_code);
        phoneEdit = (EditText)v.findViewById(R.id.edit_phone);
        verifyCodeEdit = (EditText)v.findViewById(R.id.edit_verify_code);
        v.findViewById(R.id.btn_verify).setOnClickListener(this);
        getCodeTxt.setOnClickListener(this);
        countryTxt.setOnClickListener(this);
        // Sets the third-step title as soon as this step's view exists.
        if(titleChange != null) titleChange.onTitleChange(R.string.m_user_change_mobile_title3);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The presenter is initialised after super so that getActivity and the arguments are
        // available to it.
        super.onActivityCreated(savedInstanceState);
        ((BindNewPhonePresenter) getPresenter()).initFromBundle(getActivity(),getArguments());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The country picker, code request and bind submit are the only handled clicks; the typed
        // phone text is read fresh at each click.
        if(id == R.id.tv_country){
            ((BindNewPhonePresenter) getPresenter()).chooseCountry(getActivity());
        }else if(id == R.id.tv_get_code){
            ((BindNewPhonePresenter) getPresenter()).sendCaptcha(getActivity(),phoneEdit.getText().toString(),"0");
        }else if(id == R.id.btn_verify){
            ((BindNewPhonePresenter) getPresenter()).bindNewPhone(verifyCodeEdit.getText().toString(),phoneEdit.getText().toString());
        }
    }

    /**
     * The message is written into the get-code label instead of a separate toast view.
     */
    @Override
    public void showToast(String str) {
        getCodeTxt.setText(str);
    }

    @Override
    public void showLoading(boolean show) {
        // The get-code label's enabled state follows the flag directly: true enables it, false
        // disables it.
        getCodeTxt.setEnabled(show);
    }

    @Override
    public void showCodeSent(String country, String areaCode) {
        // Fills the country name and area code labels with the values the presenter chose.
        countryTxt.setText(country);
        areaCodeTxt.setText(areaCode);
    }

    @Override
    public void hideLoading() {
        // Reports success to the caller of the host activity and then closes it.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();

    }

    @Override
    public void onDestroy() {
        // After base teardown the presenter's countdown is cancelled so it stops driving this
        // fragment's views.
        super.onDestroy();
        ((BindNewPhonePresenter) getPresenter()).cancelCountDown();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the second-step title when this step leaves the host.
        if(titleChange != null) titleChange.onTitleChange(R.string.m_user_change_mobile_title2);
    }
}
