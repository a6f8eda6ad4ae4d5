/*
 * Hosts the change-mobile flow as a stack of fragments driven by BindPhoneFlowPresenter, which
 * chooses each step and hands its fragment to addFragment. initData asks the presenter to request
 * a biz id, read the mobile from the launching Intent, and then show the entry step, in that
 * order. Activity results are passed on to the presenter, and refreshPage closes the page.
 */
package com.evmeto.module.user.info.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evmeto.module.base.mvp.MvpActivity;
import com.evmeto.module.user.R;

import androidx.fragment.app.FragmentTransaction;

import page.FragmentView;
import app.user.bindphone.BindPhoneFlowPresenter;

/**
 * 修改手机号页面
 */
public class ChangeMobileActivity extends MvpActivity<FragmentView, BindPhoneFlowPresenter>
        implements FragmentView {

    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_BIZ_ID = "biz_id";

    @NonNull
    @Override
    public BindPhoneFlowPresenter requirePresenter() {
        return new BindPhoneFlowPresenter();
    }

    /**
     * Returns the layout resource used for this page.
     */
    @Override
    public int buildTraceName() {
        return R.layout.m_user_activity_change_mobile;
    }

    @Override
    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    @Override
    public void initData() {
        getPresenter().requestBizId();
        getPresenter().readMobile(getIntent());
        getPresenter().showEntryStep();
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Each step is added over the previous one in root_layout and pushed onto the back stack, so
     * back returns to the earlier step.
     */
    @Override
    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.root_layout, fragment, null);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.m_user_page_change_mobile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getPresenter().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With only the entry step stacked (count 1), popping would leave an empty container, so
        // the activity finishes. After a second step (count 2), back pops to the first.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void refreshPage() {
        finish();
    }
}
