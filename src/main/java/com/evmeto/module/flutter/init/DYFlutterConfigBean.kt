package com.evmeto.module.flutter.init

import android.os.Build
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * FlutterConfig
 *
 * @param isLiveRecUseFlutter -> 热门页面是否启用Flutter
 * @param isCate2PageUseFlutter -> 二级分区页面是否启用Flutter
 * @param isNormalPlayRoomUseFlutter -> 播放页是否启用Flutter
 * @param androidMiniSDK -> 可支持的最低系统版本（单期版本最低为6.0，即API 23）
 *
 *
 */
data class DYFlutterConfigBean(@JSONField(name = "homePage") val isLiveRecUseFlutter: Int = 0,
                               @JSONField(name = "cate2Page") val isCate2PageUseFlutter: Int = 0,
                               @JSONField(name = "playerRoom") val isNormalPlayRoomUseFlutter: Int = 0,
                               @JSONField(name = "androidMiniSDK") val androidMiniSDK: Int = 23) : Serializable {

    /**
     * 判断系统版本是否支持
     */
    fun isLargerThanLowestFlutterVersion() = Build.VERSION.SDK_INT >= androidMiniSDK

}
