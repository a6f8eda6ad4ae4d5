/*
 * Adds a clear button to an edit text, drawn as its right compound drawable. The button shows only
 * while the field has focus and holds text, and tapping it empties the field. The view is its own
 * focus and touch listener, so the public setters only store the caller's listener, and the view
 * forwards events to it after its own handling.
 */
package com.evmeto.module.user.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.evmeto.module.user.R;

public class CleanableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener {
    public Drawable clearIcon;
    public View.OnFocusChangeListener focusListener;
    public View.OnTouchListener touchListener;

    public CleanableEditText(Context context) {
        super(context);
        initClearIcon();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 is the right slot (the order is left, top, right, bottom), so an icon set in
        // layout XML is reused and the bundled close drawable is only a fallback.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null)
            clearIcon = getResources().getDrawable(R.drawable.button_close_web);
        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would have no size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // This goes through super because the overridden setters below only record an outside
        // listener and would not install this view.
        super.setOnFocusChangeListener(this);
        super.setOnTouchListener(this);

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") from onTouch, which hides the
                // icon again.
                updateClearIcon(CleanableEditText.this, isFocused() && !TextUtils.isEmpty(s));
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        Drawable left = getCompoundDrawables()[0];
        Drawable top = getCompoundDrawables()[1];
        Drawable bottom = getCompoundDrawables()[3];
        setCompoundDrawables(left, top, right, bottom);
    }

    public static void updateClearIcon(CleanableEditText editText, boolean visibleIcon) {
        editText.setClearIconVisible(visibleIcon);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && !TextUtils.isEmpty(getText()));
        if (focusListener != null)
            focusListener.onFocusChange(v, hasFocus);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The hit strip runs from the right edge inward by the padding plus the icon width: width
        // 600, right padding 20 and icon 48 give x > 532. While the icon shows, every event there
        // is consumed, but only ACTION_UP clears the text.
        if (getCompoundDrawables()[2] != null && (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()))) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        // Outside the icon the caller's listener decides; with no listener, false lets the
        // EditText handle the touch as usual.
        return touchListener != null && touchListener.onTouch(v, event);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.focusListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.touchListener = onTouchListener;
    }

}
