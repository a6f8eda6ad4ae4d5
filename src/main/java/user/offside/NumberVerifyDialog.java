/*
 * Shows a non-cancelable dialog with a captcha image and four input fields, and passes the entered
 * code to a NumberVerifyListener. Open it with showNumberVerify, so that verifyBean and listener
 * are set before the view is built. onAfterViewReady then binds the views, draws the image through
 * onInvisible and wires the field listeners through onVisible. The refresh button fetches a new
 * image with the bean's code_token and redraws it from the same bean.
 */
package user.offside;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.ui.BaseLazyFragment;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util.DensityUtils;
import app.util.ToastUtils;

import com.evmeto.module.user.R;
import com.evmeto.module.user.binder.model.VerifyCheckBean;

import androidx.fragment.app.FragmentManager;

import subscriber.ApiSubscriber;

import user.session.AccountApi;

public class NumberVerifyDialog extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Filled in onAfterViewReady; every listener and onClick expect all four entries to be
     * non-null.
     */
    public EditText[] codeInputs = new EditText[4];
    public VerifyCheckBean verifyBean;
    public NumberVerifyListener listener;
    public ImageView captchaImage;
    /**
     * Set to true while a refresh request is in flight and back to false on either outcome.
     */
    public boolean requesting = false;

    @Override
    public void onAfterViewReady() {
        super.onAfterViewReady();

        captchaImage = (ImageView) rootView.findViewById(R.id.iv_number_verify_img);
        rootView.findViewById(R.id.ll_number_verify_refresh).setOnClickListener(this);
        codeInputs[0] = (EditText) rootView.findViewById(R.id.et_number_verify_input1);
        codeInputs[1] = (EditText) rootView.findViewById(R.id.et_number_verify_input2);
        codeInputs[2] = (EditText) rootView.findViewById(R.id.et_number_verify_input3);
        codeInputs[3] = (EditText) rootView.findViewById(R.id.et_number_verify_input4);
        rootView.findViewById(R.id.tv_number_verify_ok).setOnClickListener(this);
        rootView.findViewById(R.id.tv_number_verify_cancel).setOnClickListener(this);
        // The image is drawn only after captchaImage is bound. The listeners are added only after
        // all four fields are found, because each listener reaches its neighbouring entries.
        onInvisible();
        onVisible();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back presses and outside taps do not dismiss it; only the OK and
        // cancel buttons do.
        setStyle(STYLE_NORMAL, R.style.error_dialog);
        setCancelable(false);
    }

    public void showNumberVerify(FragmentManager manager, String tag, VerifyCheckBean checkBean, NumberVerifyListener listener) {
        // Stored before show so they are in place when the view is built.
        this.verifyBean = checkBean;
        this.listener = listener;
        super.show(manager, tag);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is fixed at 272 dp converted to pixels; height follows the content.
        layoutParams.width = DensityUtils.dp2px(272.0f);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateRootView(inflater, container, null, R.layout.login_m_user_dialog_number_verify);
        return rootView;
    }

    /**
     * Decodes the base64 image in num_code_data. Any exception, such as invalid base64 or a
     * missing num_code_data, is printed and leaves the current image. If the bytes are not a
     * decodable image, decodeByteArray returns null and the image view is cleared.
     */
    private void onInvisible() {
        if (verifyBean != null) {
            try {
                byte[] decode = Base64.decode(verifyBean.num_code_data.base64_data, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                captchaImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a text watcher, a key listener and a focus listener to each field. index is captured
     * per field so each listener knows its neighbours.
     */
    private void onVisible() {
        for (int i = 0; i < codeInputs.length; i++) {
            final int index = i;
            codeInputs[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Moves focus forward once a field holds exactly one character; the last
                    // field, index 3, keeps focus.
                    if (s.length() == 1 && index < codeInputs.length - 1) {
                        codeInputs[index + 1].requestFocus();
                    }
                }
            });
            codeInputs[i].setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Delete on an empty field moves focus back and consumes the key. On a
                    // non-empty field the key is left to the EditText to delete normally. The
                    // first field never moves back.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (((EditText) v).getText().length() == 0 && index > 0) {
                            codeInputs[index - 1].requestFocus();
                            return true;
                        }
                    }
                    return false;
                }
            });
            codeInputs[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The focused field gets the focus background and the others the normal
                        // one.
                        codeInputs[index].setBackgroundResource(R.drawable.login_m_user_dialog_number_et_bg_focus);
                    } else {
                        codeInputs[index].setBackgroundResource(R.drawable.login_m_user_dialog_number_et_bg);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_number_verify_refresh) {
            getSafeTitle();
        } else if (id == R.id.tv_number_verify_cancel) {
            // Cancel notifies the listener before dismissing; onDismiss is called only from here.
            if (listener != null) {
                listener.onDismiss();
            }
            dismiss();
        } else if (id == R.id.tv_number_verify_ok) {
            // Any empty field stops this silently and leaves the dialog open. Example: fields "4",
            // "7", "1" and "9" produce "4719" for onVerified.
            StringBuilder builder = new StringBuilder();
            for (EditText codeInput : codeInputs) {
                String s = codeInput.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                builder.append(s);
            }
            if (listener != null) {
                listener.onVerified(builder.toString());
            }
            dismiss();
        }
    }

    private void getSafeTitle() {
        // Without a bean or a code token no request is made.
        if (verifyBean == null || TextUtils.isEmpty(verifyBean.code_token)) {
            return;
        }
        requesting = true;
        ServiceFactory.createService(AccountApi.class).getPassportCode(ApiConfig.PASSPORT_OAUTH_URL, verifyBean.code_token)
                .subscribe(new ApiSubscriber<VerifyCheckBean>() {
                    @Override
                    public void onError(int errorCode, String message, String extra) {
                        // The server message is shown as a toast, and the current image and fields
                        // stay as they are.
                        ToastUtils.showShortToast(message);
                        requesting = false;
                    }

                    @Override
                    public void onNext(VerifyCheckBean response) {
                        // On success the new image replaces the old one in verifyBean, all fields
                        // are cleared and focus returns to the first field. A response without
                        // num_code_data only shows a fixed toast and keeps the old image.
                        if (response != null && response.num_code_data != null) {
                            verifyBean.num_code_data = response.num_code_data;
                            onInvisible();
                            for (EditText codeInput : codeInputs) {
                                codeInput.setText("");
                            }
                            codeInputs[0].requestFocus();
                        } else {
                            ToastUtils.showShortToast("验证码获取失败，请稍后再试");
                        }
                        requesting = false;
                    }
                });
    }

    public interface NumberVerifyListener {

        void onVerified(String code);

        void onDismiss();
    }
}
