/*
 * Keeps location switch info in memory and mirrors it as JSON in a KVStore file, so it survives
 * restarts. The single instance reads and parses the stored JSON once, when the holder class is
 * first loaded. Later updates through setSwitchInfo replace the in-memory copy and rewrite the
 * store. Getters read memory only and return an empty string when there is no info or no rules
 * result.
 */
package app.location;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util.KVStore;
import com.alibaba.fastjson.JSON;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.location.net.LocationSwitchBean;
import com.evmeto.lib.location.net.NetLocationAndSwitchBean;

import elsatix.ElsaTix;

/**
 * 位置相关开关的缓存，使用KVStore保存
 */
public class LocationSwitchCache {

    public static final String PREFS_NAME = "net_location_kv";
    public static final String KEY_SWITCH_INFO = "key_location_switch_info";


    /**
     * Stays null until the constructor parses stored JSON or setSwitchInfo receives a non-null
     * bean. The getters read it without any locking.
     */
    @Nullable
    public NetLocationAndSwitchBean switchInfo;

    public static LocationSwitchCache getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 更新数据
     *
     * @param switchInfo
     */
    public void setSwitchInfo(NetLocationAndSwitchBean switchInfo) {
        // A null update is ignored, so the last known info stays in place both in memory and in
        // storage.
        if (switchInfo == null) {
            return;
        }
        this.switchInfo = switchInfo;

        StepLog.logMessage("NetLocationSwtich", "\u83b7\u53d6\u5230\u4e86\u5f00\u5173\u4fe1\u606f");

        // 序列化后保存到KVStore
        KVStore kvStore = KVStore.create(PREFS_NAME);
        // The whole bean is stored as one JSON string under a fixed key and overwrites the
        // previous value. The constructor reads it back from here.
        kvStore.encodeString(KEY_SWITCH_INFO, JSON.toJSONString(switchInfo));
    }


    /**
     * 获取房间视频Tab隐藏开关
     */
    public String getRoomVideoTabHide() {
        // Copied to a local so that a concurrent setSwitchInfo cannot swap the field between the
        // null check and the read.
        NetLocationAndSwitchBean info = switchInfo;
        if (info != null) {
            LocationSwitchBean rulesResult = info.rulesResult;
            if (rulesResult != null) {
                String switchValue = rulesResult.roomVideoTabHide;
                StepLog.logMessage("NetLocationSwtich", "getRoomVideoTabHide " + switchValue);
                return switchValue;
            }
        }
        // Returns an empty string rather than null when nothing is known. The returned switch
        // value can still be null if the bean field itself is null.
        return "";
    }

    /**
     * 获取首页测试隐藏开关
     */
    public String getHomePageTestHide() {
        NetLocationAndSwitchBean info = switchInfo;
        if (info != null) {
            LocationSwitchBean rulesResult = info.rulesResult;
            if (rulesResult != null) {
                String switchValue = rulesResult.homePageTestHide;
                StepLog.logMessage("NetLocationSwtich", "getHomePageTestHide " + switchValue);
                return switchValue;
            }
        }
        return "";
    }




    private LocationSwitchCache() {

        // 从KVStore获取序列化的数据，反序列化，保存到内存
        KVStore kvStore = KVStore.create(PREFS_NAME);
        String temp = kvStore.getStringValue(KEY_SWITCH_INFO);

        StepLog.logMessage("NetLocationSwtich", "\u7f13\u5b58\u4e2d\u7684\u4f4d\u7f6e\u5f00\u5173\u4fe1\u606f\uff1a " + temp);
        // A missing or empty stored value leaves switchInfo null.
        if (!TextUtils.isEmpty(temp)) {
            // A parse failure is caught and logged, so bad stored data does not abort
            // construction. In that case switchInfo stays null.
            try {
                this.switchInfo = JSON.parseObject(temp, NetLocationAndSwitchBean.class);
            } catch (Exception ex) {
                ElsaTix.logInfo("NetLocationSwtich", "\u53cd\u5e8f\u5217\u5316\u5931\u8d25 " + ex.getMessage());
            }
        }
    }

    /**
     * 使用类加载实现单例
     */
    public static class SingletonHolder {
        /**
         * Built when the holder class is first initialised, which the JVM does once and
         * thread-safely. The KVStore read therefore happens on the first getInstance call.
         */
        public static final LocationSwitchCache INSTANCE = new LocationSwitchCache();

        public static LocationSwitchCache getInstance() {
            return INSTANCE;
        }
    }
}
