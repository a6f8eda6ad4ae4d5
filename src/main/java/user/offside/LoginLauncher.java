/*
 * Gathers login-screen parameters in a fluent Builder and starts LoginActivity with them. Each
 * setter stores one value and returns the builder. The alias methods fromPage, from and firstExtra
 * through fifthExtra only delegate to the named setters. start and launch wrap the builder in a
 * LoginLauncher, which turns its fields into intent extras, with the room, category, tag, child
 * and vid ids packed into one RegTranBean. A non-zero requestCode makes the launch use
 * startActivityForResult.
 */
package user.offside;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evmeto.module.user.bean.RegTranBean;
import com.evmeto.module.user.login.LoginActivity;

import user.session.LoginStarter;

public class LoginLauncher implements LoginStarter {
    
    /**
     * The activity must not be null, because it is both the intent's source and the object that
     * starts the login activity.
     */
    public static Builder newBuilder(@NonNull Activity context) {
        return new Builder(context);
    }

    public static class Builder {
        public String roomId;
        public String tagId;
        public String childId;
        public String vid;
        public String cateId;
        public boolean fullScreen;
        public Activity activity;
        public String fromActivityName;
        public String facSource;
        /**
         * Defaults to 0 and is sent unchanged as the KEY_LOGIN_TYPE extra.
         */
        public int loginType;
        public boolean needJump;
        /**
         * The default of 0 means a plain startActivity with no result.
         */
        public int requestCode;

        public Builder(Activity context) {
            loginType = 0;
            fullScreen = false;
            activity = context;
        }

        public Builder setFullScreen(boolean fullScreen){
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setCateId(String cateId) {
            this.cateId = cateId;
            return this;
        }

        public Builder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }
        
        public Builder setTagId(String tagId){
            this.tagId = tagId;
            return this;
        }

        public Builder setChildId(String childId){
            this.childId = childId;
            return this;
        }

        public Builder setFacSource(String facSource) {
            this.facSource = facSource;
            return this;
        }

        /**
         * @param fromActivityName 上一个页面的名字，为空时使用当前页面的类名
         */
        public Builder setFromActivityName(String fromActivityName) {
            // A null or empty name falls back to the current activity's fully qualified class
            // name. For example, calling it with "" from a class named a.b.MainActivity stores
            // "a.b.MainActivity".
            if (TextUtils.isEmpty(fromActivityName)) {
                this.fromActivityName = activity.getClass().getName();
            } else {
                this.fromActivityName = fromActivityName;
            }
            return this;
        }

        public Builder setRoomId(String roomId){
            this.roomId = roomId;
            return this;
        }
        
        public Builder setVid(String vid) {
            this.vid = vid;
            return this;
        }
        
        public Builder fromPage(String fromPage) {
            return setFromActivityName(fromPage);
        }

        public Builder from(String from) {
            return setFacSource(from);
        }

        public Builder needJump(boolean needJump) {
            this.needJump = needJump;
            return this;
        }

        /**
         * The numbered extras map by position: first is roomId, second cateId, third tagId, fourth
         * childId and fifth vid.
         */
        public Builder firstExtra(String roomId) {
            return setRoomId(roomId);
        }

        public Builder secondExtra(String cateId) {
            return setCateId(cateId);
        }

        public Builder thirdExtra(String tagId) {
            return setTagId(tagId);
        }

        public Builder fourthExtra(String childId) {
            return setChildId(childId);
        }

        public Builder fifthExtra(String vid) {
            return setVid(vid);
        }

        /**
         * A non-zero code starts the login screen for a result.
         */
        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Same as start; both launch at once.
         */
        public void launch() {
            start();
        }

        public void start() {
            LoginLauncher.launch(new LoginLauncher(this));
        }
    }

    /**
     * Holds the builder itself rather than a copy, so the intent is built from the builder's
     * values at launch time.
     */
    public final Builder builder;

    public LoginLauncher(Builder builder) {
        this.builder = builder;
    }

    public static void launch(LoginLauncher launcher) {
        launcher.startLoginActivity();
    }

    private void startLoginActivity() {
        Intent intent = new Intent(builder.activity, LoginActivity.class);
        // Repeats the class-name fallback, because fromActivityName stays null when neither
        // setFromActivityName nor fromPage was called.
        intent.putExtra("fromActivityName",
                TextUtils.isEmpty(builder.fromActivityName) ?
                        builder.activity.getClass().getName() :
                        builder.fromActivityName);
        intent.putExtra("fac", builder.facSource);
        intent.putExtra("fullScreen", builder.fullScreen);
        // The five ids travel together as one reg_tran_bean extra instead of five separate keys.
        RegTranBean tranBean = new RegTranBean();
        tranBean.roomId = builder.roomId;
        tranBean.cateId = builder.cateId;
        tranBean.tagId = builder.tagId;
        tranBean.childId = builder.childId;
        tranBean.vid = builder.vid;
        intent.putExtra("reg_tran_bean", tranBean);
        intent.putExtra("KEY_LOGIN_TYPE", builder.loginType);
        // For example, requestCode(100) calls startActivityForResult(intent, 100), so the result
        // reaches the calling activity's onActivityResult.
        if (builder.requestCode != 0) {
            builder.activity.startActivityForResult(intent, builder.requestCode);
        } else {
            builder.activity.startActivity(intent);
        }
    }

}
