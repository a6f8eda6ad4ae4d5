/*
 * Screen for entering a new phone number with its SMS code and binding it. newInstance puts the
 * biz id into the arguments and keeps the title listener in a field. Once the activity exists, the
 * SmsCodePresenter is set up from those arguments and updates the page through showMessage,
 * setLoading and showToast. Taps on the country, get-code and verify views go to the presenter,
 * and finish() closes the host activity with RESULT_OK.
 */
package user.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evmeto.module.user.R;

import app.user.bindphone.BindPhoneFlowPresenter;
import app.user.bindphone.SmsCodePresenter;
import mvp.BaseMvpFragment;
import page.ContainerView;

/**
 * 绑定新手机
 */
public class BindNewPhoneFragment extends BaseMvpFragment<ContainerView, SmsCodePresenter> implements View.OnClickListener, ContainerView {

    public TextView countryView;
    public TextView areaCodeView;
    public TextView getCodeView;
    public EditText phoneEdit;
    public EditText codeEdit;
    /**
     * Kept only in a field, not in the arguments, so a fragment that the system re-creates from
     * its arguments has a null listener; every use here checks for null first.
     */
    public BindPhoneFlowPresenter.TitleListener callback;

    public static BindNewPhoneFragment newInstance(String bizId, BindPhoneFlowPresenter.TitleListener listener) {
        BindNewPhoneFragment fragment = new BindNewPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("biz_id", bizId);
        fragment.setArguments(bundle);
        fragment.setCallback(listener);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback != null) {
            // onResume runs after onCreateView, so this title replaces the one set there each time
            // the page comes back to the front.
            callback.setTitle(R.string.m_user_change_mobile_title2);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreateView because the presenter is given the activity; the
        // arguments hold the biz id under "biz_id".
        getPresenter().initFromArguments(getActivity(), getArguments());
    }

    @Override
    public SmsCodePresenter requirePresenter() {
        return new SmsCodePresenter();
    }

    @Override
    public void showMessage(String country, String areaCode) {
        countryView.setText(country);
        areaCodeView.setText(areaCode);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The flag goes straight to setEnabled: true enables the get-code view, false disables it.
        getCodeView.setEnabled(isLoading);
    }

    @Override
    public void showToast(String text) {
        // The text is written onto the get-code view itself, not shown as a toast.
        getCodeView.setText(text);
    }

    public void setCallback(BindPhoneFlowPresenter.TitleListener callback) {
        this.callback = callback;
    }

    @Override
    public void finish() {
        // Reports success to whoever started the activity, then closes it.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.m_user_fragment_bind_new_phone, null);
        countryView = (TextView) root.findViewById(R.id.tv_country);
        areaCodeView = (TextView) root.findViewById(R.id.tv_area_code);
        getCodeView = (TextView) root.findViewById(R.id.tv_get_code);
        phoneEdit = (EditText) root.findViewById(R.id.edit_phone);
        codeEdit = (EditText) root.findViewById(R.id.edit_verify_code);
        root.findViewById(R.id.btn_verify).setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        countryView.setOnClickListener(this);
        if (callback != null) {
            callback.setTitle(R.string.m_user_change_mobile_title3);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_country) {
            getPresenter().openCountryPicker(getActivity());
        } else if (id == R.id.tv_get_code) {
            // The number is read when the view is tapped, so whatever the field holds at that
            // moment is sent, including an empty string.
            getPresenter().sendCode(getActivity(), phoneEdit.getText().toString(), "0");
        } else if (id == R.id.btn_verify) {
            getPresenter().bindNewPhone(codeEdit.getText().toString(), phoneEdit.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's countdown when the fragment is destroyed.
        getPresenter().cancelCountdown();
    }
}
