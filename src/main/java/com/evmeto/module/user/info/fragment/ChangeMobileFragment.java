/*
 * Handles the first step of the mobile change flow. It shows the current number and a change
 * button that hands control to the host through JumpToVerifyMobile. ChangeMobileFragmentPresenter
 * reads the "mobile" argument in onViewCreated and writes the label through showMobileError. The
 * title is set to the first-step string when the view is built.
 */
package com.evmeto.module.user.info.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.module.user.R;
import com.evmeto.module.user.info.presenter.ChangeMobileActPresenter;
import com.evmeto.module.user.info.presenter.ChangeMobileFragmentPresenter;
import com.evmeto.module.user.info.view.IChangeMobileFragmentView;

public class ChangeMobileFragment extends MvpFragment implements IChangeMobileFragmentView {
    private TextView mobileTxt;
    /**
     * Null when the fragment is built without newInstance or setJumpListener; every use is
     * guarded.
     */
    private ChangeMobileActPresenter.JumpToVerifyMobile jumpListener;
    @Override
    public MvpPresenter createMvpPresenter() {
        return createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.m_user_fragment_change_mobile,null);
        mobileTxt = (TextView)v.findViewById(R.id.tv_mobile);
        v.findViewById(R.id.btn_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment does not navigate itself; the host's listener decides what comes
                // next.
                if(jumpListener != null) jumpListener.onJump();
            }
        });
        // Sets the first-step title each time this view is built.
        if(jumpListener != null) jumpListener.onTitleChange(R.string.m_user_change_mobile_title1);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after the view exists so the presenter can write into mobileTxt right away.
        super.onViewCreated(view, savedInstanceState);
        ((ChangeMobileFragmentPresenter) getPresenter()).initFromBundle(getArguments());
    }

    /**
     * The number goes into the arguments under "mobile", the key read by the presenter.
     */
    public static ChangeMobileFragment newInstance(String mobile, ChangeMobileActPresenter.JumpToVerifyMobile jumpListener) {
        ChangeMobileFragment fragment = new ChangeMobileFragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        fragment.setArguments(args);
        fragment.setJumpListener(jumpListener);
        return fragment;
    }

    public void setJumpListener(ChangeMobileActPresenter.JumpToVerifyMobile jumpListener) {
        this.jumpListener = jumpListener;
    }

    public ChangeMobileFragmentPresenter createPresenter(){
        return new ChangeMobileFragmentPresenter();
    }

    @Override
    public void showMobileError(String str) {
        // Whatever text the presenter passes replaces the number label.
        mobileTxt.setText(str);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
