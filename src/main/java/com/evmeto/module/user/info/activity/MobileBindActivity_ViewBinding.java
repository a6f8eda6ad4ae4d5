/*
 * Binds the nine view fields of MobileBindActivity by id and clears them again on unbind. Each
 * lookup uses findRequiredViewAsType, so a missing view or a wrong type fails with an exception
 * naming the field.
 */
package com.evmeto.module.user.info.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmeto.module.user.R;

public class MobileBindActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, so a second unbind sees null and throws.
   */
  public MobileBindActivity target;

  @UiThread
  public MobileBindActivity_ViewBinding(MobileBindActivity target) {
    // Uses the window decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileBindActivity_ViewBinding(MobileBindActivity target, View source) {
    this.target = target;

    // Lookups run in field order; the first missing id stops binding with an exception and leaves
    // the later fields unset.
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'mTvTip'", TextView.class);
    target.mobile_txt = Utils.findRequiredViewAsType(source, R.id.mobile_txt, "field 'mobile_txt'", EditText.class);
    target.country_txt = Utils.findRequiredViewAsType(source, R.id.country_txt, "field 'country_txt'", TextView.class);
    target.mobile_area_code_txt = Utils.findRequiredViewAsType(source, R.id.mobile_area_code_txt, "field 'mobile_area_code_txt'", TextView.class);
    target.verification_code_txt = Utils.findRequiredViewAsType(source, R.id.verification_code_txt, "field 'verification_code_txt'", EditText.class);
    target.resend_btn = Utils.findRequiredViewAsType(source, R.id.resend_btn, "field 'resend_btn'", LinearLayout.class);
    target.voice_txt = Utils.findRequiredViewAsType(source, R.id.voice_txt, "field 'voice_txt'", TextView.class);
    target.tvBindHint = Utils.findRequiredViewAsType(source, R.id.tv_bind_hint, "field 'tvBindHint'", TextView.class);
    target.tvGetCode = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileBindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.mTvTip = null;
    target.mobile_txt = null;
    target.country_txt = null;
    target.mobile_area_code_txt = null;
    target.verification_code_txt = null;
    target.resend_btn = null;
    target.voice_txt = null;
    target.tvBindHint = null;
    target.tvGetCode = null;
  }
}
