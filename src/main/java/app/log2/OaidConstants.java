/*
 * Names the KVStore map and key where OaidHelper saves the OAID, its log tag, and the uppercase
 * brand names OaidProviderFactory compares with Build.MANUFACTURER.
 */
package app.log2;

public interface OaidConstants {

    String KV_MAP_NAME = "kv_map_oaid";
    String KV_KEY_OAID = "kv_key_oaid";
    String LOG_TAG = "DYOaidHelper";
    String BRAND_HONOR = "HONOR";
    String BRAND_HUAWEI = "HUAWEI";
    String BRAND_XIAOMI = "XIAOMI";
    String BRAND_VIVO = "VIVO";
    String BRAND_OPPO = "OPPO";
    String BRAND_MOTOROLA = "MOTOROLA";
    String BRAND_LENOVO = "LENOVO";
    String BRAND_ASUS = "ASUS";
    String BRAND_SAMSUNG = "SAMSUNG";
    String BRAND_MEIZU = "MEIZU";
    String BRAND_ALPS = "ALPS";
    String BRAND_NUBIA = "NUBIA";
}
