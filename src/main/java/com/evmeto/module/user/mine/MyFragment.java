/*
 * Shows the "mine" page: either a logged-in header with nickname, level, avatar and two counters,
 * or a login prompt, followed by entry rows that open other modules. Views are bound with
 * ButterKnife only after the lazy content layout is inflated. The UserPresenter is asked to check
 * login state on lazy load and on every show, and it calls back setLoggedIn and showUserInfo.
 * Every click goes through one handler to the open* helpers; most of these get a module provider
 * from DYRouter, and several send users who are not logged in to the login page instead.
 */
package com.evmeto.module.user.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.module.base.model.UserInfo;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.base.provider.IModuleFreeFlowProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.user.R;
import com.evmeto.module.user.R2;
import com.evmeto.module.user.account.AccountDetailActivity;
import com.evmeto.module.user.info.activity.UserInfoActivity;
import com.evmeto.sdk.dot2.DotExt;

import app.ui.ContentLayoutFragment;
import app.util.NumberUtils;
import app.util2.ModuleNavigator;
import dot.DotManager;
import imageapi.ImageLoader;
import user.session.UserManager;
import user.MoneyPageListener;
import app.user.UserPresenter;
import app.user.UserView;

import java.text.DecimalFormat;

public class MyFragment extends ContentLayoutFragment<UserView, UserPresenter> implements UserView {

    @BindView(R2.id.tv_nickname)
    public TextView mTvNickname;
    @BindView(R2.id.tv_yuwan)
    public TextView mTvYuwan;
    @BindView(R2.id.tv_yuchi)
    public TextView mTvYuchi;
    @BindView(R2.id.tv_login)
    public ImageView mTvLogin;
    @BindView(R2.id.tv_register)
    public ImageView mTvRegister;
    @BindView(R2.id.layout_no_login)
    public View mLayoutNoLogin;
    @BindView(R2.id.layout_login_succ)
    public View mLayoutLoginSucc;
    @BindView(R2.id.iv_free_flow)
    public ImageView mFreeFlowIv;
    @BindView(R2.id.iv_avatar)
    public DYImageView mIvAvatar;
    @BindView(R2.id.tv_level)
    public TextView mTvLevel;
    @BindView(R2.id.item_reminder)
    public MyFragmentItemView mItemReminder;

    /**
     * Set in onContentInflated and released in onDestroyView; it stays null if the content was
     * never inflated, which is why it is checked.
     */
    public Unbinder unbinder;

    public MoneyPageListener moneyPageListener;


    @NonNull
    @Override
    public UserPresenter requirePresenter() {
        return new UserPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static MyFragment newInstance() {
        return new MyFragment();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_my;
    }


    /**
     * The content layout is inflated after the root layout, and the bound fields come from it.
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_lazy_my;
    }

    @Override
    public void onContentInflated(View rootView) {
        // The @BindView fields are null until this runs, so code that reads them must wait for
        // content inflation.
        unbinder = ButterKnife.bind(this, rootView);
        IModuleFollowProvider followProvider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        // The follow list is refreshed only when the user is logged in and the follow provider is
        // available.
        if (ModuleNavigator.isLogin() && followProvider != null) {
            followProvider.refreshFollowList();
        }
        //免流量icon
        Glide.with(this).asDrawable().load(R.drawable.icon_free_flow).into(mFreeFlowIv);
    }

    @Override
    public void onShown() {
        super.onShown();
        // Login state is checked again on every show, so the header follows logins and logouts
        // made on other pages.
        getPresenter().checkLoginState();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        getPresenter().checkLoginState();
    }

    public void setPresenter(MoneyPageListener moneyPageListener) {
        this.moneyPageListener = moneyPageListener;
    }

    @OnClick({R2.id.item_my_level, R2.id.item_my_account, R2.id.item_follow_manager, R2.id.item_reminder, R2.id.tv_login, R2.id.tv_register,
            R2.id.iv_settings, R2.id.layout_login_succ, R2.id.iv_free_flow})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_settings) {
            openSettings();

        } else if (id == R.id.iv_free_flow) {
            openFreeFlow();

        } else if (id == R.id.tv_login) {
            openLogin();

        } else if (id == R.id.tv_register) {
            openRegister();

        } else if (id == R.id.layout_login_succ) {
            openUserInfo();
        } else if (id == R.id.item_my_level) {
            openMyLevel();

        } else if (id == R.id.item_my_account) {
            openAccount();

        } else if (id == R.id.item_follow_manager) {
            openFollowManager();

        } else if (id == R.id.item_reminder) {
            openReminder();

        }
    }

    @Override
    public void setLoggedIn(boolean isLoggedIn) {
        // Returns early until the content is inflated, because the layout views are not bound yet.
        if (!isContentInflated) {
            return;
        }
        mLayoutLoginSucc.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        mLayoutNoLogin.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);

    }


    /**
     * 展示用户信息
     */
    @Override
    public void showUserInfo(UserInfo userInfo) {
        mTvNickname.setText(userInfo.nickname);
        mTvLevel.setText(String.valueOf(userInfo.level));
        // Counters are parsed to double and shortened by formatCount, so 12345 is shown as
        // "1.23万".
        mTvYuwan.setText(formatCount(NumberUtils.toDouble(userInfo.yuWan)));
        mTvYuchi.setText(formatCount(NumberUtils.toDouble(userInfo.yuChi)));
        ImageLoader.getInstance().display(getHostActivity(), mIvAvatar, userInfo.avatar_big);
    }

    /**
     * Sends one fixed tracking event with the button name in the _b_name extra.
     */
    private void trackButtonClick(String buttonName, int modPos) {
        DotExt extras = DotExt.obtain().putExt("_b_name", buttonName);
        DotManager.getInstance().trackEvent("100700801001.1.1", extras);
    }

    private void openUserInfo() {
        // The user info page opens only when the cached user is logged in; otherwise the tap does
        // nothing.
        if (UserManager.getInstance().getUserInfo().isLogin) {

            UserInfoActivity.launch(getHostActivity());
        }
    }

    private void openLogin() {
        ModuleNavigator.openLoginPage(getActivity());
    }

    private void openRegister() {
        // The register entry opens the same login page as the login entry.
        ModuleNavigator.openLoginPage(getActivity());
    }

    private void openSettings() {
        // The settings entry calls initSdk on the app provider with the host activity.
        DYRouter.getInstance().navigation(IModuleAppProvider.class).initSdk(getActivity());
    }

    private void openFollowManager() {
        IModuleFollowProvider provider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (provider != null) {

            // This entry clears the follow cache through the provider, and does nothing when the
            // provider is missing.
            provider.clearFollowCache(getActivity());
        }
    }

    private void openAccount() {
        // The account and level entries both need a logged-in user and open the login page
        // otherwise.
        if (ModuleNavigator.isLogin()) {
            startActivity(new Intent(getActivity(), AccountDetailActivity.class));
        } else {
            ModuleNavigator.openLoginPage(getActivity());
        }
    }

    private void openMyLevel() {
        if (ModuleNavigator.isLogin()) {
            IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
            // The URL is built by the web provider and opened with the level title.
            String url = provider.buildWebUrl("14", true);
            provider.openWeb(getContext(), url, getString(R.string.user_my_level));
        } else {
            ModuleNavigator.openLoginPage(getActivity());
        }
    }


    private void openFreeFlow() {
        DYRouter.getInstance().navigation(IModuleFreeFlowProvider.class).openFreeFlowPage(getActivity());
    }

    private void openReminder() {
        IModuleFollowProvider provider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (provider != null) {

            provider.openFollowList(getActivity());
        }
    }

    /**
     * Below 10000 the value keeps at most two decimals with trailing zeros dropped, e.g. 100 gives
     * "100" and 1234.5 gives "1234.5". From 10000 up it is divided by 10000 and always shows two
     * decimals plus 万, e.g. 10000 gives "1.00万" and 25678 gives "2.57万".
     */
    public static String formatCount(double sum) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##");

        if (sum < 10000) {        //数值较小，直接返回
            return decimalFormat.format(sum);
        } else {
            double result = sum / 10000d;
            return String.format("%.2f", result) + "万";
        }
    }
}
