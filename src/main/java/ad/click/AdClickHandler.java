/*
 * Turns an ad click into side effects on the AdManager config and returns a bit-flag result to the
 * caller. handleClick first rejects a null ad, a missing config and clicks that come too soon
 * after the previous one. It then tries the ad's deeplink through an ACTION_VIEW intent, and only
 * when there is no deeplink does it branch on the ad's link type. openEcProduct is the shared
 * fallback: it records an e-commerce product when the ad's EcBean carries a package id, and
 * callers save the link as credentials when it returns false. The static jumped flag is written
 * during a click and read later through isJumped.
 */
package ad.click;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.bean.EcBean;

import app.util.ToastUtils;

import app.logger.AppLog;

import app.ad.manager.AdManager;

import ad.view.SplashAdView;

import com.evmeto.sdk.ad.douyu.macro.UrlMacro;

public class AdClickHandler {
    /**
     * Debounce window: a click is dropped when it arrives this many milliseconds or fewer after
     * the last accepted click.
     */
    public static final long CLICK_INTERVAL_MS = 500;
    /**
     * Return values are bit flags. 0 means nothing was handled, and 1 and 2 can be combined, so 3
     * carries both; test them with isFlagOneSet and isFlagTwoSet.
     */
    public static final int ACTION_TYPE_LINK = 1;
    public static final int ACTION_TYPE_DEEPLINK = 2;
    /**
     * Time of the last accepted click, shared by all calls; 0 means no click has been accepted
     * yet.
     */
    public static long lastClickTime = 0;
    /**
     * Cleared just before the link-type switch and set only by the "0" (permission granted), "16"
     * and "17" branches. The deeplink path returns before the reset, so it keeps the value from an
     * earlier click.
     */
    public static boolean jumped = false;

    /**
     * Returns 0 when the click was ignored or could not be handled, and 1 for branches that stop
     * after a link-only action. It returns 2 for a repeated splash H5 link and 3 for the deeplink
     * path or any branch that reaches the end.
     */
    public static int handleClick(DyAdInfo dyAdInfo) {
        if (dyAdInfo == null) {
            return 0;
        }

        if (AdManager.getConfig() == null)
            return 0;

        // Ignore clicks that follow the previous one within CLICK_INTERVAL_MS
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else {
            // Example: the last accepted click was at 10,000 ms and a new one comes at 10,400 ms.
            // Since 400 <= 500 it returns 0 without moving lastClickTime, so a click at 10,501 ms
            // is accepted.
            if (System.currentTimeMillis() - lastClickTime <= CLICK_INTERVAL_MS) {
                return 0;
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        }

        String deeplink = dyAdInfo.getDeeplink();
        if (!TextUtils.isEmpty(deeplink)) {
            if (AdManager.appContext != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                    if (!(AdManager.appContext instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    AdManager.appContext.startActivity(intent);
                } catch (Exception e) {
                    // If no app handles the deeplink or the launch throws, the plain link is used
                    // instead: it is recorded as a product when possible, else saved as
                    // credentials.
                    if (!openEcProduct(dyAdInfo, dyAdInfo.getLink())) {
                        AdManager.getConfig().saveCredentials(dyAdInfo.getLink(), dyAdInfo.getAdtitle(), dyAdInfo.getSrcid());
                    }
                }
            } else {
                // Without an application context the deeplink cannot be launched, so the same
                // fallback runs directly.
                if (!openEcProduct(dyAdInfo, dyAdInfo.getLink())) {
                    AdManager.getConfig().saveCredentials(dyAdInfo.getLink(), dyAdInfo.getAdtitle(), dyAdInfo.getSrcid());
                }
            }
            // Both flags are reported whether the intent launched or the fallback ran.
            return ACTION_TYPE_LINK | ACTION_TYPE_DEEPLINK;
        }

        jumped = false;
        String linkType = dyAdInfo.getLinktype();
        AppLog.logInfoWithTag("ModuleAD","jump linkType:" + linkType);
        // A null link type maps to the empty string, which falls through to default and returns 0.
        switch (linkType == null ? "" : linkType) {
            case "1":
                // Without a network connection a toast is shown and the click counts as unhandled;
                // an ad without an EcBean is also unhandled.
                if (!DYNetUtils.isConnected()) {
                    ToastUtils.showShortResToast(R.string.network_disconnect);
                    return 0;
                }
                EcBean ecBean = dyAdInfo.getEcBean();
                if (ecBean == null) {
                    return 0;
                }
                AdManager.getConfig().setPrivacyAccepted(dyAdInfo.getLinkByMacro(), ecBean.isVertical());
                break;

            case "9":
                AdManager.getConfig().saveCredentials(dyAdInfo.getLinkByMacro(), null, null);
                break;

            case "6":
                return ACTION_TYPE_LINK;

            case "8":
                AdManager.getConfig().setUserInfo(dyAdInfo.getLinkByMacro(), dyAdInfo.getPosid());
                break;

            case "5":
                AdManager.getConfig().clear();
                break;

            case "7":
                if (AdManager.getConfig().isLogin()) {
                    AdManager.getConfig().logout();
                } else {
                    return 0;
                }
                break;

            case "0":
                String linkByMacro = dyAdInfo.getLinkByMacro();
                // When the config grants permission for the link, this branch only marks jumped
                // and skips the splash and product handling.
                if (AdManager.getConfig().hasPermission(linkByMacro)) {
                    jumped = true;
                    break;
                }
                // Posid "800001" (the same value as AdSlotId27) with the link SplashAdView already
                // holds returns 2 alone, so that splash H5 link is not handled again. Any other
                // link is stored as the current one first.
                if ("800001".equals(dyAdInfo.getPosid())) {
                    if (TextUtils.equals(linkByMacro, SplashAdView.getCurH5Ad())) {
                        return ACTION_TYPE_DEEPLINK;
                    }
                }
                SplashAdView.setCurH5Ad(linkByMacro);
                // The link's posid macro is filled from the ad's posid, both for the product
                // record and for the credentials fallback.
                if (!openEcProduct(dyAdInfo, UrlMacro.replacePosId(linkByMacro, dyAdInfo.getPosid()))) {
                    AdManager.getConfig().saveCredentials(UrlMacro.replacePosId(linkByMacro, dyAdInfo.getPosid()), dyAdInfo.getAdtitle(), dyAdInfo.getSrcid());
                }
                break;

            case "3":
                return ACTION_TYPE_LINK;

            case "2": // 下载App
                EcBean ecBean2 = dyAdInfo.getEcBean();
                if (ecBean2 != null) {
                    String link = dyAdInfo.getLinkByMacro();
                    String appid = ecBean2.getAppid();
                    String pname = ecBean2.getPname();
                    String adname = ecBean2.getAname();
                    String icon = ecBean2.getIcon();
                    String cid = ecBean2.getCid();
                    // Both the link and appid must be non-empty. Otherwise, or when there is no
                    // EcBean, a toast is shown, yet the result is still 1.
                    if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(appid)) {
                        AdManager.getConfig().saveLoginInfo(appid, link, pname, adname, icon, cid);
                        return ACTION_TYPE_LINK;
                    }
                }
                ToastUtils.showShortToast("下载内容异常!!!");
                return ACTION_TYPE_LINK;

            case "4":
                if (!DYNetUtils.isConnected()) {
                    ToastUtils.showShortResToast(R.string.network_disconnect);
                    return 0;
                }
                EcBean ecBean3 = dyAdInfo.getEcBean();
                if (ecBean3 == null) {
                    return 0;
                }
                String linkByMacro4 = dyAdInfo.getLinkByMacro();
                // An nrt value of "1" stores the link as a token instead of a session.
                if ("1".equals(ecBean3.getNrt())) {
                    AdManager.getConfig().setToken(linkByMacro4);
                    break;
                }
                if (ecBean3.isVertical()) {
                    AdManager.getConfig().setSession(linkByMacro4);
                } else {
                    AdManager.getConfig().setSession(linkByMacro4);
                }
                break;

            case "10":
                AdManager.getConfig().setAccountType(dyAdInfo.getLinkByMacro());
                break;

            case "11":
                if (!AdManager.getConfig().hasPermission(dyAdInfo.getLinkByMacro())) {
                    AdManager.getConfig().setAvatar(dyAdInfo.getLinkByMacro());
                }
                break;

            case "17":
                AdManager.getConfig().hasPermission(dyAdInfo.getLinkByMacro());
                jumped = true;
                break;

            case "13":
                AdManager.getConfig().saveCredentials(dyAdInfo.getLinkByMacro(), null, null);
                break;

            case "15":
                EcBean ecBean5 = dyAdInfo.getEcBean();
                if (ecBean5 != null) {
                    String weChatAppId = ecBean5.getWeChatAppId();
                    // Uses the raw link, not the macro-expanded one the other branches use; the
                    // result is 1 even without an EcBean.
                    AdManager.getConfig().setAvatarUrl(weChatAppId, dyAdInfo.getLink());
                }
                return ACTION_TYPE_LINK;

            case "16":
                EcBean ecBean6 = dyAdInfo.getEcBean();
                if (ecBean6 != null) {
                    String qid = ecBean6.getQid();
                    String newsid = ecBean6.getNewsid();
                    String cid2 = ecBean6.getCid2();
                    AdManager.getConfig().updateProfile(qid, newsid, cid2);
                }
                // jumped is set even when the ad has no EcBean and no profile update happens.
                jumped = true;
                break;

            // Unknown link types count as unhandled.
            default:
                return 0;
        }

        return ACTION_TYPE_LINK | ACTION_TYPE_DEEPLINK;
    }

    /**
     * Records the ad as a product through saveAccount only when it has an EcBean with a non-empty
     * package id; false tells the caller to use its own fallback.
     */
    public static boolean openEcProduct(DyAdInfo dyAdInfo, String link) {
        EcBean ecBean = dyAdInfo.getEcBean();
        if (ecBean == null) {
            return false;
        }
        String packageId = ecBean.getPackageId();
        if (TextUtils.isEmpty(packageId)) {
            return false;
        }
        String productName = ecBean.getProductName();
        AdManager.getConfig().saveAccount(link, dyAdInfo.getAdtitle(), productName, packageId);
        return true;
    }

    public static boolean isJumped() {
        return jumped;
    }

    /**
     * For example, isFlagOneSet(3) and isFlagTwoSet(3) are true, isFlagTwoSet(1) is false, and
     * both are false for 0.
     */
    public static boolean isFlagOneSet(int flags) {
        return (flags & ACTION_TYPE_LINK) == ACTION_TYPE_LINK;
    }

    public static boolean isFlagTwoSet(int flags) {
        return (flags & ACTION_TYPE_DEEPLINK) == ACTION_TYPE_DEEPLINK;
    }
}
