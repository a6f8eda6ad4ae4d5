/*
 * Shows a dialog fragment listing the questions of loginBean.securityQuiz, collects one answer per
 * question and submits them. TYPE_SAFETY_VERIFY posts them to remoteLogin on the SSO host and
 * passes back an SsoTokenBean. Any other type posts them to verifyAccountCode with bizToken and
 * device info and passes back null. Callers must use showWithType or showWithToken so the fields
 * are set before onContentCreated reads them. Error 50002 reports the failure through
 * VerifyListener and closes; other errors fetch a new quiz, store it in the shared bean, notify
 * the listener and rebuild the questions.
 */
package com.evmeto.module.user.login;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dyrouter.api.DYRouter;
import app.util.ToastUtils;
import com.evmeto.module.base.SoraDialogFragment;
import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.user.ApiUser;
import com.evmeto.module.user.R;
import com.evmeto.module.user.UserInfoManager;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.lib.ui.dialog2.DialogUtil;
import tv.douyu.lib.ui.dialog2.ProgressDialog;

public class SafetyDialogOtherFragment extends SoraDialogFragment implements View.OnClickListener {
    /**
     * Only TYPE_OFFSIDE_VERIFY changes the title, and any value other than TYPE_SAFETY_VERIFY
     * takes the verifyAccountCode path.
     */
    public static final int TYPE_SAFETY_VERIFY = 913;
    public static final int TYPE_OFFSIDE_VERIFY = 682;
    private LinearLayout questionContainer;
    private OffsideLoginBean loginBean;
    private VerifyListener verifyListener;
    /**
     * Compared as a string against the numeric errorCode, e.g. 50002 becomes "50002".
     */
    private static final String ERROR_CODE_QUIZ_WRONG = "50002";
    private int verifyType;
    /**
     * Set only by showWithToken; it stays null when the fragment is shown through showWithType.
     */
    private String bizToken;
    private ScrollView scrollView;

    /**
     * Stores the bean, listener and type, then shows the fragment, so they are in place before the
     * content is built.
     */
    public void showWithType(FragmentManager fragmentManager, String tag, OffsideLoginBean loginBean, VerifyListener verifyListener, int verifyType) {
        this.loginBean = loginBean;
        this.verifyListener = verifyListener;
        this.verifyType = verifyType;
        super.show(fragmentManager, tag);
    }

    public void showWithToken(FragmentManager fragmentManager, String tag, OffsideLoginBean loginBean, VerifyListener verifyListener, String bizToken, int verifyType) {
        this.loginBean = loginBean;
        this.verifyListener = verifyListener;
        this.bizToken = bizToken;
        this.verifyType = verifyType;
        super.show(fragmentManager, tag);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.error_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the layout into rootView, which is the view returned to the framework.
        createContentView(inflater, container, null, R.layout.dialog_safety_other);
        return rootView;
    }

    @Override
    protected void onContentCreated() {
        super.onContentCreated();
        questionContainer = (LinearLayout) rootView.findViewById(R.id.ll_question);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        TextView titleText = (TextView) rootView.findViewById(R.id.tv_title);
        // For any other type the title keeps the layout's text.
        if (verifyType == TYPE_OFFSIDE_VERIFY) {
            titleText.setText(getString(R.string.m_user_dlg_title_offside_safety_verify));
        }
        rootView.findViewById(R.id.btn_next).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        onInvisibleToUser();
    }

    /**
     * Clears the list and adds one SafetyQuestionView per quiz item, numbered "1.", "2." and so
     * on. It then scrolls to the top, so a replacement quiz starts at its first question. It runs
     * both at creation and after a new quiz arrives.
     */
    private void onInvisibleToUser() {
        questionContainer.removeAllViews();
        if (loginBean != null && loginBean.securityQuiz != null && loginBean.securityQuiz.quizContent != null) {
            for (int i = 0; i < loginBean.securityQuiz.quizContent.size(); i++) {
                questionContainer.addView(new SafetyQuestionView(getActivity(), loginBean.securityQuiz.quizContent.get(i), "" + (i + 1) + "."));
            }
        }
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            List<String> answerIdList = new ArrayList<>();
            // Every child is assumed to be a SafetyQuestionView; an answer of "-1" means
            // unanswered and stops the submit.
            for (int i = 0; i < questionContainer.getChildCount(); i++) {
                SafetyQuestionView questionView = (SafetyQuestionView) questionContainer.getChildAt(i);
                if (TextUtils.equals(questionView.getAnswer().answer, "-1")) {
                    ToastUtils.showToast("请完成所有问题之后再提交");
                    return;
                }
                answerIdList.add(JSON.toJSONString(questionView.getAnswer()));
            }
            // List.toString joins the JSON strings as "[x, y]", e.g. two answers give "[{...},
            // {...}]".
            submitAnswers(answerIdList.toString());
        } else if (v.getId() == R.id.iv_close || v.getId() == R.id.btn_close) {
            dismiss();
        }
    }

    /**
     * 提交答案
     */
    private void submitAnswers(String answerId) {
        // The progress dialog is dismissed in onCompleted or handleError of each subscriber.
        final ProgressDialog alertDialog = (ProgressDialog) DialogUtil.showProgressDialog(getActivity().getFragmentManager(), getString(R.string.m_user_phone_verification_loading), true);
        if (verifyType == TYPE_SAFETY_VERIFY) {
            // Uses loginBean.code, the quiz id and type "3"; both loginBean and its securityQuiz
            // must be non-null here.
            ServiceGenerator.create(ApiUser.class).remoteLogin(DYHostAPI.ssoHost, DYHostAPI.defaultChannelId, loginBean.code, answerId, "3", loginBean.securityQuiz.quizId).subscribe(new APISubscriber<SsoTokenBean>() {
                @Override
                protected void handleError(int errorCode, String message, Throwable t) {
                    alertDialog.dismiss();
                    ToastUtils.showToast(message);
                    // Any error other than a wrong answer replaces the quiz and keeps the dialog
                    // open for another try.
                    if (!TextUtils.equals(String.valueOf(errorCode), ERROR_CODE_QUIZ_WRONG)) {
                        getTitleOrEmpty();
                    } else {//答案提交错误回传给调用方
                        if (verifyListener != null) {
                            verifyListener.onVerifyFailed(message);
                        }
                        dismiss();
                    }
                }

                @Override
                public void onNext(SsoTokenBean ssoTokenBean) {
                    handleSuccess(ssoTokenBean);
                }

                public void handleSuccess(SsoTokenBean ssoTokenBean) {
                    // A null token triggers no callback and does not close the dialog; the
                    // progress dialog still closes in onCompleted.
                    if (ssoTokenBean == null) {
                        return;
                    }
                    if (verifyListener != null) {
                        verifyListener.onVerifySuccess(ssoTokenBean);
                    }
                    dismiss();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    alertDialog.dismiss();
                }
            });
        } else {
            // Device info comes from the live module provider found through DYRouter.
            IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
            String content = liveProvider.getDeviceInfo(getContext());
            ServiceGenerator.create(ApiUser.class).verifyAccountCode(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken(), bizToken, answerId, "3", loginBean.securityQuiz.quizId, content).subscribe(new APISubscriber<String>() {
                @Override
                protected void handleError(int errorCode, String message, Throwable t) {
                    alertDialog.dismiss();
                    ToastUtils.showToast(message);
                    if (!TextUtils.equals(String.valueOf(errorCode), ERROR_CODE_QUIZ_WRONG)) {
                        getTitleOrEmpty();
                    } else {//答案提交错误回传给调用方
                        if (verifyListener != null) {
                            verifyListener.onVerifyFailed(message);
                        }
                        dismiss();
                    }
                }

                @Override
                public void onNext(String s) {
                    handleSuccess(s);
                }

                public void handleSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        ToastUtils.showToast(result);
                    }
                    if (verifyListener != null) {
                        // This path has no token, so success reports null.
                        verifyListener.onVerifySuccess(null);
                    }
                    dismiss();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    alertDialog.dismiss();
                }
            });
        }

    }

    /**
     * 答案错误，重新回传一道题
     */
    private void getTitleOrEmpty() {
        // One subscriber serves both endpoints. It overwrites loginBean.securityQuiz, notifies the
        // listener so the caller's copy matches, and rebuilds the question views.
        APISubscriber<OffsideLoginBean.Quiz> stringAPISubscriber = new APISubscriber<OffsideLoginBean.Quiz>() {
            @Override
            protected void handleError(int errorCode, String message, Throwable t) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onNext(OffsideLoginBean.Quiz quiz) {
                handleQuiz(quiz);
            }

            public void handleQuiz(OffsideLoginBean.Quiz quiz) {
                if (loginBean != null) {
                    loginBean.securityQuiz = quiz;
                    if (verifyListener != null) {
                        verifyListener.onQuizUpdated(quiz);
                    }
                    onInvisibleToUser();
                }
            }
        };
        // The quiz endpoint follows the same type split as submitAnswers.
        if (verifyType == TYPE_SAFETY_VERIFY) {
            ServiceGenerator.create(ApiUser.class).getSecurityQuiz(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken()).subscribe(stringAPISubscriber);
        } else {
            ServiceGenerator.create(ApiUser.class).getAccountSecurityQuiz(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken()).subscribe(stringAPISubscriber);
        }
    }

    /**
     * Returns "1" for TYPE_SAFETY_VERIFY and "2" for any other type.
     */
    String onVisibleToUser() {
        if (verifyType == TYPE_SAFETY_VERIFY) {
            return "1";
        }
        return "2";
    }

    /**
     * onVerifySuccess gets a token only on the TYPE_SAFETY_VERIFY path. onVerifyFailed carries the
     * wrong-answer message, and onQuizUpdated carries each replacement quiz.
     */
    public interface VerifyListener {
        void onVerifySuccess(SsoTokenBean ssoTokenBean);

        void onVerifyFailed(String msg);

        void onQuizUpdated(OffsideLoginBean.Quiz quiz);
    }
}
