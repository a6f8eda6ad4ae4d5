/*
 * Verifies a login by sending a code to the account's masked phone or email and submitting that
 * code to AccountApi.remoteLogin. It takes the masked contacts, the request code and the security
 * quiz from the OffsideLoginBean. usePhone is switched in the method popup and decides which
 * sender is called, which label and button text show, and the type sent on commit. A successful
 * send starts a countdown that locks the code button. A login from the code or from
 * SafetyQuestionDialog passes the token to onLoginSuccess, and then the dialog dismisses.
 */
package user.offside;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.SsoTokenBean;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util.DensityUtils;
import app.util.ToastUtils;

import account.web.AccountWebHelper;
import app.util.KeyboardUtils;
import subscriber.SimpleSubscriber;
import ui.dialog.DialogFactory;
import ui.dialog.ProgressDialog2;
import user.session.AccountApi;

public class OffsideLoginVerifyDialog extends Dialog implements View.OnClickListener {

	public Context context;
	public ImageView closeButton;
	public TextView labelPhoneVerification, otherMethodButton;
	public EditText codeInput;
	public Button codeButton;
	public TextView commitButton;
	public CountDownTimer countDownTimer;
	/**
	 * 60,000 ms in all with a tick every 1,000 ms, so the button counts down about 60 seconds.
	 */
	public static final int COUNT_DOWN_MS = 60 * 1000;
	public static final int TICK_INTERVAL_MS = 1000;

	public OffsideLoginBean loginBean;

	public VerifyListener listener;

	/**
	 * True selects phone and false selects email; phone is the starting method.
	 */
	public boolean usePhone = true;
	/**
	 * Built on the first showMethodPopup and reused afterwards.
	 */
	public PopupWindow methodPopup;
	public TextView phoneMethodView;
	public TextView emailMethodView;

	public interface VerifyListener {
		void onLoginSuccess(SsoTokenBean tokenBean);

		void dismiss();
	}

	public OffsideLoginVerifyDialog(Context context, OffsideLoginBean bean,
			VerifyListener listener) {
		super(context, R.style.error_dialog);
		this.context = context;
		this.loginBean = bean;
		this.listener = listener;
		// initView runs in the constructor, so it depends on context and loginBean already being
		// assigned above.
		initView();
	}

	@Override
	public void dismiss() {
		// Stops the countdown so onTick no longer updates the button. The listener's dismiss fires
		// on every dismissal, including after a successful login.
		super.dismiss();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (listener != null) {
			listener.dismiss();
		}
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.close_btn) {
			KeyboardUtils.hideSoftInput(codeInput);
			// cancel() ends in dismiss(), so the timer and listener cleanup there still runs.
			cancel();

		} else if (i == R.id.btn_get_auth_code) {
			requestAuthCode();

		} else if (i == R.id.tv_phone_verification_commit) {
			if (loginBean == null)
				return;

			// Casts context to Activity; the quiz branch below also casts it to FragmentActivity,
			// so the dialog must be built with such an activity.
			final ProgressDialog2 loadingDialog = (ProgressDialog2) DialogFactory
					.showProgress(((Activity) context).getFragmentManager(),
							context.getString(R.string.m_user_phone_verification_loading),
							true);
			// The type sent to the service is "1" for phone and "2" for email; for example,
			// usePhone false sends "2".
			String type = usePhone ? "1" : "2";
			ServiceFactory
					.createService(AccountApi.class)
					.remoteLogin(ApiConfig.PASSPORT_URL, ApiConfig.APP_ID, loginBean.code,
							codeInput.getText().toString(), type, null)
					.subscribe(new SimpleSubscriber<SsoTokenBean>() {
						@Override
						public void onFailure(int code, String msg, Throwable e) {
							// On failure the loading dialog closes but this dialog stays open, so
							// the user can fix the code and submit again.
							ToastUtils.showShortToast((CharSequence) msg);
							loadingDialog.dismissAllowingStateLoss();
						}

						@Override
						public void onNext(SsoTokenBean tokenBean) {
							if (null == tokenBean)
								return;

							if (listener != null) {
								listener.onLoginSuccess(tokenBean);
							}

							// onLoginSuccess runs before dismiss, so the listener receives the
							// token before its dismiss callback.
							loadingDialog.dismissAllowingStateLoss();
							OffsideLoginVerifyDialog.this.dismiss();
						}
					});

		} else if (i == R.id.tv_other_method) {
			// If the quiz already carries a message, from the server or from an earlier onError,
			// it is shown as a toast and the quiz dialog is not opened.
			if (loginBean.securityQuiz != null
					&& !TextUtils.isEmpty(loginBean.securityQuiz.securityMsg)) {
				ToastUtils.showShortToast((CharSequence) loginBean.securityQuiz.securityMsg);
			} else {
				SafetyQuestionDialog dialog = new SafetyQuestionDialog();
				dialog.showDialog(
						((FragmentActivity) context).getSupportFragmentManager(), "other",
						loginBean, new SafetyQuestionDialog.ResultCallback() {

							@Override
							public void onTokenReceived(SsoTokenBean tokenBean) {
								if (listener != null) {
									listener.onLoginSuccess(tokenBean);
								}
								OffsideLoginVerifyDialog.this.dismiss();
							}

							@Override
							public void onError(String message) {
								// Replaces the quiz with one that holds only the message, so the
								// next tap on this button shows the toast instead of reopening the
								// quiz.
								loginBean.securityQuiz = new OffsideLoginBean.Quiz();
								loginBean.securityQuiz.securityMsg = message;
							}

							@Override
							public void onQuizReceived(OffsideLoginBean.Quiz data) {
								// Keeps the fetched quiz on the shared bean for later use.
								loginBean.securityQuiz = data;
							}

						}, 913);
			}

		} else if (i == R.id.tv_phone_verification_label) {
			showMethodPopup();

		}
	}

	/**
	 * Uses the foreign-captcha check when isForeignTel is "1" and the mainland check otherwise,
	 * and picks voice when that check returns false. For example, isForeignTel "1" with
	 * isForeignCaptcha(true) false gives true, so the button offers a voice captcha.
	 */
	private boolean shouldUseVoiceCaptcha() {
		boolean b = loginBean != null && TextUtils
				.equals("1", loginBean.isForeignTel);
		if (b)
			return !AccountWebHelper.isForeignCaptcha(true);
		else 
			return !AccountWebHelper.isMainlandCaptcha(true);
	}

	private void requestAuthCode() {
		if (loginBean == null)
			return;

		// Shared by both senders. Success starts the countdown and focuses the input; failure
		// shows a toast and starts no countdown.
		SimpleSubscriber<Object> subscriber = new SimpleSubscriber<Object>() {
			@Override
			public void onFailure(int code, String msg, Throwable e) {
				ToastUtils.showShortToast((CharSequence) msg);
			}

			@Override
			public void onNext(Object o) {
				triggerCountDown();
				codeInput.requestFocus();
			}
		};

		// Phone and email sends both identify the account by loginBean.code.
		if (usePhone) {
			ServiceFactory
					.createService(AccountApi.class)
					.sendAppPhoneCaptcha(ApiConfig.PASSPORT_URL, ApiConfig.APP_ID,
							loginBean.code)
					.subscribe(subscriber);
		} else {
			ServiceFactory
					.createService(AccountApi.class)
					.sendAppEmail(ApiConfig.PASSPORT_URL, ApiConfig.APP_ID, loginBean.code)
					.subscribe(subscriber);
		}
	}

	private void initView() {

		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View view = mInflater.inflate(R.layout.m_user_dialog_remote_login_verify, null);

		closeButton = (ImageView) view.findViewById(R.id.close_btn);
		labelPhoneVerification = (TextView) view
				.findViewById(R.id.tv_phone_verification_label);
		codeInput = (EditText) view.findViewById(R.id.et_phone_verification);
		commitButton = (TextView) view
				.findViewById(R.id.tv_phone_verification_commit);

		codeButton = (Button) view.findViewById(R.id.btn_get_auth_code);

		otherMethodButton = (TextView) view.findViewById(R.id.tv_other_method);
		// Fixed width of 295 dp, converted to pixels; the height wraps the content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				DensityUtils.dpToPx(295.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		getWindow().setContentView(view, params);

		// Outside touches are ignored, but the back key still cancels the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(true);

		if (loginBean != null) {
			labelPhoneVerification.setText(context.getString(R.string.m_user_dlg_content2_offside_login_verify,
							loginBean.hidePhone));

			// The other-method button is made visible when the quiz has content or a message.
			// Otherwise it keeps the visibility set in the layout, although its click listener is
			// attached either way.
			if (loginBean.securityQuiz != null
					&& loginBean.securityQuiz.quizContent != null
					&& loginBean.securityQuiz.quizContent.size() > 0) {
				otherMethodButton.setVisibility(View.VISIBLE);
			} else if (loginBean.securityQuiz != null
					&& !TextUtils.isEmpty(loginBean.securityQuiz.securityMsg)) {
				otherMethodButton.setVisibility(View.VISIBLE);
			}

			otherMethodButton.setOnClickListener(this);

			// Switching methods is offered only when a masked email exists. setBounds is needed
			// because setCompoundDrawables draws with the drawable's existing bounds.
			if (!TextUtils.isEmpty(loginBean.hideEmail)) {
				labelPhoneVerification.setOnClickListener(this);
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.icon_down_arrow);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				labelPhoneVerification.setCompoundDrawables(null, null,
						drawable, null);
			}
		}

		codeButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// setFlags replaces every paint flag with the underline flag, so anti-aliasing has to be
		// turned back on by the next line.
		otherMethodButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		otherMethodButton.getPaint().setAntiAlias(true); // 抗锯齿

		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Commit is enabled only while the input has text; until the first edit, the
				// button keeps the state set in the layout.
				if (s != null && s.toString().length() > 0) {
					commitButton.setEnabled(true);

					commitButton.setBackgroundResource(R.drawable.bg_orange_radius);
				} else {
					commitButton.setEnabled(false);
					commitButton.setBackgroundResource(R.drawable.userlogin_bg_ddd_6);
				}
			}
		});

		// Sets the first button text for phone mode, which is the starting method.
		boolean b = shouldUseVoiceCaptcha();
		if (b) {
			codeButton.setText(context.getResources().getString(R.string.m_user_get_voice_captcha));
		} else {
			codeButton.setText(context.getResources().getString(R.string.m_user_get_msg_captcha));
		}
	}

	private void triggerCountDown() {
		// Each successful send creates and starts a fresh timer and stores it for dismiss to
		// cancel.
		countDownTimer = new CountDownTimer(COUNT_DOWN_MS, TICK_INTERVAL_MS) {
			@Override
			public void onTick(long millisUntilFinished) {
				codeButton.setEnabled(false);
				codeButton.setBackgroundResource(R.drawable.userlogin_voice_txt_bg);
				// Integer division gives whole seconds; for example, 59,500 ms left shows 59.
				String result = String.format(
						context.getResources().getString(R.string.m_user_dlg_count_down_offside_login_verify),
						millisUntilFinished / 1000);
				codeButton.setText(result);
			}

			@Override
			public void onFinish() {
				// Unlocks the button and restores its normal look once the countdown ends.
				codeButton.setEnabled(true);
				codeButton.setBackgroundResource(R.drawable.userlogin_send_yuwan_btn_bg);
				codeButton.setText(context.getResources().getString(R.string.m_user_to_obtain));
			}
		};
		countDownTimer.start();
	}

	public void showMethodPopup() {
		if (methodPopup == null) {
			View contentView = getLayoutInflater().inflate(
					R.layout.popup_window_method, null);

			this.phoneMethodView = (TextView) contentView.findViewById(R.id.tv_phone);
			this.emailMethodView = (TextView) contentView.findViewById(R.id.tv_mail);
			// The popup is as wide as the label it drops below, and it is created focusable.
			methodPopup = new PopupWindow(contentView, labelPhoneVerification.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			methodPopup.setBackgroundDrawable(new BitmapDrawable());

			phoneMethodView.setText(context.getString(
							R.string.m_user_dlg_content2_offside_login_verify,
							loginBean.hidePhone));
			emailMethodView.setText(context
					.getString(R.string.m_user_dlg_content3_offside_login_verify,
							loginBean.hideEmail));
			phoneMethodView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					usePhone = true;
					refreshMethodView();
					methodPopup.dismiss();
				}
			});

			emailMethodView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					usePhone = false;
					refreshMethodView();
					methodPopup.dismiss();
				}
			});
		}

		// Runs on every open so the selection marks match the current usePhone.
		refreshMethodView();

		methodPopup.showAsDropDown(labelPhoneVerification);
	}

	/**
	 * Keeps the popup selection, the label and the code-button text in step with usePhone. It
	 * needs the popup views, so it only works after showMethodPopup has created them.
	 */
	public void refreshMethodView() {
		if (usePhone) {
			phoneMethodView.setSelected(true);
			emailMethodView.setSelected(false);
			labelPhoneVerification.setText(context.getString(R.string.m_user_dlg_content2_offside_login_verify,
							loginBean.hidePhone));
			boolean b = shouldUseVoiceCaptcha();
			if (b) {
				codeButton.setText(context.getResources().getString(R.string.m_user_get_voice_captcha));
			} else {
				codeButton.setText(context.getResources().getString(R.string.m_user_get_msg_captcha));
			}
		} else {
			phoneMethodView.setSelected(false);
			emailMethodView.setSelected(true);
			labelPhoneVerification.setText(context.getString(
							R.string.m_user_dlg_content3_offside_login_verify,
							loginBean.hideEmail));
			// Email mode always shows the email-captcha text, with no voice check.
			codeButton.setText(context.getResources().getString(R.string.m_user_get_email_captcha));
		}
	}

}
