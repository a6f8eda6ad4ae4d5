/*
 * Portrait-mode chat input bar made of an EditText plus share and send buttons, wired in
 * onFinishInflate, that forwards user actions to the object given to attachView. Tapping the field
 * first asks interceptInput whether to block it; otherwise the field takes focus and the keyboard
 * opens. The IME send action and the send button both go through sendMessage, which clears the
 * text only when sendDanmu succeeds. setPlaybackUrl puts the bar into a disabled red mute-notice
 * state and stopPlayback restores it. attachView must run before the first click, because every
 * listener calls presenter directly.
 */
package com.evmeto.liveplayer.mvp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.view.LayoutChangeConstraintLayout;

import evbevex.DotManager;

import app.util.KeyboardUtils;

import app.util.ScreenUtils;

import json.JsonUtils;

import liveplayer.contract.PlaybackContract;

/**
 * Description 竖屏播放时的输入框
 */
public class PortraitInputView extends LayoutChangeConstraintLayout implements PlaybackContract.PlaybackPresenter {

    /**
     * Receives the share, input-intercept and send calls; assigned only in attachView.
     */
    public PlaybackContract.PlaybackView presenter;
    public EditText inputEditText;
    public ImageView shareButton, sendButton;

    public PortraitInputView(Context context) {
        super(context);
    }

    public PortraitInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views can only be found once inflation has finished, so the lookups happen here
        // rather than in the constructors.
        initViews();
    }

    private void initViews() {
        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(v -> {
            presenter.shareChat();
        });
        inputEditText = findViewById(R.id.et_input);
        inputEditText.setOnClickListener(v -> {
            // The click is reported before the intercept check, so it is counted even when the
            // input ends up blocked.
            DotManager.getInstance().postReportWithData("click_lmsg_box|page_studio_l", JsonUtils.toJson("s_type", "3"));
            // When the presenter intercepts, the field stays unfocused and no keyboard appears.
            if (presenter.interceptInput()) {
                return;
            }
            keyboardVisible = true;
            // Focusability is switched back on here because retryPlayback turns it off.
            inputEditText.setFocusable(true);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.requestFocus();
            KeyboardUtils.showKeyboard(inputEditText);
        });
        inputEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the send action; any other IME action falls through to
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage(inputEditText.getText().toString());
                return true;
            }
            return false;
        });
        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(v -> {
            sendMessage(inputEditText.getText().toString());
        });
    }

    @Override
    public void attachView(PlaybackContract.PlaybackView playbackView) {
        presenter = playbackView;
    }

    @Override
    public void setPlaybackUrl(String url, boolean isIp) {
        inputEditText.setEnabled(false);
        sendButton.setEnabled(false);
        inputEditText.setTextColor(Color.RED);
        // Picks the IP-based or uid-based mute text; url is passed as the format argument of that
        // string.
        int strId = isIp ? R.string.lp_cm_speak_mute_ip : R.string.lp_cm_speak_mute_uid;
        String msg = DYBaseApplication.getInstance().getString(strId, url);
        inputEditText.setText(msg);
        // Screens 560 px wide or narrower get the smaller size, e.g. 540 gives 9 and 720 gives 10;
        // setTextSize(float) uses sp units.
        if (ScreenUtils.getRealWidth(inputEditText.getContext()) <= 560) {
            inputEditText.setTextSize(9.0f);
        } else {
            inputEditText.setTextSize(10.0f);
        }
    }

    @Override
    public void setPlaybackQuality(int type) {
        // type becomes the maximum character count, e.g. 30 allows at most 30 characters; this
        // replaces any filters already on the field.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(type)});
    }

    @Override
    public void stopPlayback() {
        // Undoes every change made by setPlaybackUrl: enabled state, color, text and size.
        inputEditText.setEnabled(true);
        sendButton.setEnabled(true);
        inputEditText.setTextColor(getResources().getColor(R.color.danmu_black));
        inputEditText.setText("");
        inputEditText.setTextSize(14.0f);
    }

    @Override
    public void retryPlayback() {
        // Guards calls that arrive before onFinishInflate has assigned the field.
        if (null != inputEditText) {
            KeyboardUtils.hideKeyboard(inputEditText);
            inputEditText.setFocusable(false);
            keyboardVisible = false;
        }
    }

    private void sendMessage(String message) {
        // On failure the text is kept so the user can send it again.
        if (presenter.sendDanmu(message)) {
            inputEditText.setText("");
            KeyboardUtils.hideKeyboard(inputEditText);
        }
    }
}
