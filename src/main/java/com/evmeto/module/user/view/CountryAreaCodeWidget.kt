/*
 * Shows a country calling code with a leading "+" and lets callers read or set it as a bare code.
 * The setter writes "+code" into the inflated text view and then tells the listener what
 * PhoneNumberValidator.isChinaRegion returns for the new value. The getter reads that same text
 * back without its first character.
 */
package com.evmeto.module.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.evmeto.module.user.R

import phonebind.PhoneNumberValidator

import rx.functions.Action1

class CountryAreaCodeWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    var mOnCountryAreaCodeChangedListener: Action1<Boolean>? = null
    /**
     * Looked up on first access and cached, so it stays null only while the layout lacks
     * tv_area_code.
     */
    private var mTvCode: TextView? = null
        get() {
            if (field == null) {
                field = findViewById<TextView>(R.id.tv_area_code)
            }
            return field
        }

    init {
        // Centres the inflated children vertically inside this horizontal row.
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.m_user_country_area_code_widget, this)
    }

    // The initial value is only stored; the text view keeps the text from the layout
    var mCountryAreaCode: String? = "86"
        get() = mTvCode?.text?.toString()?.substring(1)
        set(value) {
            // The "+" written here is why the getter drops one character: setting "852" shows
            // "+852" and reads back "852".
            mTvCode?.text = "+$value"
            // Fires on every assignment, including a repeated value, and before the backing field
            // is updated.
            mOnCountryAreaCodeChangedListener?.call(PhoneNumberValidator.isChinaRegion(value))
            field = value
        }

}
