/*
 * Connects a MyFragment to the views inside a given root view. The constructor looks up each view
 * by resource id and stores most of them in the fragment's fields. It also sends clicks on nine of
 * those views to the fragment's one onClick method. The binding keeps its own reference to each
 * clickable view, so unbind can still reach them after the fragment's fields are cleared. Then
 * unbind undoes the constructor: it clears the fragment's view fields, removes every listener and
 * drops every reference, and it works only once per binding.
 */
package com.evmeto.module.user.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.module.user.R;

public class MyFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which treats null here as the sign that bindings
     * were already cleared.
     */
    public MyFragment fragment;

    /**
     * These hold the same clickable views as some fragment fields, but they belong to the binding.
     * The last four have no fragment field at all; they exist only so unbind can remove their
     * listeners.
     */
    public View loginSuccLayout;
    public View loginButton;
    public View registerButton;
    public View reminderItem;
    public View freeFlowIcon;
    public View myLevelItem;
    public View myAccountItem;
    public View followManagerItem;
    public View settingsIcon;

    @UiThread
    public MyFragment_ViewBinding(MyFragment fragment, View source) {
        this.fragment = fragment;
        // Required fields. Error thrown if not bound.
        fragment.mLayoutNoLogin = Utils.findRequiredView(source, R.id.layout_no_login,
                "field 'mLayoutNoLogin'");
        // Required fields. Error thrown if not bound.
        fragment.mLayoutLoginSucc = Utils.findRequiredView(source, R.id.layout_login_succ,
                "field 'mLayoutLoginSucc' and method 'onClick'");
        // The view is copied out of the fragment field right after lookup, so the listener is
        // attached to, and later removed from, the exact instance found.
        loginSuccLayout = fragment.mLayoutLoginSucc;
        // A DebouncingOnClickListener ignores a further click that arrives before it re-enables
        // itself on the main thread, so a quick double tap reaches onClick once; doClick is
        // overridden instead of onClick.
        loginSuccLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every listener forwards to the same fragment.onClick with the clicked view, so
                // the fragment has to tell the sources apart by the view's id.
                fragment.onClick(view);
            }
        });
        // Required fields. Error thrown if not bound.
        fragment.mTvLogin = Utils.castView(Utils.findRequiredView(source, R.id.tv_login,
                "field 'mTvLogin' and method 'onClick'"), R.id.tv_login, "field 'mTvLogin'", ImageView.class);
        loginButton = fragment.mTvLogin;
        loginButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClick(view);
            }
        });
        // Required fields. Error thrown if not bound.
        fragment.mTvRegister = Utils.castView(Utils.findRequiredView(source, R.id.tv_register,
                "field 'mTvRegister' and method 'onClick'"), R.id.tv_register, "field 'mTvRegister'",
                ImageView.class);
        registerButton = fragment.mTvRegister;
        registerButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClick(view);
            }
        });
        // Required fields. Error thrown if not bound.
        fragment.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'",
                DYImageView.class);
        // Required fields. Error thrown if not bound.
        fragment.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'",
                TextView.class);
        // Required fields. Error thrown if not bound.
        fragment.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'mTvLevel'", TextView.class);
        // Required fields. Error thrown if not bound.
        fragment.mTvYuchi = Utils.findRequiredViewAsType(source, R.id.tv_yuchi, "field 'mTvYuchi'", TextView.class);
        // Required fields. Error thrown if not bound.
        fragment.mTvYuwan = Utils.findRequiredViewAsType(source, R.id.tv_yuwan, "field 'mTvYuwan'", TextView.class);
        // Required fields. Error thrown if not bound.
        fragment.mItemReminder = Utils.castView(Utils.findRequiredView(source, R.id.item_reminder,
                "field 'mItemReminder' and method 'onClick'"), R.id.item_reminder, "field 'mItemReminder'",
                MyFragmentItemView.class);
        reminderItem = fragment.mItemReminder;
        reminderItem.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClick(view);
            }
        });
        // Required fields. Error thrown if not bound.
        fragment.mFreeFlowIv = Utils.castView(Utils.findRequiredView(source, R.id.iv_free_flow,
                "field 'mFreeFlowIv' and method 'onClick'"), R.id.iv_free_flow, "field 'mFreeFlowIv'",
                ImageView.class);
        freeFlowIcon = fragment.mFreeFlowIv;
        freeFlowIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClick(view);
            }
        });
        // These four views are required only for their click handler, so the description names
        // method 'onClick' and the result is stored only in the binding's field, never in the
        // fragment.
        myLevelItem = Utils.findRequiredView(source, R.id.item_my_level, "method 'onClick'");
        myLevelItem.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClick(view);
            }
        });
        myAccountItem = Utils.findRequiredView(source, R.id.item_my_account, "method 'onClick'");
        myAccountItem.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClick(view);
            }
        });
        followManagerItem = Utils.findRequiredView(source, R.id.item_follow_manager, "method 'onClick'");
        followManagerItem.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClick(view);
            }
        });
        settingsIcon = Utils.findRequiredView(source, R.id.iv_settings, "method 'onClick'");
        settingsIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading into a local lets the null check and the clearing below use one reference while
        // this.fragment is set to null.
        MyFragment fragment = this.fragment;
        // A second call to unbind finds null and throws IllegalStateException instead of running
        // the clearing again.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so any later call fails at the check above.
        this.fragment = null;

        // Only the eleven fragment fields assigned in the constructor are cleared; the four views
        // bound only for onClick were never fragment fields.
        fragment.mLayoutNoLogin = null;
        fragment.mLayoutLoginSucc = null;
        fragment.mTvLogin = null;
        fragment.mTvRegister = null;
        fragment.mIvAvatar = null;
        fragment.mTvNickname = null;
        fragment.mTvLevel = null;
        fragment.mTvYuchi = null;
        fragment.mTvYuwan = null;
        fragment.mItemReminder = null;
        fragment.mFreeFlowIv = null;

        // Listeners are removed through the binding's own fields, which still hold the views after
        // the fragment fields above were nulled. Removing them drops each anonymous listener's
        // reference to the fragment.
        loginSuccLayout.setOnClickListener(null);
        loginSuccLayout = null;
        loginButton.setOnClickListener(null);
        loginButton = null;
        registerButton.setOnClickListener(null);
        registerButton = null;
        reminderItem.setOnClickListener(null);
        reminderItem = null;
        freeFlowIcon.setOnClickListener(null);
        freeFlowIcon = null;
        myLevelItem.setOnClickListener(null);
        myLevelItem = null;
        myAccountItem.setOnClickListener(null);
        myAccountItem = null;
        followManagerItem.setOnClickListener(null);
        followManagerItem = null;
        settingsIcon.setOnClickListener(null);
        settingsIcon = null;
    }
}
