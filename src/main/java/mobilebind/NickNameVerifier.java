/*
 * Checks a proposed nickname with the server and, when the server asks for it, runs a Geetest
 * challenge before reporting the outcome through VerifyCallback. verifyNickName sends the name; a
 * response of type "1" starts the challenge, and any other type counts as an immediate pass. When
 * the challenge is solved, ValidateCallback sends its challenge, validate and seccode values
 * together with the caller's verify code to a second endpoint, whose reply ends the flow. Requests
 * run on the io scheduler and results are observed on the main thread, so every VerifyCallback
 * method runs on the UI thread.
 */
package mobilebind;

import android.app.Activity;

import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.NickNameVerifyBean;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.geetest.GeetestVerifier;

import subscriber.SimpleSubscriber;

import user.session.AccountApi;
import user.session.UserManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NickNameVerifier {

    public interface VerifyCallback {
        void onSuccess();

        void onError(String message);

        void onDismiss();
    }

    public static NickNameVerifier instance;
    public AccountApi api;

    /**
     * Lazily creates one shared instance on first call; its AccountApi service is built once in
     * the constructor and reused for each request.
     */
    public static NickNameVerifier getInstance() {
        if (instance == null) {
            instance = new NickNameVerifier();
        }
        return instance;
    }

    public NickNameVerifier() {
        api = ServiceFactory.createService(AccountApi.class);
    }

    public void verifyNickName(final Activity activity, final String nickName, final String verifyCode, final VerifyCallback callback) {

        // The current session token from UserManager goes along with the nickname.
        api.getThirdModifyNicknameCaptcha(ApiConfig.API_URL, UserManager.getInstance().getToken(), nickName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<NickNameVerifyBean>() {
                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        callback.onError(msg);
                    }

                    @Override
                    public void onNext(final NickNameVerifyBean nickNameVerifyBean) {
                        // Type "1" means the server wants a human check; the bean's info is handed
                        // to the challenge as its setup data.
                        switch (nickNameVerifyBean.type) {
                            case "1":
                                showGeeTest(activity, nickName, callback, nickNameVerifyBean, verifyCode);
                                break;
                            // Any other type, including an empty string, reports success straight
                            // away without a challenge.
                            default:
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                        }
                    }
                });
    }

    /**
     * A new GeetestVerifier is made for each call, bound to the given activity, and the callback
     * needs it to end the test later.
     */
    private void showGeeTest(final Activity activity, final String nickName, final VerifyCallback callback, final NickNameVerifyBean nickNameVerifyBean, String verifyCode) {

        final GeetestVerifier verifier = new GeetestVerifier(activity);
        verifier.setCallback(new ValidateCallback(this, callback, verifier, activity, nickName, verifyCode));
        verifier.startNicknameVerify(nickNameVerifyBean.info);
    }

    /**
     * Static nested class, so it holds no implicit reference to the verifier object; it carries
     * everything the second request needs, with the caller's verify code stored as extra.
     */
    private static class ValidateCallback implements GeetestVerifier.VerifyCallback {

        private final NickNameVerifier nickNameVerifier;
        private final VerifyCallback callback;
        private final GeetestVerifier geetestVerifier;
        private final Activity activity;
        private final String nickName;
        private final String extra;

        private ValidateCallback(NickNameVerifier nickNameVerifier, VerifyCallback callback, GeetestVerifier geetestVerifier, Activity activity, String nickName, String verifyCode) {

            this.nickNameVerifier = nickNameVerifier;
            this.callback = callback;
            this.geetestVerifier = geetestVerifier;
            this.activity = activity;
            this.nickName = nickName;
            this.extra = verifyCode;
        }

        @Override
        public void onFinished(boolean isPass) {
            // The challenge UI is closed before the error is reported, whichever way it finished.
            geetestVerifier.finishTest();
            callback.onError(activity.getString(R.string.m_user_geetest_fail));
        }

        @Override
        public void onValidated(GeeTest3SecondValidateBean info) {
            // finishTest runs before the request goes out, so the challenge UI is gone while the
            // server checks the result.
            geetestVerifier.finishTest();
            nickNameVerifier.getApi().checkThirdModifyNicknameGeetestCaptcha(ApiConfig.API_URL, UserManager.getInstance().getToken(), nickName, info.getChallenge(), info.getValidate(), info.getSeccode(), extra)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ValidateSubscriber(this));
        }

        /**
         * Ends the flow after the second request: a server error becomes onError with the server's
         * message, and a non-null reply becomes onSuccess.
         */
        class ValidateSubscriber extends SimpleSubscriber<String> {

            private final ValidateCallback validateCallback;

            ValidateSubscriber(ValidateCallback validateCallback) {
                this.validateCallback = validateCallback;
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                if (validateCallback.callback != null) {
                    validateCallback.callback.onError(msg);
                }
            }

            @Override
            public void onNext(String string) {
                // A null reply ends the flow without calling either onSuccess or onError.
                if (string == null) {
                    return;
                }
                if (validateCallback.callback != null) {
                    validateCallback.callback.onSuccess();
                }
            }
        }

        @Override
        public void onCancel() {
            // Closing the challenge without finishing it reports onDismiss, not onError.
            callback.onDismiss();
        }
    }

    private AccountApi getApi() {
        return api;
    }
}
