/*
 * Runs the check needed before a nickname change, which may require a GeeTest captcha.
 * checkNickName asks the server which captcha type applies. Any type other than "1" passes
 * straight to the callback. Type "1" opens GeeTest3Manager with the server's info and, on success,
 * sends the challenge, validate and seccode with the new nickname for a second check. Requests run
 * on the io scheduler and results are observed on the Android main thread, so callback methods run
 * on the UI thread. One lazily created instance holds the ApiUser service.
 */
package com.evmeto.module.user.info;

import android.app.Activity;

import com.evmeto.lib.geetest.GeeTest3Manager;
import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import com.evmeto.module.user.ApiUser;
import com.evmeto.module.user.R;
import com.evmeto.module.user.UserInfoManager;
import com.evmeto.module.user.bean.NickNameVerifyBean;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NickNameVerificationManager {

    private ApiUser apiUser;
    /**
     * Created on the first getInstance call; the null check is not synchronized, so creation
     * assumes calls from a single thread.
     */
    private static NickNameVerificationManager instance;

    private NickNameVerificationManager() {
        apiUser = ServiceGenerator.create(ApiUser.class);
    }

    public static NickNameVerificationManager getInstance() {
        if (instance == null) {
            instance = new NickNameVerificationManager();
        }
        return instance;
    }

    /**
     * nickName and the user token go into both requests; newNickname is only sent in the second
     * request, after the captcha.
     */
    public void checkNickName(final Activity activity, final String nickName, final String newNickname, final NickNameVerificationCallback callback) {
        apiUser.getThirdModifyNicknameCaptchaType(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken(), nickName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APISubscriber<NickNameVerifyBean>() {

                    @Override
                    public void onNext(NickNameVerifyBean nickNameVerifyBean) {
                        handleVerifyBean(nickNameVerifyBean);
                    }

                    @Override
                    protected void handleError(int i, String s, Throwable throwable) {
                        // The server's message string is handed to the caller unchanged.
                        callback.onError(s);
                    }

                    public void handleVerifyBean(NickNameVerifyBean info) {
                        // Example: type "1" opens the captcha, while "0" or any other string falls
                        // to default and passes at once.
                        switch (info.type) {
                            default:
                                //不需要验证
                                if (callback != null) {
                                    callback.onPass();
                                }
                                break;
                            case "1":
                                //需要极验证
                                showGeeTest(activity, nickName, callback, info, newNickname);
                                break;
                        }
                    }

                });
    }

    /**
     * The manager is captured by its own delegate so that it can dismiss its dialog on failure or
     * success.
     */
    private void showGeeTest(final Activity activity, final String nickName, final NickNameVerificationCallback callback, NickNameVerifyBean info, final String newNickname) {
        final GeeTest3Manager geeTest3Manager = new GeeTest3Manager(activity);
        geeTest3Manager.setDelegate(new GeeTest3Manager.GeeTest3Delegate() {
            @Override
            public void onCancel() {
                // Cancellation is reported through onCancel2 without a dismiss call here.
                callback.onCancel2();
            }

            @Override
            public void onFailed(boolean isError) {
                geeTest3Manager.dismiss();
                // The failure message is the same localized string whether isError is true or
                // false.
                callback.onError(activity.getString(R.string.m_user_geetest_fail));
            }

            @Override
            public void onSuccess(GeeTest3SecondValidateBean secondValidateBean) {
                geeTest3Manager.dismiss();
                // Sends the three GeeTest result values together with both nicknames so the server
                // can confirm the captcha and the change in one call.
                apiUser.checkThirdModifyNicknameGeetest(DYHostAPI.videoApiHost,
                        UserInfoManager.getInstance().getToken(),
                        nickName,
                        secondValidateBean.getChallenge(),
                        secondValidateBean.getValidate(),
                        secondValidateBean.getSeccode(), newNickname)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new APISubscriber<String>() {

                            @Override
                            public void onNext(String val) {
                                handleGeeTestResult(val);
                            }

                            @Override
                            protected void handleError(int i, String s, Throwable throwable) {
                                if (callback != null) {
                                    callback.onError(s);
                                }
                            }

                            public void handleGeeTestResult(String val) {
                                // A null response returns without calling onPass or onError, so
                                // the caller hears nothing in that case.
                                if (val == null) return;
                                if (callback != null) {
                                    callback.onPass();
                                }
                            }
                        });
            }
        });
        // Starts the captcha with the info payload returned by the first request.
        geeTest3Manager.startVerify(info.info);
    }

    /**
     * Exactly one of these is called per check: onPass, onError with a message, or onCancel2 when
     * the captcha is cancelled.
     */
    public interface NickNameVerificationCallback {
        public void onPass();

        public void onError(String msg);

        public void onCancel2();
    }

}
