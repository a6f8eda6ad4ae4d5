/*
 * One styled segment for WithdrawCashUtils.buildText, holding text, an ARGB color int and a size
 * in dp.
 */
package com.evmeto.module.money.model

import java.io.Serializable

/**
 *  desc 文本的 Bean
 */

class CashTextBean : Serializable {
    var mText: String = ""
    var mColor: Int = 0
    var mSize: Int = 0

    /**
     * The no-argument constructor leaves the text empty, so buildText skips the segment.
     */
    constructor()

    constructor(text: String, color: Int, size: Int) {
        mText = text
        mColor = color
        mSize = size
    }
}
