/*
 * Builds one styled string from CashTextBean segments, each with its own color and its own size in
 * dp. buildText goes through the beans in the order given and hands each one to appendSpan.
 * appendSpan appends the text and styles only the range it just added.
 */
package com.evmeto.module.money.cash.utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import com.evmeto.module.money.model.CashTextBean

/**
 *  desc 提现和钱包的一些工具类
 */

object WithdrawCashUtils {
    /**
     * Segments keep their argument order. An empty array gives an empty builder.
     */
    fun buildText(vararg cashTextBean: CashTextBean): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        for (textBean in cashTextBean) {
            appendSpan(builder, textBean.mText, textBean.mColor, textBean.mSize)
        }
        return builder
    }

    /**
     * Empty text is skipped with no span. Both spans cover builder.length - text.length to
     * builder.length, which is exactly the new segment. For example, after "12" the segment "元"
     * gets 2..3. Passing true to AbsoluteSizeSpan reads size as dp. EXCLUSIVE_EXCLUSIVE means text
     * inserted later at either edge does not take this style.
     */
    private fun appendSpan(builder: SpannableStringBuilder, text: String, color: Int, size: Int) {
        if (!TextUtils.isEmpty(text)) {
            builder.append(text)
            builder.setSpan(
                    ForegroundColorSpan(color),
                    builder.length - text.length,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                    AbsoluteSizeSpan(size, true),
                    builder.length - text.length,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
