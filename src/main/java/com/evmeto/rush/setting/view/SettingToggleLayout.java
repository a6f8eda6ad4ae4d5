/*
 * Settings row built from a title and tip block on the left and a switch on the right, configured
 * from XML attributes. The checked field mirrors the switch. setChecked updates the field, sets
 * the switch and notifies the OnToggleChangeListener. Touches on the switch itself go to a touch
 * listener that flips the field and notifies without calling setChecked. Taps elsewhere on the row
 * reach onClick, which toggles through setChecked and then forwards to the optional custom click
 * listener. The layout is built in code, with margins computed in dp.
 */
package com.evmeto.rush.setting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;

import com.evmeto.rush.setting.R;

import app.util.DensityUtils;

import tv.douyu.lib.ui.DYSwitchButton;

/**
 * Desc 设置 开关view
 */

public class SettingToggleLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Current on/off state; it starts from the checked attribute, which defaults to true.
     */
    public boolean checked;
    public OnToggleChangeListener listener;
    /**
     * Extra listener called from onClick after a row tap has toggled the state.
     */
    public View.OnClickListener customClickListener;

    public ConstraintLayout contentLayout;
    public ImageView tipIcon;
    public Space iconSpace;
    public TextView titleView;
    public TextView tipView;
    public DYSwitchButton switchButton;

    public SettingToggleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.settingLayout);
        CharSequence text = typedArray.getText(R.styleable.settingLayout_text);
        CharSequence tip = typedArray.getText(R.styleable.settingLayout_tip);
        int tipColor = typedArray.getColor(R.styleable.settingLayout_tipColor, 0);
        int textColor = typedArray.getColor(R.styleable.settingLayout_toggle_textColor, 0);
        // The default of 12 is in pixels, because getDimensionPixelSize returns pixels, and it is
        // applied below with COMPLEX_UNIT_PX.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.settingLayout_toggle_textSize, 12);

        Drawable icon = typedArray.getDrawable(R.styleable.settingLayout_tipIcon);
        // The icon and the space next to it are shown or hidden together.
        if (icon != null) {
            tipIcon.setVisibility(VISIBLE);
            tipIcon.setImageDrawable(icon);
            iconSpace.setVisibility(VISIBLE);
        } else {
            tipIcon.setVisibility(GONE);
            iconSpace.setVisibility(GONE);
        }

        boolean showTip = typedArray.getBoolean(R.styleable.settingLayout_showTip, false);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setText(text);
        tipView.setText(tip);
        // 0 means no size was given, which keeps the layout's tip size; both colors likewise use 0
        // to mean not set.
        int tipSize = typedArray.getDimensionPixelSize(R.styleable.settingLayout_tipSize, 0);
        if (tipSize != 0) {
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);
        }

        if (tipColor != 0) {
            tipView.setTextColor(tipColor);
        }

        if (textColor != 0) {
            titleView.setTextColor(textColor);
        }
        tipView.setVisibility(showTip ? VISIBLE : GONE);

        // The listener is still null during construction, so this call only sets the switch and
        // notifies nobody.
        this.checked = typedArray.getBoolean(R.styleable.settingLayout_checked, true);
        setToggle(checked);

        boolean dividerVisible = typedArray.getBoolean(R.styleable.settingLayout_settingLayoutShowDivider, false);
        if (dividerVisible) {
            addDivider();
        }

        typedArray.recycle();
    }

    /**
     * Notifies on every call, even when the state did not change.
     */
    private void setToggle(boolean isChecked) {
        switchButton.setChecked(isChecked);
        if (listener != null) {
            listener.onToggleChanged(this, isChecked);
        }
    }

    @Override
    public void onClick(View view) {
        // Once setOnClickListenerEnabled(false) disables the switch, row taps do nothing here, and
        // the custom click listener is skipped as well.
        if(!switchButton.isEnabled()){
            return;
        }
        if (switchButton != null) {
            // Toggles from the stored field, not from the switch, so the two must stay in sync;
            // setChecked then updates both and notifies.
            setChecked(!checked);
        }

        if (customClickListener != null) {
            customClickListener.onClick(view);
        }
    }

    public boolean isChecked() {
        return switchButton == null ? false : checked;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
        setToggle(checked);
    }

    public void setCheckedChangeListener(OnToggleChangeListener onCheckedChangeListener) {
        this.listener = onCheckedChangeListener;
    }

    public void setCustomOnClickListener(OnClickListener onClickListener) {
        this.customClickListener = onClickListener;
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setText(int stringId) {
        titleView.setText(stringId);
    }

    /**
     * 提示文字
     */
    public CharSequence getTip() {
        return tipView.getText();
    }

    public void setTip(CharSequence text) {
        tipView.setText(text);
    }

    public void setTip(int textId) {
        tipView.setText(textId);
    }

    /**
     * 设置点击事件是否可用
     */
    public void setOnClickListenerEnabled(boolean enable) {
        // Only changes the switch's enabled flag; onClick reads that flag to ignore row taps.
        switchButton.setEnabled(enable);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(final Context context) {
        LayoutInflater inflater  = LayoutInflater.from(context);
        // The whole row is its own click target and is routed to onClick.
        setOnClickListener(this);

        // Inflated with a null parent, so the root's XML layout params are dropped and replaced by
        // cParams below.
        contentLayout = (ConstraintLayout) inflater.inflate(R.layout.m_setting_layout_toggle_text, null);
        titleView = contentLayout.findViewById(R.id.toggle_text_title);
        tipView = contentLayout.findViewById(R.id.toggle_text_hint);
        tipIcon = contentLayout.findViewById(R.id.toggle_icon_title);
        iconSpace = contentLayout.findViewById(R.id.space);
        // The switch comes from its own layout file and is cast directly, so that file's root must
        // be a DYSwitchButton.
        switchButton = (DYSwitchButton) RelativeLayout.inflate(context, R.layout.m_setting_checkbox, null);

        int switchWidth = DensityUtils.dpToPx(context, 51f);
        int switchRightMargin = DensityUtils.dpToPx(context, 9f);

        RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cParams.leftMargin = DensityUtils.dpToPx(context, 12f);
        // The right margin reserves room for the switch: switch width plus its right margin plus
        // the 12 dp left margin, so 51 + 9 + 12 = 72 dp, which keeps the text from running under
        // the switch.
        cParams.rightMargin = switchWidth + switchRightMargin + cParams.leftMargin;
        cParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(contentLayout, cParams);

        RelativeLayout.LayoutParams swParams = new RelativeLayout.LayoutParams(switchWidth, DensityUtils.dpToPx(context, 30f));
        swParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        swParams.addRule(RelativeLayout.CENTER_VERTICAL);
        swParams.rightMargin = switchRightMargin;
        addView(switchButton, swParams);

        switchButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-up the new state is taken as the inverse of the switch's current state.
                // The field is always updated; the listener is notified when set.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    checked = !switchButton.isChecked();
                    if(listener != null) {
                        listener.onToggleChanged(SettingToggleLayout.this, checked);
                    }
                }
                // Returning false leaves the touch to the switch's own handling.
                return false;
            }
        });
    }

    /**
     * Receives the row and its new state; it is called from setChecked and from the switch's
     * touch-up.
     */
    public interface OnToggleChangeListener {
        void onToggleChanged(SettingToggleLayout toggleLayout, boolean isOpen);
    }

    private void addDivider() {
        View divider = new View(getContext());
        // The height is 1 raw pixel, not dp, so the line stays one pixel thick on every screen
        // density.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setBackgroundColor(Color.parseColor("#0D000000"));
        params.leftMargin = params.rightMargin = DensityUtils.dpToPx(getContext(), 12f);
        // Aligned to the parent's bottom and added last, so it draws over the bottom edge of the
        // content.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(divider, params);
    }
}
