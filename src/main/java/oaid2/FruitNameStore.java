/*
 * Keeps one string in the private "pss_market" preferences under the "fruit_name" key. On API 24
 * and later these preferences live in device-protected storage, so they can be read before the
 * user unlocks the device.
 */
package oaid2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.log2.LogUtil2;

/**
 * 华为oaid保存
 */
public class FruitNameStore {

    public SharedPreferences sharedPreferences;

    public FruitNameStore(Context context) {
        Context targetContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            targetContext = context.createDeviceProtectedStorageContext();
        }
        this.sharedPreferences = targetContext.getSharedPreferences("pss_market", Context.MODE_PRIVATE);
    }

    public String getFruitName() {
        // Returns "" when nothing was saved.
        return sharedPreferences != null ? sharedPreferences.getString("fruit_name", "") : "";
    }

    public void saveFruitName(String fruitName) {
        try {
            // apply writes asynchronously, so a failed disk write is not reported here; only
            // exceptions thrown by the call itself are logged.
            sharedPreferences.edit().putString("fruit_name", fruitName).apply();
        } catch (Exception e) {
            LogUtil2.log(OaidUtils.TAG, "huawei saveFruitName:" + e.getMessage());
        }
    }

}
