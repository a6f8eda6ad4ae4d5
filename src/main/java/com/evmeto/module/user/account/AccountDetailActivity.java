/*
 * Shows the user's account balances and a list of account entries as the view side of a presenter
 * pair. initViews binds the annotated views and sets up the list, initData asks the presenter to
 * load, and the presenter calls the show methods to fill the screen. Every show method writes into
 * views assigned in initViews, so initViews must run before them. Item clicks go back to the
 * presenter with this activity and the clicked position.
 */
package com.evmeto.module.user.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.module.base.mvp.MvpActivity;
import com.evmeto.module.user.R;
import com.evmeto.module.user.R2;
import com.evmeto.module.user.bean.AccountItemBean;
import com.evmeto.module.user.bean.NobleAccountBean;

import app.util.NumberUtils;

import account.AccountItemAdapter;
import account.AccountPresenter;
import account.AccountView;

import java.util.List;

public class AccountDetailActivity extends MvpActivity<AccountView, AccountPresenter> implements AccountView {

    /**
     * Looked up by id in initViews, not bound by annotation, so it stays null until then and
     * showAccountItems must not run earlier.
     */
    public RecyclerView recyclerView;
    /**
     * Replaced by a new adapter on each showAccountItems call.
     */
    public AccountItemAdapter adapter;

    @BindView(R2.id.tv_account_yuchi)
    public TextView tvAccountYuchi;
    @BindView(R2.id.tv_account_yuwan)
    public TextView tvAccountYuwan;
    @BindView(R2.id.rl_account_tips)
    public RelativeLayout rlAccountTips;
    @BindView(R2.id.tv_normal_yuchi)
    public TextView tvNormalYuchi;
    @BindView(R2.id.tv_noble_yuchi)
    public TextView tvNobleYuchi;
    @BindView(R2.id.iv_noble_tips)
    public ImageView ivNobleTips;
    @BindView(R2.id.tv_noble_yuchi_freeze)
    public TextView tvNobleYuchiFreeze;
    @BindView(R2.id.tv_noble_yuchi_tips)
    public TextView tvNobleYuchiTips;
    @BindView(R2.id.iv_noble_icon)
    public ImageView ivNobleIcon;

    @NonNull
    @Override
    public AccountPresenter requirePresenter() {
        return new AccountPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int buildTraceName() {
        return R.layout.activity_my_account;
    }

    // 加载数据
    @Override
    public void initData() {
        getPresenter().loadData();
    }

    // 初始化视图
    @Override
    public void initViews() {
        // Must run before any show method, since it assigns every @BindView field those methods
        // write to.
        ButterKnife.bind(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void showSilver(String silver) {
        tvAccountYuwan.setText(silver);
    }

    @Override
    public void showYuchi(String yuchiToall) {
        tvAccountYuchi.setText(yuchiToall);
    }

    @Override
    public void showNobleAccount(NobleAccountBean accountBean) {
        tvNormalYuchi.setText(String.format(getString(R.string.normal_yuchi_with_count), NumberUtils.format(accountBean.yuchiNormal)));
        tvNobleYuchi.setText(String.format(getString(R.string.noble_yuchi_with_count), NumberUtils.format(accountBean.yuchiNoble)));

        // Sets the visibility of the tips panel, the noble icon and the tips text. Nobles always
        // get the panel and icon, with the text shown only when yuchiNoble is nonzero. Others get
        // the panel and text without the icon only when yuchiNoble is above zero. For example,
        // nobleStatus 0 with "12.5" shows the panel but hides the icon, and nobleStatus 0 with "0"
        // hides the whole panel.
        if (accountBean.nobleStatus == NobleAccountBean.STATUS_NOBLE) {
            // 贵族
            rlAccountTips.setVisibility(View.VISIBLE);
            ivNobleIcon.setVisibility(View.VISIBLE);
            // yuchiNoble must be numeric text: Double.parseDouble throws on null or non-numeric
            // values, and that stops this method before the freeze label is set. Any nonzero
            // value, negative included, shows the text here.
            if (Double.parseDouble(accountBean.yuchiNoble) == 0) {
                tvNobleYuchiTips.setVisibility(View.GONE);
            } else {
                tvNobleYuchiTips.setVisibility(View.VISIBLE);
            }
        } else {
            // Strictly above zero, so a zero or negative amount hides the panel for non-nobles.
            if (Double.parseDouble(accountBean.yuchiNoble) > 0) {
                rlAccountTips.setVisibility(View.VISIBLE);
                tvNobleYuchiTips.setVisibility(View.VISIBLE);
                ivNobleIcon.setVisibility(View.GONE);
            } else {
                // 普通用户 不需要展示冻结的鱼翅
                rlAccountTips.setVisibility(View.GONE);
            }
        }
        // Set in every case, even when the text view was just hidden.
        tvNobleYuchiTips.setText(accountBean.tips);
        // Depends only on yuchiStatus, apart from the noble branch above; any value other than
        // YUCHI_STATUS_FREEZE hides the label.
        if (accountBean.yuchiStatus == NobleAccountBean.YUCHI_STATUS_FREEZE) {
            tvNobleYuchiFreeze.setVisibility(View.VISIBLE);
        } else {
            tvNobleYuchiFreeze.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAccountItems(List<AccountItemBean> beans) {
        // Each call wraps the given list in a new adapter and replaces any earlier adapter along
        // with its click listener.
        adapter = new AccountItemAdapter(beans);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The position handed to onItemClick is passed on to the presenter together with this
                // activity.
                getPresenter().onItemClick(AccountDetailActivity.this, position);
            }
        });
    }

}
