/*
 * Binds PlayerActivity's views from a root view into the activity's fields and wires the follow
 * button's click to clickFollowBtn. The constructor looks up each id and stores the result in the
 * matching field. unbind clears those fields and removes the click listener, and it may run only
 * once.
 */
package com.evmeto.liveplayer.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmeto.module.liveplayer.LivePlayerView;
import com.evmeto.module.liveplayer.R;

public class PlayerActivity_ViewBinding implements Unbinder {
  private PlayerActivity target;

  /**
   * Holds the follow button separately from target.mFollowBtn, so unbind can still detach its
   * listener after the target reference is cleared.
   */
  private View followBtnView;

  @UiThread
  public PlayerActivity_ViewBinding(PlayerActivity target) {
    // The window's decor view is the search root, so every id below must exist somewhere in the
    // activity's view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mLivePlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mLivePlayerView'", LivePlayerView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    View view;
    // One lookup serves both the mFollowBtn field and the click method, which is why its error
    // description names both.
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'mFollowBtn' and method 'clickFollowBtn'");
    target.mFollowBtn = Utils.castView(view, R.id.btn_follow, "field 'mFollowBtn'", TextView.class);
    followBtnView = view;
    // ButterKnife's debouncing listener collapses rapid repeat taps, so a burst of taps leads to
    // one clickFollowBtn call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFollowBtn(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mContentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mErrorView = Utils.findRequiredView(source, R.id.error_view, "field 'mErrorView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mLivePlayerView = null;
    target.mTabLayout = null;
    target.mFollowBtn = null;
    target.mViewPager = null;
    target.mContentLayout = null;
    target.mLoadingView = null;
    target.mErrorView = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    followBtnView.setOnClickListener(null);
    followBtnView = null;
  }
}
