/*
 * Assigns the activity's annotated view fields from a view tree and clears them again on unbind.
 * One constructor uses the activity's window decor view as the root, and the other accepts any
 * root view. The recycler view and adapter fields are not touched here.
 */
package com.evmeto.module.user.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmeto.module.user.R;

public class AccountDetailActivity_ViewBinding implements Unbinder {
  public AccountDetailActivity target;

  @UiThread
  public AccountDetailActivity_ViewBinding(AccountDetailActivity target) {
    // Searches the whole window, so the activity's layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountDetailActivity_ViewBinding(AccountDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.tvAccountYuchi = Utils.findRequiredViewAsType(source, R.id.tv_account_yuchi, "field 'tvAccountYuchi'", TextView.class);
    target.tvAccountYuwan = Utils.findRequiredViewAsType(source, R.id.tv_account_yuwan, "field 'tvAccountYuwan'", TextView.class);
    target.rlAccountTips = Utils.findRequiredViewAsType(source, R.id.rl_account_tips, "field 'rlAccountTips'", RelativeLayout.class);
    target.tvNormalYuchi = Utils.findRequiredViewAsType(source, R.id.tv_normal_yuchi, "field 'tvNormalYuchi'", TextView.class);
    target.tvNobleYuchi = Utils.findRequiredViewAsType(source, R.id.tv_noble_yuchi, "field 'tvNobleYuchi'", TextView.class);
    target.ivNobleTips = Utils.findRequiredViewAsType(source, R.id.iv_noble_tips, "field 'ivNobleTips'", ImageView.class);
    target.tvNobleYuchiFreeze = Utils.findRequiredViewAsType(source, R.id.tv_noble_yuchi_freeze, "field 'tvNobleYuchiFreeze'", TextView.class);
    target.tvNobleYuchiTips = Utils.findRequiredViewAsType(source, R.id.tv_noble_yuchi_tips, "field 'tvNobleYuchiTips'", TextView.class);
    target.ivNobleIcon = Utils.findRequiredViewAsType(source, R.id.iv_noble_icon, "field 'ivNobleIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountDetailActivity target = this.target;
    // A second unbind finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the activity.
    this.target = null;

    target.tvAccountYuchi = null;
    target.tvAccountYuwan = null;
    target.rlAccountTips = null;
    target.tvNormalYuchi = null;
    target.tvNobleYuchi = null;
    target.ivNobleTips = null;
    target.tvNobleYuchiFreeze = null;
    target.tvNobleYuchiTips = null;
    target.ivNobleIcon = null;
  }
}
