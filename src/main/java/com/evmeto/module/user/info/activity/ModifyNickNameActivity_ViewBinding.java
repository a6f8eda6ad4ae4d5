/*
 * Binds the nickname-change screen's views into fields of the activity and clears them again. The
 * two-argument constructor looks up each view by resource id under a source view and casts it to
 * the field's type. unbind later nulls those same fields, so the two lists must stay in step. The
 * one-argument constructor uses the activity window's decor view as the source, so it has to run
 * after the content view is set. unbind works once per binder; a second call throws.
 */
package com.evmeto.module.user.info.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmeto.module.user.R;

public class ModifyNickNameActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields are filled. unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    public ModifyNickNameActivity target;

    @UiThread
    public ModifyNickNameActivity_ViewBinding(ModifyNickNameActivity target) {
        // The decor view spans the whole window, so any id in the activity's content view is
        // reachable from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifyNickNameActivity_ViewBinding(ModifyNickNameActivity target, View source) {
        this.target = target;

        // Each lookup throws, using the quoted field description in its message, if the id is
        // missing under source or the view is not of the requested class. A layout change that
        // drops or retypes one of these views therefore fails here at bind time.
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        target.tvInsufficientBalance = Utils.findRequiredViewAsType(source, R.id.tv_insufficient_balance, "field 'tvInsufficientBalance'", TextView.class);
        target.etNickName = Utils.findRequiredViewAsType(source, R.id.et_nick_name, "field 'etNickName'", EditText.class);
        target.llAuthCode = Utils.findRequiredViewAsType(source, R.id.ll_auth_code, "field 'llAuthCode'", LinearLayout.class);
        target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", EditText.class);
        target.btnAuthCode = Utils.findRequiredViewAsType(source, R.id.btn_get_auth_code, "field 'btnAuthCode'", Button.class);
        target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
        target.tvYuchiCountTips1 = Utils.findRequiredViewAsType(source, R.id.tv_yuchi_count_tips1, "field 'tvYuchiCountTips1'", TextView.class);
        target.tvYuchiCountTips2 = Utils.findRequiredViewAsType(source, R.id.tv_yuchi_count_tips2, "field 'tvYuchiCountTips2'", TextView.class);
        target.tvYuchiCountTips3 = Utils.findRequiredViewAsType(source, R.id.tv_yuchi_count_tips3, "field 'tvYuchiCountTips3'", TextView.class);
        target.tvYuchiCountTips4 = Utils.findRequiredViewAsType(source, R.id.tv_yuchi_count_tips4, "field 'tvYuchiCountTips4'", TextView.class);
        target.tvChangeNameTips5 = Utils.findRequiredViewAsType(source, R.id.tv_change_name_tips5, "field 'tvChangeNameTips5'", TextView.class);
        target.cbChangeNameCard = Utils.findRequiredViewAsType(source, R.id.cb_change_name_card, "field 'cbChangeNameCard'", CheckBox.class);
        target.tvChangeNameCardCount = Utils.findRequiredViewAsType(source, R.id.tv_change_name_card_count, "field 'tvChangeNameCardCount'", TextView.class);
        // Despite its prefix, this field is bound as a LinearLayout, so the layout must declare
        // this id as a LinearLayout or a subclass of it.
        target.cbChangeNameSelect = Utils.findRequiredViewAsType(source, R.id.cb_change_name_select, "field 'cbChangeNameSelect'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ModifyNickNameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is cleared here. A field added there must be
        // added here too, or the activity keeps that view after unbind.
        target.tvNickName = null;
        target.tvBalance = null;
        target.tvInsufficientBalance = null;
        target.etNickName = null;
        target.llAuthCode = null;
        target.etAuthCode = null;
        target.btnAuthCode = null;
        target.btnCommit = null;
        target.tvYuchiCountTips1 = null;
        target.tvYuchiCountTips2 = null;
        target.tvYuchiCountTips3 = null;
        target.tvYuchiCountTips4 = null;
        target.tvChangeNameTips5 = null;
        target.cbChangeNameCard = null;
        target.tvChangeNameCardCount = null;
        target.cbChangeNameSelect = null;
    }
}
