/*
 * Picks the settings store for a business key: registered keys get a KvAttrOperator, while unknown
 * keys throw when AppConfig.debug is set and otherwise get a FallbackDanmakuAttrOperator.
 */
package app.layout

import app.context.AppConfig
import danmaku.attr.FallbackDanmakuAttrOperator
import danmaku.attr.KvAttrOperator
import master.flame.danmaku.danmaku.model.DanmakuAttrOperator

class DanmakuAttrFactory {

    companion object {
        @JvmStatic
        fun create(bizKey: String): DanmakuAttrOperator {
            if (!BizKeys.isValid(bizKey)) {
                if (AppConfig.debug) {
                    throw IllegalArgumentException("看起来使用了未注册的弹幕配置Key: $bizKey")
                } else {
                    return FallbackDanmakuAttrOperator()
                }
            }
            return KvAttrOperator(bizKey)
        }
    }
}
