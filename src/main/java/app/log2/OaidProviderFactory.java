/*
 * Picks the OAID provider for the running device by matching the uppercased Build.MANUFACTURER
 * against the brand constants. OaidHelper.initOaid calls this and treats a null result as
 * unsupported.
 */
package app.log2;

import android.os.Build;
import android.text.TextUtils;

import app.oaid.NubiaOaidProvider;
import app.oaid.oppo.OppoOaidProvider;
import app.oaid2.OaidVivoProvider;
import app.oaid3.LenovoOaidProvider;
import device.oaid.MeizuOaidProvider;
import oaid.SamsungOaidProvider;
import oaid.provider.OaidProvider;
import oaid.xiaomi.XiaomiOaidProvider;
import oaid2.HuaweiOaidSupplier;

public class OaidProviderFactory {

    /**
     * 创建oaid获取工具类
     */
    public static OaidProvider createProvider() {
        OaidProvider oaidProvider = null;
        String brand = Build.MANUFACTURER;
        LogUtil2.log(OaidConstants.LOG_TAG, brand);
        // An empty manufacturer returns null before any matching.
        if (TextUtils.isEmpty(brand)) {
            return null;
        }
        // Uppercasing makes the match case-insensitive; for example "Xiaomi" becomes XIAOMI and
        // selects XiaomiOaidProvider.
        switch (brand.toUpperCase()) {
            // Honor and Huawei devices share one supplier.
            case OaidConstants.BRAND_HONOR:
            case OaidConstants.BRAND_HUAWEI:
                oaidProvider = new HuaweiOaidSupplier();
                break;
            case OaidConstants.BRAND_XIAOMI:
                oaidProvider = new XiaomiOaidProvider();
                break;
            case OaidConstants.BRAND_VIVO:
                oaidProvider = new OaidVivoProvider();
                break;
            case OaidConstants.BRAND_OPPO:
                oaidProvider = new OppoOaidProvider();
                break;
            case OaidConstants.BRAND_NUBIA:
                oaidProvider = new NubiaOaidProvider();
                break;
            case OaidConstants.BRAND_MEIZU:
                oaidProvider = new MeizuOaidProvider();
                break;
            case OaidConstants.BRAND_SAMSUNG:
                oaidProvider = new SamsungOaidProvider();
                break;
            case OaidConstants.BRAND_LENOVO:
                oaidProvider = new LenovoOaidProvider();
                break;
            // Any other brand, including those named by the Motorola, Asus and Alps constants,
            // leaves the provider null.
            default:
                //不支持OAID读取
                LogUtil2.log(OaidConstants.LOG_TAG, "不支持OAID读取");
                break;
        }
        return oaidProvider;
    }
}
