/*
 * EditText that registers itself as its own text watcher and touch listener in each constructor.
 * It forwards every finished text change and every touch-down to one optional
 * AutoCompleteListener. On touch-down it also asks ActivityStackHelper to show the soft keyboard.
 */
package com.evmeto.module.user.info;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.ActivityStackHelper;

public class AutoCompleteEditText extends AppCompatEditText implements TextWatcher, View.OnTouchListener {

    public AutoCompleteListener listener;

    public AutoCompleteEditText(Context context) {
        super(context);
        addTextChangedListener(this);
        setOnTouchListener(this);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
        setOnTouchListener(this);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * This also fires for setText calls made in code, so the listener sees restored text too.
     * Changes made before setListener are not reported.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String actual = s.toString();
        if (listener != null) {
            listener.onInputChanged(actual);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ActivityStackHelper.showSoftInput(getContext(), this);
            if (listener != null) {
                listener.onEditTouched();
            }
        }
        // Returning false lets the touch continue to the default handling, so focus and cursor
        // placement still work.
        return false;
    }

    public void setListener(AutoCompleteListener listener) {
        this.listener = listener;
    }

    public interface AutoCompleteListener {
        /**
         * 输入内容变化时回调
         */
        void onInputChanged(String edit);

        /**
         * 输入框被按下时回调
         */
        void onEditTouched();
    }
}
