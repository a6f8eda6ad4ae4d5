/*
 * One withdrawal record, with amount, creation time and status all kept as strings. It turns the
 * status into a colored 12dp label through WithdrawCashUtils. It passes the creation time to
 * DYDateUtils.timeTool for display.
 */
package com.evmeto.module.money.model

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.evmeto.lib.utils.DYDateUtils
import app.util.NumberUtils
import com.evmeto.module.base.DYBaseApplication
import com.evmeto.module.money.cash.utils.WithdrawCashUtils
import com.evmeto.money.R

import java.io.Serializable

/**
 *  desc 对应提现记录的Bean
 */

class CashRecordItemBean : Serializable{
    var amount: String = ""
    var create_time: String = ""
    var status: String = ""

    /**
     * Status codes are compared as exact strings, so " 3" or "03" match none of them.
     */
    companion object{
        const val CASH_RECORD_LOADING  = "1"
        const val CASH_RECORD_FAIL  = "5"
        const val CASH_RECORD_SUCCESS  = "3"
    }

    /**
     * The result is null for any status other than "1", "3" or "5", for example "2", so callers
     * must handle null. Each label is one segment of localized text with a fixed color at 12dp.
     */
    fun getCurrentStateText(): SpannableStringBuilder?{
        var builder : SpannableStringBuilder? = null
        if (TextUtils.equals(status,CASH_RECORD_LOADING)){
            builder = WithdrawCashUtils.buildText(CashTextBean(DYBaseApplication.getInstance().resources.getString(R.string.module_cash_record_loading),Color.parseColor("#FF5D23"),12))
        }else if (TextUtils.equals(status,CASH_RECORD_SUCCESS)){
            builder = WithdrawCashUtils.buildText(CashTextBean(DYBaseApplication.getInstance().resources.getString(R.string.module_cash_record_success),Color.parseColor("#57AA22"),12))
        }else if (TextUtils.equals(status,CASH_RECORD_FAIL)){
            builder = WithdrawCashUtils.buildText(CashTextBean(DYBaseApplication.getInstance().resources.getString(R.string.module_cash_record_fail),Color.parseColor("#60000000"),12))
        }
        return builder
    }

    /**
     * create_time is parsed to a long with NumberUtils.parseLongByCeil before being formatted.
     */
    fun getCurrentTimeText() : String{
        return DYDateUtils.timeTool(NumberUtils.parseLongByCeil(create_time))
    }
}
