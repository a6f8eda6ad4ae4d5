/*
 * Drives the player's chat input bar. Close, more and share taps go to the ControlContract
 * callback, and text in the edit box is sent through sendMessage, either by the IME send action or
 * by the send button. Keyboard state comes from the keyboardVisible flag inherited from
 * LayoutChangeConstraintLayout. When the keyboard closes, or the bar is touched while it is open,
 * showControls clears focus and hides the soft input. setOption disables input and shows a red
 * mute notice, and hideControls restores the normal enabled state. Child fields are bound in
 * onFinishInflate, and the callback must be set before any tap.
 */
package com.evmeto.liveplayer.mobile.mvp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.view.LayoutChangeConstraintLayout;

import app.liveplayer.contract.ControlContract;

import app.util.ActivityStackHelper;
import app.util.ScreenUtils;

import dot.DotManager;

import app.util.KeyboardUtils;

public class LiveControlView extends LayoutChangeConstraintLayout implements ControlContract.View2, View.OnClickListener {

    public ControlContract.Callback2 presenter;
    public EditText inputEdit;
    public ImageView sendButton;


    public LiveControlView(Context context) {
        super(context);
    }

    public LiveControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once after inflation and wires every listener, so inputEdit and sendButton are null
     * before onFinishInflate.
     */
    private void initViews() {
        findViewById(R.id.close_room_button).setOnClickListener(this);
        findViewById(R.id.more_button).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        inputEdit = findViewById(R.id.et_input);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 4 is the IME "send" action
                if (actionId == 4) {
                    String msg = inputEdit.getText().toString();
                    sendMessage(msg);
                    return true;
                }
                return false;
            }
        });
        // A tap on the box is reported first. If the presenter says it is playing, the tap ends
        // there; otherwise showTip makes the box focusable and opens the keyboard.
        inputEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DotManager.getInstance().postReport("click_pmsg_box|page_studio_p");
                if (presenter.isPlaying()) {
                    return;
                }
                showTip();
            }
        });
        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = inputEdit.getText().toString();
                sendMessage(msg);
            }
        });
    }

    /**
     * Only text the presenter accepts is reported and cleared, and the keyboard is then hidden.
     * Rejected text stays in the box and can still be edited.
     */
    private void sendMessage(String msg) {
        if (presenter.validate(msg)) {
            DotManager.getInstance().postReport("click_pmsg_send|page_studio_p");
            inputEdit.setText("");
            KeyboardUtils.hideKeyboard(inputEdit);
        }
    }

    /**
     * Undoes setOption: input and send are enabled again, and the box gets the normal colour, 14sp
     * text and an empty mute notice.
     */
    @Override
    public void hideControls() {
        inputEdit.setEnabled(true);
        sendButton.setEnabled(true);
        inputEdit.setTextColor(getResources().getColor(R.color.danmu_black));
        inputEdit.setText("");
        inputEdit.setTextSize(14.0f);
    }

    @Override
    public void showControls() {
        inputEdit.clearFocus();
        // Leaves the box unfocusable until showTip turns focus back on.
        inputEdit.setFocusable(false);
        ActivityStackHelper.hideSoftInput(getContext());
    }

    @Override
    public void setCallback(ControlContract.Callback2 f) {
        presenter = f;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_room_button) {
            presenter.onDestroy();
        } else if (id == R.id.btn_share) {
            presenter.onStart();
        } else if (id == R.id.more_button) {
            presenter.pause();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the keyboard is open, a touch on the bar is used up to close it and does not reach
        // normal touch handling.
        if (isKeyboardVisible()) {
            showControls();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void showTip() {
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        ActivityStackHelper.showSoftInput(inputEdit);
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
        super.onKeyboardVisibilityChanged(keyboardVisible);
        // When the keyboard closes for any reason, the box also loses focus, so the two stay in
        // step.
        if (!keyboardVisible) {
            showControls();
        }
    }

    @Override
    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    @Override
    public void setMode(int maxLen) {
        // Replaces any existing filters with a single length limit. For example, a maxLen of 20
        // lets the box hold at most 20 characters.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }

    @Override
    public void setOption(String user, boolean speaker) {
        inputEdit.setEnabled(false);
        sendButton.setEnabled(false);
        inputEdit.setTextColor(Color.RED);
        // The speaker flag picks the string resource, and user is used as its format argument.
        String mes = DYBaseApplication.getInstance().getString(speaker ? R.string.lp_cm_speak_mute_ip : R.string.lp_cm_speak_mute_uid, user);
        inputEdit.setText(mes);

        // smaller text on narrow screens
        int realWidth=ScreenUtils.getRealWidth(inputEdit.getContext());
        // Example: a real width of 540 gives 9sp text, and a width of 720 gives 10sp.
        if(realWidth<=560){
            inputEdit.setTextSize(9.0f);
        }else {
            inputEdit.setTextSize(10.0f);
        }
    }
}
