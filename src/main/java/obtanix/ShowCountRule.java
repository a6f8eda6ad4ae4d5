/*
 * Caps how many times a placement is shown per day, using the ad's dlmt value as the limit. A
 * counter and the time of the last show live in the shared cache. onShown stamps the time and
 * increments the counter, and canShow resets the counter once that time is no longer today.
 */
package obtanix;

import app.logger.AppLog;
import app.util.NumberUtils;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

import ad.util.AdUtils;
import ad3.ObtaNixCache;
import adpolicy.AdDisplayRule;

public class ShowCountRule implements AdDisplayRule {

    public String dayKey;
    public String showCountKey;

    public ShowCountRule(String dayKey, String showCountKey) {
        this.dayKey = dayKey;
        this.showCountKey = showCountKey;
    }

    @Override
    public boolean canShow(IObtaNixView view) {
        if (view == null || view.getDyAdInfo() == null || view.getDyAdInfo().getEcBean() == null)
            return false;

        // The day key is written by onShown, so the day compared is that of the most recent show.
        long dayTime = ObtaNixCache.getInstance().getLong(dayKey, 0L);
        boolean sameDay = AdUtils.isSameDay(System.currentTimeMillis(), dayTime);
        if (sameDay) {
            // 0 is the fallback passed in when dlmt cannot be read.
            int dlmt = NumberUtils.parseIntOrDefault(view.getDyAdInfo().getEcBean().getDlmt(), 0);
            AppLog.d("ModuleAD", view.getClassName() + " " + "dlmt:" + dlmt);

            // 0 表示不限制展示次数
            if (dlmt == 0) {
                return true;
            }

            int hasShowCount = ObtaNixCache.getInstance().getInt(showCountKey, 0);
            AppLog.d("ModuleAD", view.getClassName() + " " + "hasShowCount:" + hasShowCount);
            // Example: with dlmt 3, two shows today still pass, and a third recorded show makes
            // the check refuse.
            return hasShowCount < dlmt;
        } else {
            AppLog.d("ModuleAD", view.getClassName() + " " + "day change, reset");
            // The reset happens during the check, before onShown counts the show.
            ObtaNixCache.getInstance().putInt(showCountKey, 0);
            return true;
        }
    }

    @Override
    public void onShown() {
        // The time is stamped on every show, which keeps the counter tied to the current day.
        ObtaNixCache.getInstance().putLong(dayKey, System.currentTimeMillis());
        int showCount = ObtaNixCache.getInstance().getInt(showCountKey, 0);
        ObtaNixCache.getInstance().putInt(showCountKey, showCount+1);
    }

    @Override
    public void onClicked(DyAdInfo adInfo) {

    }
}
