/*
 * Shows the questions from loginBean.securityQuiz as numbered SafetyQuestionView rows, collects
 * their answers and submits them. Callers must use showDialog or showDialogWithChannel so the
 * bean, callback and mode are set before the view is built. Mode picks the endpoints: MODE_PHONE
 * uses loginBean.code with remoteLogin and securityQuiz, any other mode uses the session token
 * with verifyBlackCode and securityQuizVerify. A failed submit reloads a new quiz and re-renders
 * it unless the code is ERROR_CODE_RETRY, which reports onError and closes.
 */
package user.offside;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.BaseLazyFragment;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.module.user.login.SafetyQuestionView;

import user.session.UserManager;

import app.util.ToastUtils;

import app.logger.AppLog;

import androidx.fragment.app.FragmentManager;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import user.session.AccountApi;

import ui.dialog.DialogFactory;
import ui.dialog.ProgressDialog2;

import network.SimpleSubscriber;

import java.util.ArrayList;

public class SafetyQuestionDialog extends BaseLazyFragment implements View.OnClickListener {

	public OffsideLoginBean loginBean;

	public LinearLayout questionLayout;

	public ScrollView scrollView;

	public ResultCallback callback;

	/**
	 * Only set by showDialogWithChannel and only sent in the non-phone submit.
	 */
	public String verifyChannel;

	/**
	 * Set by the show methods; MODE_PHONE takes the code-based endpoints and any other value the
	 * token-based ones.
	 */
	public int mode;

	public static final int MODE_PHONE = 913;

	public static final int MODE_SAFETY = 682;

	/**
	 * Compared as text with the failure code, so 50002 matches and leads to onError and dismiss,
	 * while any other code fetches a new quiz.
	 */
	public static final String ERROR_CODE_RETRY = "50002";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(0, R.style.error_dialog);
	}

	@Override
	public String getPageName() {
		return null;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflateRootView(inflater, container, null, R.layout.dialog_safety_other);
		return rootView;
	}

	@Override
	public void onAfterViewReady() {
		super.onAfterViewReady();
		questionLayout = rootView.findViewById(R.id.ll_question);
		scrollView = rootView.findViewById(R.id.scroll_view);
		TextView titleTv = rootView.findViewById(R.id.tv_title);
		// Only MODE_SAFETY changes the title; other modes keep the layout's title.
		if (mode == MODE_SAFETY) {
			titleTv.setText(getString(R.string.m_user_dlg_title_offside_safety_verify));
		}

		rootView.findViewById(R.id.btn_next).setOnClickListener(this);
		rootView.findViewById(R.id.iv_close).setOnClickListener(this);
		rootView.findViewById(R.id.btn_close).setOnClickListener(this);
		onVisible();
	}

	public String getSafeTitle() {
		// "1" for MODE_PHONE and "2" for every other mode.
		return mode == MODE_PHONE ? "1" : "2";
	}

	private void onVisible() {
		// Rows are rebuilt from scratch each time; a null or empty quiz leaves the list empty, and
		// rows are numbered "1.", "2." and so on.
		questionLayout.removeAllViews();
		if (loginBean != null && loginBean.securityQuiz != null && loginBean.securityQuiz.quizContent != null) {
			for (int i = 0; i < loginBean.securityQuiz.quizContent.size(); i++) {
				OffsideLoginBean.QuizContent content = loginBean.securityQuiz.quizContent.get(i);
				SafetyQuestionView safetyQuestionView = new SafetyQuestionView(getActivity(), content, (i + 1) + ".");
				questionLayout.addView(safetyQuestionView);
			}
		}
		scrollView.smoothScrollTo(0, 0);
	}

	private void onInvisible() {
		// Fetches a fresh quiz; on success it stores the quiz in the bean, tells the callback and
		// re-renders, and does nothing if the bean is null.
		SimpleSubscriber securityQuizcb = new SimpleSubscriber<OffsideLoginBean.Quiz>() {
			@Override
			public void onNext(OffsideLoginBean.Quiz securityQuiz) {
				if (loginBean != null) {
					loginBean.securityQuiz = securityQuiz;
					if (callback != null) {
						callback.onQuizReceived(securityQuiz);
					}
					onVisible();
				}
			}

			@Override
			public void onFailure(int code, String message, Throwable d) {
				ToastUtils.showShortToast(message);
			}
		};
		if (mode == MODE_PHONE) {
			ServiceFactory.createService(AccountApi.class).securityQuiz(ApiConfig.API_URL, loginBean.code).subscribe(securityQuizcb);
		} else {
			ServiceFactory.createService(AccountApi.class).securityQuizVerify(ApiConfig.API_URL, UserManager.getInstance().getToken()).subscribe(securityQuizcb);
		}

	}

	/**
	 * Expects loginBean and its securityQuiz to be non-null. The progress dialog closes in
	 * onCompleted or onFailure.
	 */
	private void submitAnswers(String answers) {
		// Shown before the request; onFailure or onCompleted closes it.
		final ProgressDialog2 progressDialog2 = (ProgressDialog2) DialogFactory.showProgress(
				getActivity().getFragmentManager(),
				getString(R.string.m_user_phone_verification_loading), true);
		if (mode == MODE_PHONE) {
			ServiceFactory.createService(AccountApi.class).remoteLogin(
					ApiConfig.PASSPORT_URL,
					ApiConfig.APP_ID,
					loginBean.code, answers, "3",
					loginBean.securityQuiz.quizId)
					.subscribe(new SimpleSubscriber<SsoTokenBean>() {
						@Override
						public void onNext(SsoTokenBean tokenBean) {
							// A null token skips the callback and dismiss, leaving the questions
							// open.
							if (tokenBean == null) {
								return;
							}

							if (callback != null) {
								callback.onTokenReceived(tokenBean);
							}
							dismiss();
						}

						@Override
						public void onFailure(int code, String message, Throwable d) {
							progressDialog2.dismiss();
							ToastUtils.showShortToast(message);
							if (!TextUtils.equals(String.valueOf(code), ERROR_CODE_RETRY)) {
								onInvisible();
							} else {
								if (callback != null) {
									callback.onError(message);
								}
								dismiss();
							}
						}

						@Override
						public void onCompleted() {
							super.onCompleted();
							progressDialog2.dismiss();
						}
					});
		} else {
			String liveStatus = DYRouter.getInstance().navigation(IModuleLiveProvider.class).getLiveStatus(getContext());
			ServiceFactory.createService(AccountApi.class).verifyBlackCode(ApiConfig.API_URL,
					UserManager.getInstance().getToken(),
					verifyChannel,
					answers, "3",
					loginBean.securityQuiz.quizId,
					liveStatus)
					.subscribe(new SimpleSubscriber<String>() {
						@Override
						public void onNext(String tokenBean) {
							// A non-empty server message is shown; this mode yields no token, so
							// the callback gets null.
							if (!TextUtils.isEmpty(tokenBean))
								ToastUtils.showShortToast(tokenBean);
							if (callback != null) {
								callback.onTokenReceived(null);
							}
							dismiss();
						}

						@Override
						public void onFailure(int code, String message, Throwable d) {
							progressDialog2.dismiss();
							ToastUtils.showShortToast(message);
							if (!TextUtils.equals(String.valueOf(code), ERROR_CODE_RETRY)) {
								onInvisible();
							} else {
								if (callback != null) {
									callback.onError(message);
								}
								dismiss();
							}
						}

						@Override
						public void onCompleted() {
							super.onCompleted();
							progressDialog2.dismiss();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			ArrayList<String> arrayList = new ArrayList<>();
			// Answers are collected in row order; any answer equal to "-1" stops with a toast and
			// sends nothing.
			for (int i = 0; i < questionLayout.getChildCount(); i++) {
				SafetyQuestionView questionView = (SafetyQuestionView) questionLayout.getChildAt(i);
				if (TextUtils.equals(questionView.getAnswer().answer, "-1")) {
					ToastUtils.showShortToast("请完成所有问题之后再提交");
					return;
				}
				arrayList.add(JSON.toJSONString(questionView.getAnswer()));
			}
			AppLog.d("devuser-", arrayList);
			// List toString joins the JSON entries, so two answers become "[{…}, {…}]" with ", "
			// between them.
			submitAnswers(arrayList.toString());
		} else if (v.getId() == R.id.iv_close || v.getId() == R.id.btn_close) {
			dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Stores the bean, callback and mode before showing, leaving verifyChannel unchanged.
	 */
	public void showDialog(FragmentManager manager, String tag, OffsideLoginBean loginBean,
						   ResultCallback callback, int mode) {
		this.loginBean = loginBean;
		this.callback = callback;
		this.mode = mode;
		super.show(manager, tag);
	}

	public void showDialogWithChannel(FragmentManager manager, String tag, OffsideLoginBean loginBean,
									  ResultCallback callback, String verifyChannel, int mode) {
		this.loginBean = loginBean;
		this.callback = callback;
		this.verifyChannel = verifyChannel;
		this.mode = mode;
		super.show(manager, tag);
	}

	/**
	 * Reports the outcome: a token, or null in the non-phone mode, on success; the message on a
	 * final error; and each newly loaded quiz.
	 */
	public interface ResultCallback {
		void onTokenReceived(SsoTokenBean tokenBean);

		void onError(String errorMsg);

		void onQuizReceived(OffsideLoginBean.Quiz quiz);
	}
}
