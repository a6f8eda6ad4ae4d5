/*
 * Binds the user-profile screen's views into fields of the activity by resource id and nulls them
 * again in unbind. The two-argument constructor does the lookups against a given root view. The
 * one-argument form uses the window's decor view, so the content view must already be set. Every
 * field assigned in the constructor is cleared in unbind, and unbind throws once the bindings are
 * cleared.
 */
package com.evmeto.module.user.info.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.module.user.R;

public class UserInfoActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind. Its null state is what marks the binding as
     * cleared.
     */
    public UserInfoActivity target;

    @UiThread
    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
        this.target = target;

        // The lookup fails unless the view with this id is a DYImageView.
        target.avatar_image = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'avatar_image'", DYImageView.class);
        target.status_txt = Utils.findRequiredViewAsType(source, R.id.status_txt, "field 'status_txt'", TextView.class);
        // This uses the untyped lookup, so the view is bound as a plain View of any class and only
        // its presence is required.
        target.avatar_round_img = Utils.findRequiredView(source, R.id.avatar_round_img, "field 'avatar_round_img'");
        target.email_txt = Utils.findRequiredViewAsType(source, R.id.email_txt, "field 'email_txt'", TextView.class);
        target.bind_email_btn = Utils.findRequiredViewAsType(source, R.id.bind_email_btn, "field 'bind_email_btn'", TextView.class);
        target.mobile_txt = Utils.findRequiredViewAsType(source, R.id.mobile_txt, "field 'mobile_txt'", TextView.class);
        target.bind_mobile_btn = Utils.findRequiredViewAsType(source, R.id.bind_mobile_btn, "field 'bind_mobile_btn'", TextView.class);
        target.qq_txt = Utils.findRequiredViewAsType(source, R.id.qq_txt, "field 'qq_txt'", TextView.class);
        target.bind_qq_btn = Utils.findRequiredViewAsType(source, R.id.bind_qq_btn, "field 'bind_qq_btn'", TextView.class);
        target.gender_btn = Utils.findRequiredViewAsType(source, R.id.gender_btn, "field 'gender_btn'", TextView.class);
        // The field name differs from the id: tvNickName is filled from user_txt. Renaming the id
        // in the layout means changing it here, not the field.
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.user_txt, "field 'tvNickName'", TextView.class);
        target.yuwan_txt = Utils.findRequiredViewAsType(source, R.id.yuwan_txt, "field 'yuwan_txt'", TextView.class);
        target.yuci_txt = Utils.findRequiredViewAsType(source, R.id.yuci_txt, "field 'yuci_txt'", TextView.class);
        target.score_txt = Utils.findRequiredViewAsType(source, R.id.score_txt, "field 'score_txt'", TextView.class);
        target.mLoginOutTv = Utils.findRequiredViewAsType(source, R.id.login_out_tv, "field 'mLoginOutTv'", TextView.class);
        target.mChangePwdTv = Utils.findRequiredViewAsType(source, R.id.change_pwd_tv, "field 'mChangePwdTv'", TextView.class);
        // Bound as a ConstraintLayout, so the layout must keep that container type for this id.
        target.mModifyAvatarLayout = Utils.findRequiredViewAsType(source, R.id.modify_avatar_layout, "field 'mModifyAvatarLayout'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same seventeen fields the constructor set, in the same order, so the activity
        // holds no view from this binding afterwards.
        target.avatar_image = null;
        target.status_txt = null;
        target.avatar_round_img = null;
        target.email_txt = null;
        target.bind_email_btn = null;
        target.mobile_txt = null;
        target.bind_mobile_btn = null;
        target.qq_txt = null;
        target.bind_qq_btn = null;
        target.gender_btn = null;
        target.tvNickName = null;
        target.yuwan_txt = null;
        target.yuci_txt = null;
        target.score_txt = null;
        target.mLoginOutTv = null;
        target.mChangePwdTv = null;
        target.mModifyAvatarLayout = null;
    }
}
