/*
 * Lets the signed-in user change their nickname, either directly for third-party-registered
 * accounts or after entering an SMS or voice verification code. On create it binds views, wires
 * listeners and fetches the rename price. The price response fills the tip texts and sets the
 * shared fields costGold, isEnoughPay, renameCardCount and useRenameCard, which the rename-card
 * checkbox and its row then toggle together with the shown cost. Code requests and commits each
 * check network and input first, send useRenameCard, and route server errors through
 * showErrorByCode. A successful rename re-fetches member info, saves it, returns RESULT_OK and
 * finishes the page.
 */
package com.evmeto.module.user.info.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.ModifyNicknameCostBean;
import com.evmeto.module.user.bean.UserBean;

import user.session.AccountApi;
import user.session.UserManager;

import app.util.ClickUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

import richtext.SpanBuilder;

import mobilebind.MobileBindDialog;
import mobilebind.NickNameVerifier;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import rxutil.SimpleSubscriber;

/**
 * 修改昵称
 */
public class ModifyNickNameActivity extends SoraActivity implements View.OnClickListener {

    public static final int ENOUGH_PAY_YES = 1;
    public static final int MAX_NICKNAME_LENGTH = 50;
    public static final int NICKNAME_CHANGE_CARD_MAX = 500;
    public static final int MILLIS_PER_SECOND = 1000;
    /**
     * 60 * 1000 = 60000 ms, so after a code is sent the code button stays disabled for one minute
     * while the countdown ticks once per second.
     */
    public static final int AUTH_CODE_COUNTDOWN_MS = 60 * MILLIS_PER_SECOND;
    /**
     * Codes 110001 through 110009 inclusive, together with the insufficient-balance code, make
     * showErrorByCode show the server's message as given.
     */
    public static final int ERROR_CODE_RANGE_START = 110001;
    public static final int ERROR_CODE_RANGE_END = 110009;
    public static final int ERROR_CODE_INVALID_NICKNAME = 110013;
    public static final int ERROR_CODE_NICKNAME_TAKEN = 110014;
    public static final int ERROR_CODE_RENAME_LIMIT = 112017;
    public static final int ERROR_CODE_INSUFFICIENT_BALANCE = 119001;
    @BindView(R.id.et_nick_name)
    public EditText etNickName;
    @BindView(R.id.btn_commit)
    public Button btnCommit;
    @BindView(R.id.btn_get_auth_code)
    public Button btnAuthCode;
    @BindView(R.id.et_auth_code)
    public EditText etAuthCode;
    @BindView(R.id.ll_auth_code)
    public LinearLayout llAuthCode;
    @BindView(R.id.tv_nick_name)
    public TextView tvNickName;
    @BindView(R.id.tv_balance)
    public TextView tvBalance;
    @BindView(R.id.tv_yuchi_count_tips1)
    public TextView tvYuchiCountTips1;
    @BindView(R.id.tv_yuchi_count_tips2)
    public TextView tvYuchiCountTips2;
    @BindView(R.id.tv_yuchi_count_tips3)
    public TextView tvYuchiCountTips3;
    @BindView(R.id.tv_yuchi_count_tips4)
    public TextView tvYuchiCountTips4;
    @BindView(R.id.tv_change_name_tips5)
    public TextView tvChangeNameTips5;
    @BindView(R.id.tv_insufficient_balance)
    public TextView tvInsufficientBalance;
    @BindView(R.id.cb_change_name_card)
    public CheckBox cbChangeNameCard;
    @BindView(R.id.tv_change_name_card_count)
    public TextView tvChangeNameCardCount;
    @BindView(R.id.cb_change_name_select)
    public LinearLayout cbChangeNameSelect;
    /**
     * Created in onCreate from ServiceFactory before loadRenameCost, which issues its request at
     * once; every request in this activity goes through it.
     */
    public AccountApi userApi;
    /**
     * Holds the latest countdown so onDestroy can cancel it; each startCountDown call replaces the
     * reference with a new timer.
     */
    public CountDownTimer countDownTimer;
    /**
     * Set by the nickname field's focus listener to the last non-empty trimmed nickname whenever
     * focus leaves the field.
     */
    public String checkedNickName;
    /**
     * no:0，yes：1
     */
    public String useRenameCard = "0";
    /**
     * 改名需要的鱼翅
     */
    public String costGold = "0";
    /**
     * 是否符合支付条件 yes：1，no：0
     */
    public int isEnoughPay = 0;
    /**
     * 改名卡剩余数量
     */
    public int renameCardCount;
    /**
     * Built in initViews; both commit paths show it, and it is dismissed on failure or after the
     * member-info reload.
     */
    public SweetAlertDialog loadingDialog;
    /**
     * Created on first need by checkBindMobile and reused afterwards.
     */
    public MobileBindDialog bindMobileDialog;

    /**
     * Read by onResume; when true the price and user info are fetched again.
     */
    public boolean needRefresh;

    @Override
    public String getPageTitle() {
        return getString(R.string.m_user_title_activity_modify_nickname);
    }

    @Override
    public void onContentViewSet() {
        super.onContentViewSet();
        // Fills the @BindView fields; initViews dereferences them, so it must run only after this
        // binding.
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_auth_code:
                requestAuthCode();
                break;
            case R.id.btn_commit:
                // A tap that isFastClick flags is ignored, which keeps a quick double tap from
                // starting two rename requests.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                // Third-party accounts have the code row hidden by initViews, so they take the
                // code-free path; all others must supply a code.
                if (UserManager.getInstance().getUserInfo().isRegByThird) {
                    commitNicknameWithAuthCodeFree();
                } else {
                    commitWithAuthCode();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_user_activity_modify_nickname);
        userApi = ServiceFactory.createService(AccountApi.class);

        initViews();
        loadRenameCost();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops pending ticks, which would otherwise keep updating the code button after the page
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both refreshes run only when the flag is set; otherwise returning to the page keeps the
        // price shown at creation.
        if (needRefresh) {
            loadRenameCost();
            refreshUserInfo();
        }
    }

    /**
     * 免验证码提交
     */
    private void commitNicknameWithAuthCodeFree() {
        // Checks network, a non-empty trimmed name and that the name is not all digits, then hands
        // the check and rename to NickNameVerifier along with the current card flag.
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortToast(getString(R.string.module_base_error_net_disconnected));
            return;
        }

        String nickName = etNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showShortToast(getString(R.string.m_user_nickname_null_tips));
            return;
        }

        if (NumberUtils.isAllNumber(nickName)) {
            ToastUtils.showShortToast(getString(R.string.m_user_nickname_all_number_tips));
            return;
        }

        // Made cancelable here, although initViews built it non-cancelable, so the user can back
        // out of a slow request.
        loadingDialog.setCancelable(true);
        loadingDialog.setTitleText(getString(R.string.m_user_modify_nickname_ing));
        loadingDialog.show();

        // On success the dialog stays up while finishAfterRenameWithToken reloads member info;
        // onError passes null as the code to showErrorByCode and closes the dialog.
        NickNameVerifier.getInstance().verifyNickName(this, nickName, useRenameCard, new NickNameVerifier.VerifyCallback() {

            @Override
            public void onSuccess() {
                finishAfterRenameWithToken();
            }

            @Override
            public void onError(String errorMessage) {
                showErrorByCode(null, errorMessage);
                loadingDialog.dismiss();
            }

            @Override
            public void onDismiss() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 提交修改，需要验证码
     */
    private void commitWithAuthCode() {
        // Only network, name presence and code presence are checked locally; the name itself is
        // judged by the server with the code.
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortToast(getString(R.string.module_base_error_net_disconnected));
            return;
        }

        String nickName = etNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showShortToast(getString(R.string.m_user_nickname_null_tips));
            return;
        }

        String authCode = etAuthCode.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showShortToast(getString(R.string.m_user_auth_code_null_tips));
            return;
        }

        // Accounts without a bound mobile get the bind dialog instead, and no request is sent.
        if (checkBindMobile()) {
            loadingDialog.setCancelable(true);
            loadingDialog.setTitleText(getString(R.string.m_user_modify_nickname_ing));
            loadingDialog.show();
            // Sends token, name, code and card flag on the io scheduler and observes on the main
            // thread so the callbacks may touch views; on success the dialog stays until the
            // member reload finishes.
            userApi.modifyNickname(ApiConfig.API_URL, UserManager.getInstance().getToken(), nickName, authCode, useRenameCard).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {
                @Override
                public void onFailure(int code, String msg, Throwable throwable) {
                    showErrorByCode(String.valueOf(code), msg);
                    loadingDialog.dismiss();
                }

                @Override
                public void onNext(String s) {
                    finishAfterRenameWithToken();
                }
            });
        }
    }

    /**
     * @return 绑定过手机直接返回true
     */
    private boolean checkBindMobile() {
        // Returns true only for accounts with a bound mobile; otherwise it shows the bind dialog
        // and returns false so callers stop.
        if (UserManager.getInstance().getUserInfo().isBindMobile) {
            return true;
        } else {
            // A dialog already on screen is left as is rather than configured and shown again.
            if (bindMobileDialog != null && bindMobileDialog.isShowing()) {
                return false;
            }

            if (bindMobileDialog == null) {
                bindMobileDialog = new MobileBindDialog(this);
            }
            bindMobileDialog.setRegisterVisible(false);
            bindMobileDialog.setTipsText((CharSequence) getString(R.string.m_user_bind_mobile_modify_nickname_tips));
            bindMobileDialog.setFromActivityName("");
            bindMobileDialog.setCancelListener((MobileBindDialog.CancelListener) null);
            // Showing a dialog on a destroyed activity's window fails on Android, so it is skipped
            // in that state.
            if (!isDestroyed()) {
                bindMobileDialog.show();
            }
        }

        return false;
    }

    /**
     * 请求验证码
     */
    private void requestAuthCode() {
        // Same network and name checks as the code-free commit; then a voice call is used for
        // foreign numbers and SMS otherwise, matching the button label set in initViews.
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortToast(getString(R.string.module_base_error_net_disconnected));
            return;
        }

        String nickName = etNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showShortToast(getString(R.string.m_user_nickname_null_tips));
            return;
        }

        if (NumberUtils.isAllNumber(nickName)) {
            ToastUtils.showShortToast(getString(R.string.m_user_nickname_all_number_tips));
            return;
        }

        if (checkBindMobile()) {
            if (isForeignTel()) {
                changeNicknameByVoice(nickName);
            } else {
                changeNicknameBySms(nickName);
            }
        }
    }

    private boolean isForeignTel() {
        return UserManager.getInstance().getUserInfo().isForeignTel;
    }

    /**
     * 加载渔翅
     */
    private void loadRenameCost() {
        // A failed request changes nothing, so the tips and the cost fields keep their earlier
        // values.
        userApi.getModifyNicknameCost(ApiConfig.API_URL, UserManager.getInstance().getToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ModifyNicknameCostBean>() {
            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }

            @Override
            public void onNext(ModifyNicknameCostBean modifyNicknameCostBean) {
                // Each tip is the server's message followed by its amount plus the unit suffix,
                // with the amount colored orange through setColor before the append.
                SpanBuilder first = new SpanBuilder(ModifyNickNameActivity.this,
                        modifyNicknameCostBean.firstMsg);
                first.setColor(getResources().getColor(R.color.lib_text_color_orange))
                        .append(modifyNicknameCostBean.first + "鱼翅");
                tvYuchiCountTips1.setText(first.build());
                SpanBuilder second = new SpanBuilder(ModifyNickNameActivity.this,
                        modifyNicknameCostBean.secondMsg);
                second.setColor(getResources().getColor(R.color.lib_text_color_orange))
                        .append(modifyNicknameCostBean.second + "鱼翅");
                tvYuchiCountTips2.setText(second.build());
                SpanBuilder third = new SpanBuilder(ModifyNickNameActivity.this,
                        modifyNicknameCostBean.thirdMsg);
                third.setColor(getResources().getColor(R.color.lib_text_color_orange))
                        .append(modifyNicknameCostBean.third + "鱼翅");
                tvYuchiCountTips3.setText(third.build());
                SpanBuilder next = new SpanBuilder(ModifyNickNameActivity.this,
                        modifyNicknameCostBean.nextMsg);
                next.setColor(getResources().getColor(R.color.lib_text_color_orange))
                        .append(modifyNicknameCostBean.next + "鱼翅");
                tvYuchiCountTips4.setText(next.build());
                // The card tip is written only when its message is present; otherwise the text
                // already in the view stays.
                if (modifyNicknameCostBean.renameCard_msg != null) {
                    SpanBuilder renameCard = new SpanBuilder(ModifyNickNameActivity.this,
                            modifyNicknameCostBean.renameCard_msg);
                    renameCard.setColor(getResources().getColor(R.color.lib_text_color_orange))
                            .append(modifyNicknameCostBean.renameCard);
                    tvChangeNameTips5.setText(renameCard.build());
                }
                // The cost line is the formatted cost string followed by costGold again in orange;
                // it may be replaced below when a card applies.
                SpanBuilder cost = new SpanBuilder(ModifyNickNameActivity.this);
                cost.append((CharSequence) String.format(getResources().getString(R.string.m_user_modify_name_cost), modifyNicknameCostBean.costGold));
                cost.setColor(getResources().getColor(R.color.lib_text_color_orange))
                        .append(modifyNicknameCostBean.costGold + "鱼翅");
                tvBalance.setText(cost.build());
                // Stored for the checkbox listener, which rebuilds the cost line from costGold and
                // isEnoughPay when the card is unchecked.
                isEnoughPay = modifyNicknameCostBean.isEnoughPay;
                costGold = modifyNicknameCostBean.costGold;
                renameCardCount = NumberUtils.parseInt(modifyNicknameCostBean.renameCardCount);
                // Example: a count of "2" parses to 2 and shows 2; "0" or text that parses to zero
                // shows "0" and, in this branch only, shows or hides the insufficient tip from
                // isEnoughPay.
                if (renameCardCount > 0) {
                    SpanBuilder renameCardCount = new SpanBuilder(ModifyNickNameActivity.this);
                    renameCardCount.append((CharSequence) String.format(getResources().getString(R.string.m_user_modify_change_name_card), modifyNicknameCostBean.renameCardCount));
                    renameCardCount.setColor(getResources().getColor(R.color.lib_text_color_orange))
                            .append(modifyNicknameCostBean.renameCardCount);
                    tvChangeNameCardCount.setText(renameCardCount.build());
                } else {
                    SpanBuilder renameCardCount = new SpanBuilder(ModifyNickNameActivity.this);
                    renameCardCount.append((CharSequence) String.format(getResources().getString(R.string.m_user_modify_change_name_card), "0"));
                    renameCardCount.setColor(getResources().getColor(R.color.lib_text_color_orange))
                            .append("0");
                    tvChangeNameCardCount.setText(renameCardCount.build());
                    //余额不足，要鱼翅改名
                    tvInsufficientBalance.setVisibility(isEnoughPay == 1 ? View.GONE : View.VISIBLE);
                }
                // Reset before deciding, so a reload cannot keep a "1" from an earlier state.
                useRenameCard = "0";
                //判断是否可以免费改名
                if (modifyNicknameCostBean.costGold.equals("0")) {
                    //完全免费不可选择
                    cbChangeNameCard.setClickable(false);
                    // With a cost of "0" the rename is free and the checkbox is locked, whatever
                    // the card count.
                    cbChangeNameCard.setEnabled(false);
                } else {
                    // Example: cost "30" with one card checks the box, sets the flag to "1" and
                    // shows a cost of 0; cost "30" with no cards locks the box unchecked and the
                    // full cost stays.
                    if (renameCardCount > 0) {
                        //可免费改名
                        cbChangeNameCard.setEnabled(true);
                        cbChangeNameCard.setClickable(true);
                        // If the box was unchecked this fires the initViews listener, which also
                        // sets "1" and zeroes the shown cost; the lines below set the same state
                        // directly.
                        cbChangeNameCard.setChecked(true);
                        useRenameCard = "1";
                        SpanBuilder freeCost = new SpanBuilder(ModifyNickNameActivity.this);
                        freeCost.append((CharSequence) String.format(getResources().getString(R.string.m_user_modify_name_cost), "0"));
                        freeCost.setColor(getResources().getColor(R.color.lib_text_color_orange))
                                .append("0" + "鱼翅");
                        tvBalance.setText(freeCost.build());

                    } else {
                        //不可以免费改名
                        cbChangeNameCard.setClickable(false);
                        cbChangeNameCard.setEnabled(false);
                        // Unchecking a box that was checked fires the listener, which restores the
                        // full cost and may show the insufficient tip.
                        cbChangeNameCard.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * 短信改名
     */
    private void changeNicknameBySms(final String nickName) {
        // Asks for an SMS code for this name and card flag; only success starts the countdown and
        // focuses the code field, so after a failure the button stays usable.
        userApi.getModifyNicknameCaptcha(ApiConfig.API_URL, UserManager.getInstance().getToken(), nickName, useRenameCard)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onFailure(int code, String msg, Throwable throwable) {
                        showErrorByCode(String.valueOf(code), msg);
                    }

                    @Override
                    public void onNext(String s) {
                        startCountDown();
                        etAuthCode.requestFocus();
                    }
                });
    }

    /**
     * 语音验证码修改昵称
     */
    private void changeNicknameByVoice(final String nickName) {
        // Same as the SMS path, but the code is delivered by a voice call.
        userApi.getModifyNicknameVoiceCaptcha(ApiConfig.API_URL, UserManager.getInstance().getToken(), nickName, useRenameCard)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onFailure(int code, String msg, Throwable throwable) {
                        showErrorByCode(String.valueOf(code), msg);
                    }

                    @Override
                    public void onNext(String s) {
                        startCountDown();
                        etAuthCode.requestFocus();
                    }
                });
    }

    /**
     * 改名成功后刷新用户信息并关闭页面
     */
    private void finishAfterRenameWithToken() {
        // Fetches member info from the v3 endpoint using the token held in the stored user info.
        userApi.getMemberInfo(ApiConfig.API_V3_URL, UserManager.getInstance().getUserInfo().token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<UserBean>() {
                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {
                        // On failure only the dialog closes, and the page stays open with the
                        // typed name.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(UserBean userBean) {
                        // Saves the fresh user before finishing so later reads from UserManager
                        // see the new nickname.
                        UserManager.getInstance().saveUser(userBean);
                        ToastUtils.showShortToast(getString(R.string.m_user_nickname_modify_success));
                        setResult(RESULT_OK);
                        //修改完成返回
                        finish();
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 通过usertoken刷新用户信息
     */
    private void refreshUserInfo() {
        // No schedulers are set, so the callbacks run on whatever thread the Observable emits on;
        // onNext only saves the user and touches no views.
        userApi.getMemberInfo(ApiConfig.API_V3_URL, UserManager.getInstance()
                .getUserInfo().token).subscribe(new SimpleSubscriber<UserBean>() {
            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }

            @Override
            public void onNext(UserBean userBean) {
                UserManager.getInstance().saveUser(userBean);
            }
        });
    }

    /**
     * 开启验证码倒计时
     */
    private void startCountDown() {
        // Runs 60000 ms in 1000 ms ticks; each tick disables the button and shows the whole
        // seconds left, e.g. 59000 / 1000 = 59, and onFinish restores the button and its label.
        countDownTimer = new CountDownTimer(AUTH_CODE_COUNTDOWN_MS, MILLIS_PER_SECOND) {
            @Override
            public void onFinish() {
                btnAuthCode.setEnabled(true);
                btnAuthCode.setBackgroundResource(R.drawable.bg_douyu_common_btn);
                btnAuthCode.setText(getResources().getString(R.string.m_user_to_obtain));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                btnAuthCode.setEnabled(false);
                btnAuthCode.setBackgroundResource(R.drawable.m_user_voice_txt_bg);

                // The label follows the same foreign-number flag that requestAuthCode uses to pick
                // voice or SMS.
                if (UserManager.getInstance().getUserInfo().isForeignTel) {
                    btnAuthCode.setText(String.format(getResources().getString(R.string.m_user_calling_count_down), millisUntilFinished / MILLIS_PER_SECOND));
                } else {
                    btnAuthCode.setText(String.format(getResources().getString(R.string.m_user_msg_count_down), millisUntilFinished / MILLIS_PER_SECOND));
                }
            }
        };
        countDownTimer.start();
    }

    private void initViews() {
        btnAuthCode.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

        // Shows the current nickname from the stored user info in the formatted label.
        String nickname = UserManager.getInstance().getUserInfo().nickname;
        tvNickName.setText(String.format(getResources().getString(R.string.m_user_nickname_with_content), nickname));

        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        // Non-cancelable by default; both commit paths make it cancelable before showing it.
        loadingDialog.setCancelable(false);

        // Only records checkedNickName when focus leaves with a non-empty name; no request is made
        // here.
        etNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String nickName = etNickName.getText().toString().trim();
                    if (TextUtils.isEmpty(nickName)) {
                        return;
                    }

                    if (!nickName.equals(checkedNickName)) {
                        checkedNickName = nickName;
                    }
                }
            }
        });

        // Third-party accounts never enter a code, matching the path onClick chooses for them.
        if (UserManager.getInstance().getUserInfo().isRegByThird) {
            llAuthCode.setVisibility(View.GONE);
        } else {
            llAuthCode.setVisibility(View.VISIBLE);
        }

        if (UserManager.getInstance().getUserInfo().isForeignTel) {
            btnAuthCode.setText(getResources().getString(R.string.m_user_get_voice_captcha));
        } else {
            btnAuthCode.setText(getResources().getString(R.string.m_user_get_msg_captcha));
        }
        // Any toggle first hides the insufficient tip; checking sets the flag to "1" and shows a
        // cost of 0, and unchecking sets "0", shows costGold and shows the tip when isEnoughPay is
        // not 1.
        cbChangeNameCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //余额不足，要鱼翅改名
                tvInsufficientBalance.setVisibility(View.GONE);
                if (isChecked) {
                    useRenameCard = "1";
                    SpanBuilder cost = new SpanBuilder(ModifyNickNameActivity.this);
                    cost.append((CharSequence) String.format(getResources().getString(R.string.m_user_modify_name_cost), "0"));
                    cost.setColor(getResources().getColor(R.color.lib_text_color_orange))
                            .append("0" + "鱼翅");
                    tvBalance.setText(cost.build());
                } else {
                    useRenameCard = "0";
                    SpanBuilder cost = new SpanBuilder(ModifyNickNameActivity.this);
                    cost.append((CharSequence) String.format(getResources().getString(R.string.m_user_modify_name_cost), costGold));
                    cost.setColor(getResources().getColor(R.color.lib_text_color_orange))
                            .append(costGold + "鱼翅");
                    tvBalance.setText(cost.build());
                    tvInsufficientBalance.setVisibility(isEnoughPay == 1 ? View.GONE : View.VISIBLE);
                }
            }
        });
        // Lets the whole row toggle the card; it does nothing when the rename is free or there are
        // no cards, and each setChecked change fires the listener above.
        cbChangeNameSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(costGold, "0")) {
                    //免费改名不可点击
                    return;
                }
                if (renameCardCount > 0) {
                    cbChangeNameCard.setClickable(true);
                    cbChangeNameCard.setEnabled(true);
                    // Toggles from useRenameCard rather than from the box state; the
                    // checked-change listener keeps the two in step.
                    if (useRenameCard.equals("0")) {
                        useRenameCard = "1";
                        cbChangeNameCard.setChecked(true);
                    } else {
                        useRenameCard = "0";
                        cbChangeNameCard.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * 根据错误码显示错误信息
     */
    private void showErrorByCode(String errCode, String errMsg) {
        // Compares the parsed code with the known codes: 110013 swaps in a local invalid-nickname
        // string, and every other code shows errMsg, e.g. 110005 or 119001 shows the server's
        // text.
        int intErrCode = NumberUtils.parseInt(errCode);
        if ((intErrCode >= ERROR_CODE_RANGE_START && intErrCode <= ERROR_CODE_RANGE_END) ||
                intErrCode == ERROR_CODE_INSUFFICIENT_BALANCE) {
            ToastUtils.showShortToast(errMsg);
        } else if (intErrCode == ERROR_CODE_INVALID_NICKNAME) {
            ToastUtils.showShortToast(getResources().getString(R.string.m_user_nickname_invalidate));
        } else if (intErrCode == ERROR_CODE_RENAME_LIMIT) {
            ToastUtils.showShortToast(errMsg);
        } else {
            ToastUtils.showShortToast(errMsg);
        }
    }
}
