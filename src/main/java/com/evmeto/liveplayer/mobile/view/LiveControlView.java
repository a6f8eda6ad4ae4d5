/*
 * Renders the live room's control strip: close and share buttons, a danmu input field and a send
 * button, each forwarding to ILiveControlPresenter. The field only becomes focusable after a tap
 * passes the presenter's login check, and a successful send clears it. Keyboard state comes from
 * the inherited keyboardShowing flag. A mute event turns the field into a disabled red notice
 * until hideMute restores it.
 */
package com.evmeto.liveplayer.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.evmeto.dot.sdk.PointManager;
import com.evmeto.lib.utils.DYKeyboardUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.liveplayer.mobile.mvp.contract.ILiveControlContract;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.view.LayoutChangeConstraintLayout;

public class LiveControlView extends LayoutChangeConstraintLayout implements View.OnClickListener, ILiveControlContract.ILiveControlView {
    /**
     * Must be set through setPresenter before any click, since every listener calls it without a
     * null check.
     */
    private ILiveControlContract.ILiveControlPresenter presenter;
    private EditText inputEditText;
    private ImageView sendButton;

    public LiveControlView(Context context) {
        super(context);
    }

    public LiveControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPresenter(ILiveControlContract.ILiveControlPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.close_room_button).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        inputEditText = (EditText) findViewById(R.id.et_input);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is consumed; other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String input = inputEditText.getText().toString();
                    submitInput(input);
                    return true;
                }
                return false;
            }
        });
        // After hideInput the field is not focusable, so a tap lands here as a click and repeats
        // the login check before showInput gives focus back.
        inputEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PointManager.getInstance().sendDot("click_pmsg_box|page_studio_p");
                // Stops when checkUserLogin returns true (room not loaded, no user provider, or
                // login just started), leaving the field unfocused.
                if (presenter.checkUserLogin()) {
                    return;
                }
                showInput();
            }
        });
        sendButton = (ImageView) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = inputEditText.getText().toString();
                submitInput(input);
            }
        });
    }

    private void submitInput(String input) {
        // On success the field is cleared and KeyboardUtil.b is called on it; on failure the text
        // stays so the user can edit it.
        if (presenter.sendDanmu(input)) {
            PointManager.getInstance().sendDot("click_pmsg_send|page_studio_p");
            inputEditText.setText("");
            KeyboardUtil.b(inputEditText);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_room_button) {
            presenter.closeRoom();
        } else if (viewId == R.id.btn_share) {
            presenter.share();
        }
    }

    @Override
    public void showInput() {
        // Both focus flags are set again because hideInput clears them; the field takes focus
        // before the keyboard is shown.
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        DYKeyboardUtils.showKeyboard(inputEditText);
    }

    @Override
    public void hideInput() {
        inputEditText.clearFocus();
        // Removing focusability makes the next tap a click, which sends it through the login check
        // again.
        inputEditText.setFocusable(false);
        DYKeyboardUtils.hideKeyboard(getContext());
    }

    @Override
    public boolean isInputShowing() {
        // Reports the keyboard, not the field's focus; keyboardShowing is inherited from
        // LayoutChangeConstraintLayout.
        return keyboardShowing;
    }

    @Override
    public void showMute(String muteTip, boolean isMuteIp) {
        inputEditText.setEnabled(false);
        sendButton.setEnabled(false);
        inputEditText.setTextColor(Color.RED);
        // isMuteIp chooses between the lp_cm_speak_mute_ip and lp_cm_speak_mute_uid strings, and
        // muteTip is formatted into the chosen one.
        String muteText = DYBaseApplication.getInstance().getString(isMuteIp ? R.string.lp_cm_speak_mute_ip : R.string.lp_cm_speak_mute_uid, muteTip);
        inputEditText.setText(muteText);
        // A screen width of 560 or less gets 9sp text and anything wider gets 10sp: a width of 540
        // gives 9, a width of 720 gives 10.
        if (DYWindowUtils.getScreenWidth(inputEditText.getContext()) <= 560) {
            inputEditText.setTextSize(9);
        } else {
            inputEditText.setTextSize(10);
        }
    }

    @Override
    public void hideMute() {
        // Undoes every showMute change: enabled field and send button, the danmu_black color,
        // empty text and a 14sp size.
        inputEditText.setEnabled(true);
        sendButton.setEnabled(true);
        inputEditText.setTextColor(getResources().getColor(R.color.danmu_black));
        inputEditText.setText("");
        inputEditText.setTextSize(14);

    }

    @Override
    public void onLayoutChanged(boolean isNormal) {
        super.onLayoutChanged(isNormal);
        // Any layout change that is not normal closes the input.
        if (!isNormal) {
            hideInput();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the keyboard shows, a touch on this view only hides it and is consumed.
        if (isInputShowing()) {
            hideInput();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setMaxInputLength(int i) {
        // Replaces all existing filters with a single LengthFilter; with 20, typing past the 20th
        // character is rejected, and text already in the field is not trimmed.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(i)});
    }
}
