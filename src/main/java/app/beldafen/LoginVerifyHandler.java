/*
 * Runs an account verification flow for the current user inside a FragmentActivity. verify asks
 * the server which check is needed, and the result takes one of three paths. These are a slide
 * check through a GeeTestPresenter created on first need, a security-quiz login screen opened with
 * an OffsideLoginBean built from the response, or a phone-code dialog through a
 * CodeVerifyPresenter created on first need. release is meant for when the activity goes away: it
 * drops the activity, closes any open verifier and cancels a pending request.
 */
package app.beldafen;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.liveplayer.model.bean.AccountVerifyResultBean;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.player.util.ModuleNavigator;
import app.room.CodeVerifyPresenter;
import app.room.GeeTestPresenter;
import app.subscriber.SimpleSubscriber;
import user.UserInfoHelper;
import app.util.ToastUtils;
import live.api.RoomApi;
import rx.Subscription;

public class LoginVerifyHandler {

    public FragmentActivity activity;

    public GeeTestPresenter slideVerifier;
    public CodeVerifyPresenter phoneVerifier;


    public static final String TYPE_SLIDE = "1";
    public static final String TYPE_QUIZ = "2";

    /**
     * Holds the type from the last verify call. The callback reads this field rather than the
     * argument, so a second verify made before the first one answers gives both results the newer
     * type.
     */
    public String validateType = "1";

    public Subscription subscription;

    public LoginVerifyHandler(FragmentActivity act) {
        activity = act;
    }


    public void verify(String type) {
        validateType = type;
        // Each call replaces subscription, so release cancels only the most recent request.
        subscription = ServiceFactory.createService(RoomApi.class)
                .verifyInfo(ApiConfig.API_URL, UserInfoHelper.getUserId(), type)
                .subscribe(new SimpleSubscriber<AccountVerifyResultBean>() {
                    @Override
                    public void onNext(AccountVerifyResultBean bean) {
                        if (bean != null) {
                            // A null body is ignored without any message; a failure shows the
                            // server's message as a short toast.
                            handleVerifyResult(bean, validateType);
                        }
                    }

                    @Override
                    public void onFailure(int i, String msg, Throwable throwable) {
                        ToastUtils.showShortToast((CharSequence) msg);
                    }
                });
    }


    private void handleVerifyResult(AccountVerifyResultBean bean, String type) {
        // The branch follows the validateType in the response, not the type that was requested;
        // the requested type is only passed on to the slide and phone verifiers, and an unknown
        // value does nothing.
        if (TextUtils.equals(bean.validateType, TYPE_SLIDE)) {
            if (slideVerifier == null) {
                slideVerifier = new GeeTestPresenter();
            }
            slideVerifier.setConsumeVerifyInfo(bean.validateStr).setVerifyCode(type)
                    .onVerifyResult(activity.getSupportFragmentManager());
        } else if (TextUtils.equals(bean.validateType, TYPE_QUIZ)) {

            OffsideLoginBean offsideLoginBean = buildOffsideLoginBean(bean);
            ModuleNavigator.loginOffside(activity, offsideLoginBean);

        } else if (TextUtils.equals(bean.validateType, "3")) {
            // Each presenter is created once and reused for later results.
            if (phoneVerifier == null) {
                phoneVerifier = new CodeVerifyPresenter();
            }
            phoneVerifier.setCode(bean.phone)
                    .setCaptcha(bean.douyuPhone)
                    .setVerify(bean.code)
                    .setBlackType(type)
                    .showDialog(activity.getSupportFragmentManager());
        }
    }

    private OffsideLoginBean buildOffsideLoginBean(AccountVerifyResultBean bean) {
        OffsideLoginBean offsideLoginBean = new OffsideLoginBean();
        try {
            // securityQuizStr is parsed, turned back into a string and parsed again into the Quiz
            // class. Malformed JSON is caught and leaves securityQuiz unset, while the phone,
            // email and foreign-number fields are still copied.
            JSON securityQuizJson = JSON.parseObject(bean.securityQuizStr);
            if (securityQuizJson != null) {
                offsideLoginBean.securityQuiz = JSON.parseObject(securityQuizJson.toJSONString(), OffsideLoginBean.Quiz.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        offsideLoginBean.hidePhone = bean.phone;
        offsideLoginBean.hideEmail = bean.email;
        offsideLoginBean.isForeignTel = bean.isForeign;
        return offsideLoginBean;
    }

    public void release() {
        activity = null;
        if (slideVerifier != null) {
            slideVerifier.dismissVerify();
        }
        if (phoneVerifier != null) {
            phoneVerifier.reload();
        }
        // Unsubscribes only while the request is still active.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
