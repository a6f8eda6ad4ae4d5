/*
 * Launches the login screen: callers take a Builder from newBuilder, set optional context values,
 * then call start, which makes a one-shot LoginManager that packs those values into an Intent for
 * LoginDialogActivity. The room, category, tag, child and vid ids travel together in a RegTranBean
 * under "reg_tran_bean", and the other values go as separate extras. Strings left unset are sent
 * as null extras, fullScreen defaults to false and loginType to 0.
 */
package com.evmeto.module.user.login;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import user.session.IntentKeys;
import com.evmeto.module.user.bean.RegTranBean;

public class LoginManager implements IntentKeys {
    private final Builder builder;

    public static class Builder {
        String cateId;
        String childId;
        String fac;
        String fromActivityName;
        String roomId;
        String tagId;
        String vid;
        Activity activity;
        boolean fullScreen = false;
        int loginType = 0;

        /**
         * Reached only through newBuilder, and activity must be non-null because the name fallback
         * and startActivity both dereference it.
         */
        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setFromActivityName(String fromActivityName) {
            // A null or empty value falls back to the calling activity's fully qualified class
            // name, for example "" from a MainActivity stores that class's full name.
            this.fromActivityName = TextUtils.isEmpty(fromActivityName) ? this.activity.getClass().getName() : fromActivityName;
            return this;
        }

        public Builder setFac(String fac) {
            this.fac = fac;
            return this;
        }

        public Builder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setRoomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder setCateId(String cateId) {
            this.cateId = cateId;
            return this;
        }

        public Builder setTagId(String tagId) {
            this.tagId = tagId;
            return this;
        }

        public Builder setChildId(String childId) {
            this.childId = childId;
            return this;
        }

        public Builder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        /**
         * Each call builds a new LoginManager and starts another activity, so calling start twice
         * opens the login screen twice.
         */
        public void start() {
            new LoginManager(this).startLoginActivity();
        }
    }

    private LoginManager(Builder builder) {
        this.builder = builder;
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this.builder.activity, LoginDialogActivity.class);
        // The fallback is repeated here because setFromActivityName may never be called, which
        // leaves the field null.
        intent.putExtra("fromActivityName", TextUtils.isEmpty(this.builder.fromActivityName) ? this.builder.activity.getClass().getName() : this.builder.fromActivityName);
        intent.putExtra("fac", this.builder.fac);
        intent.putExtra("fullScreen", this.builder.fullScreen);
        RegTranBean regTranBean = new RegTranBean();
        regTranBean.roomId = this.builder.roomId;
        regTranBean.cateId = this.builder.cateId;
        regTranBean.tagId = this.builder.tagId;
        regTranBean.childId = this.builder.childId;
        regTranBean.vid = this.builder.vid;
        // RegTranBean is stored as an extra, so it has to be Parcelable or Serializable.
        intent.putExtra("reg_tran_bean", regTranBean);
        intent.putExtra("KEY_LOGIN_TYPE", this.builder.loginType);
        this.builder.activity.startActivity(intent);
    }

    public static Builder newBuilder(@NonNull Activity activity) {
        return new Builder(activity);
    }
}
