/*
 * Hides an ad the user has clicked until the calendar day changes. The set of clicked ad mids and
 * the time of the latest click are kept in the shared cache. onClicked records into both, and
 * canShow reads them and clears the set once the stored day is no longer today.
 */
package obtanix;

import app.logger.AppLog;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

import ad.util.AdUtils;
import ad3.ObtaNixCache;
import adpolicy.AdDisplayRule;

import java.util.HashSet;
import java.util.Set;

/**
 * 如果用户点击了广告，那么在没有隔天之前，就不再展示该广告
 */
public class DailyClickRule implements AdDisplayRule {

    public String clickedMidsKey;
    public String dayKey;

    public DailyClickRule(String dayKey, String midKey) {
        this.dayKey = dayKey;
        this.clickedMidsKey = midKey;
    }

    @Override
    public boolean canShow(IObtaNixView view) {
        if (view == null || view.getDyAdInfo() == null) return false;

        // The day key is written only in onClicked, so the day compared is that of the most recent
        // click.
        long dayTime = ObtaNixCache.getInstance().getLong(dayKey, 0L);
        boolean sameDay = AdUtils.isSameDay(System.currentTimeMillis(), dayTime);
        if (sameDay) {
            String mid = view.getDyAdInfo().getMid();
            // An ad whose mid is not in the set is allowed, even on the same day.
            boolean isCLick = ObtaNixCache.getInstance().getStringSet(clickedMidsKey).contains(mid);
            AppLog.d("ModuleAD", view.getClassName() + " " + mid + " isClick:" + isCLick);
            return  !isCLick;
        } else {
            AppLog.d("ModuleAD", view.getClassName() + " " + "day change, reset");
            // Clearing the set lets ads clicked on an earlier day appear again. The day key itself
            // stays unchanged until the next click.
            ObtaNixCache.getInstance().putStringSet(clickedMidsKey, new HashSet<String>());
            return true;
        }
    }

    @Override
    public void onShown() {
        //do nothing
    }

    @Override
    public void onClicked(DyAdInfo adInfo) {
        if (adInfo == null) return;
        ObtaNixCache.getInstance().putLong(dayKey, System.currentTimeMillis());
        Set<String> mids = ObtaNixCache.getInstance().getStringSet(clickedMidsKey);
        // The cached set is copied before the new mid is added, so putStringSet replaces the
        // stored set as a whole instead of it being changed in place.
        Set<String> newMids = new HashSet<>(mids);
        newMids.add(adInfo.getMid());
        ObtaNixCache.getInstance().putStringSet(clickedMidsKey, newMids);
    }
}
