/*
 * Runs the account check needed before sending danmu and opens the matching verification flow.
 * requestVerify asks the server about the current user for a scene type. The response's
 * validateType then picks a GeeTest dialog, the offside-login screen or an SMS verification
 * dialog, each opened through the activity's fragment manager. The two presenters are created on
 * first need and reused across requests. release drops the activity and unsubscribes the latest
 * request.
 */
package com.evmeto.module.liveplayer.common;

import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import app.util.ToastUtils;
import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.base.util.ModuleProviderUtil;
import com.evmeto.module.liveplayer.model.api.PlayerApi;
import com.evmeto.module.liveplayer.model.bean.AccountVerifyResultBean;
import com.evmeto.module.liveplayer.mvp.presenter.GeeTestVerifyPresenter;
import com.evmeto.module.liveplayer.mvp.presenter.SendMsgVerifyPresenter;
import com.evmeto.module.liveplayer.util.ProviderUtil;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import rx.Subscription;

public class DanmuBlackListHelper {
    private FragmentActivity activity;

    private GeeTestVerifyPresenter geeTestPresenter;

    private SendMsgVerifyPresenter sendMsgPresenter;

    public DanmuBlackListHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaced on every requestVerify call, so only the latest request's subscription is kept for
     * release to cancel.
     */
    private Subscription subscription;

    public static final String TYPE_GEETEST = "1";//geetest
    public static final String TYPE_OFFSIDE = "2";//异地登录
    /**
     * Read again when a response arrives, so if requestVerify is called twice before the first
     * answer comes back, both results are handled with the newer scene type.
     */
    private String sceneType = TYPE_GEETEST;

    public void requestVerify(String sceneType) {
        this.sceneType = sceneType;
        subscription = ServiceGenerator.create(PlayerApi.class)
                .verifyAccountInfo(DYHostAPI.videoApiHost, ModuleProviderUtil.getUid(), sceneType)
                .subscribe(new APISubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onVerifyResult((AccountVerifyResultBean) o);
                    }

                    @Override
                    protected void handleError(int i, String s, Throwable throwable) {
                        ToastUtils.showToast(s);
                    }

                    public void onVerifyResult(AccountVerifyResultBean o) {
                        if (o != null)
                            handleVerifyResult(o, DanmuBlackListHelper.this.sceneType);
                    }
                });
    }

    private void handleVerifyResult(AccountVerifyResultBean o, String sceneType) {
        // Type "1" matches TYPE_GEETEST and "2" matches TYPE_OFFSIDE, while "3" opens the SMS
        // dialog; any other value does nothing.
        if (TextUtils.equals(o.validateType, TYPE_GEETEST)) {
            if (geeTestPresenter == null) {
                geeTestPresenter = new GeeTestVerifyPresenter();
            }
            geeTestPresenter
                    .setVerifyInfo(o.validateStr)
                    .setBlackType(sceneType)
                    .showVerifyDialog(activity.getSupportFragmentManager());
        } else if (TextUtils.equals(o.validateType, TYPE_OFFSIDE)) {//异地登录
            ProviderUtil.loginOffside(activity,buildOffsideLoginBean(o));
        } else if (TextUtils.equals(o.validateType, "3")) {
            if (sendMsgPresenter == null) {
                sendMsgPresenter = new SendMsgVerifyPresenter();
            }
            sendMsgPresenter
                    .setCode(o.phone)
                    .setVerifyTag(o.douyuPhone)
                    .setVerify(o.code)
                    .setBlackType(sceneType)
                    .showDialog(activity.getSupportFragmentManager());

        }
    }

    /**
     * The quiz JSON is parsed into a generic object and then parsed again into
     * OffsideLoginBean.Quiz. A malformed quiz string is logged and leaves securityQuiz unset,
     * while the phone, email and foreign flag are still copied.
     */
    private OffsideLoginBean buildOffsideLoginBean(AccountVerifyResultBean maxSpeakResultBean) {
        OffsideLoginBean offsideLoginBean = new OffsideLoginBean();
        try {
            com.alibaba.fastjson.JSONObject socialInfo = JSON.parseObject(maxSpeakResultBean.securityQuizStr);

            if (null != socialInfo) {
                offsideLoginBean.securityQuiz = JSONObject.parseObject(socialInfo.toJSONString(), OffsideLoginBean.Quiz.class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        offsideLoginBean.hidePhone = maxSpeakResultBean.phone;
        offsideLoginBean.hideEmail = maxSpeakResultBean.email;
        offsideLoginBean.isForeignTel = maxSpeakResultBean.isForeign;
        return offsideLoginBean;
    }

    public void release() {
        // Drops the activity reference, then calls into whichever presenters exist, and finally
        // unsubscribes the pending request so a late response never reaches handleVerifyResult.
        activity = null;
        if (geeTestPresenter != null)
            geeTestPresenter.verify();

        if (sendMsgPresenter != null) {
            sendMsgPresenter.cancelVerify();
        }

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
