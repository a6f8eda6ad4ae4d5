/*
 * Shows a login dialog and forwards each button press to the LoginListener given through
 * setListener; with no listener set, clicks do nothing. The layout depends on screen orientation.
 * The close button and the back key call onCancel, then dismiss. Both dismiss() and the close path
 * go through dismissDialog, which clears the shown flag and then calls onDismiss. showDialog uses
 * the shown flag to avoid showing twice, and it logs an IllegalStateException instead of throwing
 * it.
 */
package user.offside;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.module.user.R;
import com.evmeto.module.user.login.controller.ThirdLoginProcessor;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.logger.AppLog;
import app.util.ClickUtils;
import app.util.ScreenUtils;

import shareutil.ShareUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 登陆弹框
 */

public class LoginDialogFragment extends DialogFragment {

	/**
	 * Callbacks the dialog raises. onResume is forwarded from the fragment's own onResume.
	 */
	public interface LoginListener {
		void onRegisterClicked();

		void onThirdPartyLogin(ThirdLoginProcessor.ThirdParty party);

		void onDouyuLoginClicked();

		void onCancel();

		void onDismiss();

		void onResume();
	}

	public LoginListener listener;
	/**
	 * Set to true by showDialog only after show succeeds, and cleared by dismissDialog.
	 */
	public boolean shown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//判断是否是横屏，加载不同的布局文件
		if (ScreenUtils.isLandscape()) {
			return inflater.inflate(R.layout.m_user_dialog_login_horizontal_new, container);
		} else {
			return inflater.inflate(R.layout.m_user_dialog_login_new, container);
		}
		
	}
	
	@Override
	public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		
		// Forces both sections visible, whatever the inflated layout declares.
		root.findViewById(R.id.fast_login_layout).setVisibility(View.VISIBLE);
		root.findViewById(R.id.login_ll).setVisibility(View.VISIBLE);
		// 斗鱼登陆
		root.findViewById(R.id.douyu_login_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onDouyuLoginClicked();
						}
					}
				});

		// 斗鱼注册
		root.findViewById(R.id.register_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onRegisterClicked();
						}
					}
				});

		// 关闭按钮
		root.findViewById(R.id.close_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onCloseClicked(LoginDialogFragment.this);
					}
				});

		// 微信登陆
		root.findViewById(R.id.wechat_login_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Debounces rapid taps so one third-party login is not started twice.
						if (ClickUtils.isFastClick()) {
							return;
						}

						if (listener != null) {
							listener.onThirdPartyLogin(ThirdLoginProcessor.ThirdParty.WEIXIN);
						}
					}
				});

		// 微博登陆
		root.findViewById(R.id.weibo_login_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Weibo is first checked with ShareUtils.isLoginAvailable for SINA. If
						// that reports false, the tap is ignored before the debounce check runs.
						if (!ShareUtils.isLoginAvailable(getActivity(),
								SHARE_MEDIA.SINA)) {
							return;
						}

						if (ClickUtils.isFastClick()) {
							return;
						}

						if (listener != null) {
							listener.onThirdPartyLogin(ThirdLoginProcessor.ThirdParty.WEIBO);
						}
					}
				});

		// QQ登陆
		root.findViewById(R.id.qq_login_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (ClickUtils.isFastClick()) {
							return;
						}

						if (listener != null) {
							listener.onThirdPartyLogin(ThirdLoginProcessor.ThirdParty.QQ);
						}
					}
				});

		// Makes the back key act like the close button, with onCancel before the dismiss.
		// Returning true consumes the key, so the dialog's default back-key handling does not also
		// run.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {

					onCloseClicked(LoginDialogFragment.this);

					return true;
				}

				return false;
			}
		});
	}

	public static void onCloseClicked(LoginDialogFragment dialog) {

		dialog.cancelAndDismiss();

	}

	private void cancelAndDismiss() {

		if (this.listener != null) {
			this.listener.onCancel();
		}

		// Runs after onCancel, so listeners always see onCancel before onDismiss on this path.
		dismissDialog();
	}

	public void dismissDialog() {
		super.dismiss();
		// Cleared after the fragment dismisses, so a later showDialog call can show it again.
		shown = false;
		
		if (listener != null) {
			listener.onDismiss();
		}

	}

	/**
	 * Routes outside dismiss() calls through dismissDialog, so the shown flag and onDismiss stay
	 * in step.
	 */
	@Override
	public void dismiss() {
		dismissDialog();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new Dialog(getActivity(),
				R.style.m_user_style_login_dialog);

		// requestFeature has to be called before any content is set on the window, which is why it
		// runs here while the dialog is created.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// Touches outside the dialog do not close it; only the close button and the back key do.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (listener != null) {
			listener.onResume();
		}
	}

	public boolean isShown() {
		return shown;
	}

	public void showDialog(FragmentManager fragmentManager, String tag) {
		// The shown check stops a second show while the dialog is already up.
		try {
            if (!shown) {
                super.show(fragmentManager, tag);
	            shown = true;
            }
        } catch (IllegalStateException e) {
			// show can throw IllegalStateException, for example after the activity has saved its
			// state. Here it is logged, and shown stays false so a later call can retry.
			AppLog.logErrorDefault("登陆框弹出失败");
			e.printStackTrace();
		}
	}

	public static final String SUBSCRIBE_TAG = "Subscribe";
	public static final String FOLLOWING_TAG = "Following";

	/**
	 * LoginDialog 必调用函数，否则回调失效
	 */
	public void setListener(LoginListener loginListener) {
		this.listener = loginListener;
	}
	
}
