/*
 * Builds a JSON string of device identifiers (brand, stored OAID, IMEI and device identifier),
 * then encrypts it with AES/CBC/PKCS5Padding using the static key and IV and encodes it as Base64.
 * reportDeviceInfo chains the two steps, logs the plain and encrypted text only in debug builds,
 * and logs any encryption error.
 */
package net.jalrenix;

import android.util.Base64;
import android.util.Log;

import com.evmeto.lib.utils.DYDeviceUtils;

import app.context.AppConfig;
import app.logger.AppLog;
import app.util.KVStore;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DeviceInfoCrypto {

    public static final String oaidStoreName = "kv_map_oaid";
    public static final String oaidKeyName = "kv_key_oaid";

    // placeholder key
    public static final byte[] aesKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // placeholder IV
    public static final byte[] aesIv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static String reportDeviceInfo() {
        String deviceInfo = buildDeviceInfoJson();
        try {
            String transAESInfo = encryptAes(deviceInfo);
            if (AppConfig.debug) {
                AppLog.logInfoWithTag("AESDeviceInfo", "deviceInfo:" + deviceInfo + " transAESInfo:" + transAESInfo);
            }
        } catch (Exception e) {
            Log.e("AESDeviceInfo", "transAESInfo error: " + e + "deviceInfo:" + deviceInfo);
        }
        return "";
    }

    public static String readOaid() {
        // Reads the OAID from the "kv_map_oaid" store and returns the default when none has been
        // saved.
        KVStore kvStore = KVStore.createWithId(oaidStoreName, 2);
        return kvStore.getString(oaidKeyName, "");
    }

    public static String buildDeviceInfoJson() {
        // Values are inserted as-is, without JSON escaping; both "ii" and "id" carry
        // getDeviceIdentifier().
        return "{\"ad\":\"" + DYDeviceUtils.getDeviceBrand()
                + "\",\"od\":\"" + readOaid()
                + "\",\"im\":\"" + DYDeviceUtils.getImei()
                + "\",\"ii\":\"" + DYDeviceUtils.getDeviceIdentifier()
                + "\",\"id\":\"" + DYDeviceUtils.getDeviceIdentifier() + "\"}";
    }

    public static String encryptAes(String content) throws Exception {
        // Null or whitespace-only input is returned unchanged, without encryption.
        if (content == null || content.trim().isEmpty()) {
            return content;
        }

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, 0, aesKey.length, "AES"), new IvParameterSpec(aesIv));

        byte[] data = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 output on a single line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
