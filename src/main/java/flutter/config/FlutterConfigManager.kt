/*
 * Keeps the flutter switch config in a key-value store so it persists between runs. The companion
 * parses the last stored JSON once, on first use. cacheDataToLocal writes newly received raw data
 * back to the store.
 */
package flutter.config

import com.alibaba.fastjson.JSON
import com.evmeto.init.common.config.ConfigInit
import com.evmeto.module.flutter.init.DYFlutterConfigBean
import app.config2.StaticConfigInit
import app.util.KVStore

@ConfigInit(cacheData = false, initConfigKey = "flow_flutter_switch")
class FlutterConfigManager : StaticConfigInit<DYFlutterConfigBean>() {
    companion object {
        private const val dataKey = "KEY_DATA"
        private val kvStore = KVStore.create("kv_flutter_init")
        @Volatile    //防止编译器指令重排
        private var config: DYFlutterConfigBean = try {
            JSON.parseObject(kvStore.getStringValue(dataKey), DYFlutterConfigBean::class.java)
                ?: DYFlutterConfigBean()
        } catch (e: Exception) {
            DYFlutterConfigBean()
        }

        fun getConfig(): DYFlutterConfigBean {
          return config
        }
    }

    override fun cacheDataToLocal(bean: DYFlutterConfigBean?, data: String) {
        super.cacheDataToLocal(bean, data)
        // Empty payloads are not written, so the last stored JSON stays in place.
        if (data.isNotEmpty())
            kvStore.encodeString(dataKey, data)

        // A null bean keeps the previous value.
        if (null != bean)
            this.value = bean
    }

    // intentionally left empty
    fun applyConfig() {
    }

}
