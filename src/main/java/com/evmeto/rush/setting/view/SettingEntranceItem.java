/*
 * Custom settings row that inflates a fixed layout into this ConstraintLayout and fills a title,
 * optional subtitle, value text, arrow and divider from XML attributes. After construction, the
 * public setters update the same child views. The subtitle and value views hide themselves
 * whenever their text is null or empty, and most setters call invalidate afterwards.
 */
package com.evmeto.rush.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmeto.rush.setting.R;

public class SettingEntranceItem extends ConstraintLayout {
    public TextView titleView;
    public ImageView arrowView;
    public TextView viceTitleView;
    public TextView valueView;

    /**
     * Last text passed to the subtitle and value setters, stored next to what the views show.
     */
    public CharSequence viceTitleText;
    public CharSequence valueText;

    public SettingEntranceItem(Context context) {
        this(context, null);
    }

    public SettingEntranceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingEntranceItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation must come first, because the findViewById calls below look up children of this
        // inflated layout.
        ViewGroup.inflate(context, R.layout.item_setting_entrance, this);

        // defStyle is passed both as the default style attribute and as the default style
        // resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingEntranceItem, defStyle, defStyle);

        CharSequence title = typedArray.getText(R.styleable.SettingEntranceItem_settingItemTitle);
        CharSequence viceTitle = typedArray.getText(R.styleable.SettingEntranceItem_settingItemViceTitle);
        CharSequence value = typedArray.getText(R.styleable.SettingEntranceItem_settingItemValue);

        // Defaults: the arrow and divider are shown and the red dot is hidden; a missing value
        // color reads as 0.
        boolean showArrow = typedArray.getBoolean(R.styleable.SettingEntranceItem_settingItemShowArrow, true);
        boolean showDivider = typedArray.getBoolean(R.styleable.SettingEntranceItem_settingItemShowDivider, true);
        boolean showRedDot = typedArray.getBoolean(R.styleable.SettingEntranceItem_settingItemShowRedDot, false);
        int valueColor = typedArray.getColor(R.styleable.SettingEntranceItem_settingItemValueColor, 0);

        // Recycled once every attribute has been read; the values above were already copied out
        // and stay usable.
        typedArray.recycle();

        titleView = findViewById(R.id.tv_title);
        arrowView = findViewById(R.id.iv_arrow);
        View dividerView = findViewById(R.id.view_divider);
        viceTitleView = findViewById(R.id.tv_vice_title);
        valueView = findViewById(R.id.tv_value);

        titleView.setText(title);

        setArrowVisible(showArrow);
        setRedDotVisible(showRedDot);

        // The divider is not kept in a field, so its visibility can only be set here.
        dividerView.setVisibility(showDivider ? VISIBLE : GONE);

        setViceTitleText(viceTitle);
        setValueText(value);
        setValueColor(valueColor);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setArrowVisible(boolean isVisible) {
        if (isVisible) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }

        invalidate();
    }

    public void setViceTitleText(CharSequence viceTitle) {
        viceTitleText = viceTitle;
        // TextUtils.isEmpty treats null and "" alike, so clearing the subtitle with either value
        // hides the view instead of leaving an empty gap.
        if (TextUtils.isEmpty(viceTitleText)) {
            viceTitleView.setVisibility(View.GONE);
        } else {
            viceTitleView.setVisibility(View.VISIBLE);
            viceTitleView.setText(viceTitleText);
        }

        invalidate();
    }

    public void setValueText(CharSequence valueText) {
        this.valueText = valueText;
        if (TextUtils.isEmpty(this.valueText)) {
            valueView.setVisibility(View.GONE);
        } else {
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(this.valueText);
        }

        invalidate();
    }

    public void setRedDotVisible(boolean isVisible) {

        invalidate();
    }

    /**
     * Same hide-when-empty rule as setValueText, but the text comes from a resource id; an unknown
     * id makes getString throw.
     */
    public void setValueRes(int resId) {
        valueText = getContext().getString(resId);
        if (TextUtils.isEmpty(valueText)) {
            valueView.setVisibility(View.GONE);
        } else {
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(valueText);
        }

        invalidate();
    }

    public void setValueColor(int color) {
        // 0 means no color was given, and returning keeps the current text color; as a result,
        // fully transparent black can't be applied through this method.
        if (color == 0) {
            return;
        }
        valueView.setTextColor(color);
        invalidate();
    }

    /**
     * Only the subtitle view gets this listener; the rest of the row keeps the row's own click
     * handling.
     */
    public void setViceTitleClick(OnClickListener listener) {
        if (viceTitleView != null) {
            viceTitleView.setOnClickListener(listener);
        }
    }
}
