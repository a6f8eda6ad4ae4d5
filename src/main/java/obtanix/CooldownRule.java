/*
 * Enforces a minimum gap between showings of a placement. It stores the time of the last show
 * under the placement key and compares the elapsed time with the ad's cd value, given in seconds.
 */
package obtanix;

import app.logger.AppLog;
import app.util.NumberUtils;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

import ad3.ObtaNixCache;
import adpolicy.AdDisplayRule;

public class CooldownRule implements AdDisplayRule {

    public static final int COOLDOWN_SECONDS = 30;

    public String placementKey;

    public CooldownRule(String placementKey) {
        this.placementKey = placementKey;
    }

    @Override
    public boolean canShow(IObtaNixView view) {

        if (view == null) {
            return false;
        } else {
            return isCooledDown(view.getDyAdInfo(), placementKey, view.getClassName());
        }
    }

    @Override
    public void onShown() {
        // Stamps the show time in the shared cache, and the next canShow measures the gap from
        // this value.
        ObtaNixCache.getInstance().putLong(placementKey, System.currentTimeMillis());
    }

    @Override
    public void onClicked(DyAdInfo adInfo) {

    }

    /**
     * 判断当前广告是否在冷却时间内
     *
     * @param dyAdInfo 广告信息
     * @return true 表示冷却结束，可以展示
     */
    public static boolean isCooledDown(DyAdInfo dyAdInfo, String key, String className) {

        // Without ad data there is no cooldown value, so the ad is refused.
        if (dyAdInfo == null || dyAdInfo.getEcBean() == null) return false;

        // 1. 转换为 ms
        int mills = NumberUtils.parseIntOrDefault(dyAdInfo.getEcBean().getCd(), COOLDOWN_SECONDS) * 1000;
        // A placement that was never shown reads 0, so the gap equals the current epoch time and
        // the check passes.
        long lastShowTime = ObtaNixCache.getInstance().getLong(key, 0L);
        // abs keeps the gap positive if the stored time is later than now. Example: cd "5" gives
        // 5000 ms, so a last show 3000 ms ago returns false and one 6000 ms ago returns true.
        long hasCd = Math.abs(System.currentTimeMillis() - lastShowTime);
        AppLog.d("ModuleAD", className + " cd:" + mills + " hasCd:" + hasCd);
        // The comparison is strict, so a gap exactly equal to the cooldown still refuses.
        return hasCd > mills;
    }
}
