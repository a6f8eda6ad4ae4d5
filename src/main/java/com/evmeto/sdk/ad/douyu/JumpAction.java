/*
 * Turns an ad click into a call on the host's AdInitCallback and returns a bit mask describing the
 * jump. jump first drops clicks that come within 500 ms of the last accepted one, using the static
 * lastClickTime. It then tries the ad's deeplink with an ACTION_VIEW intent, falling back to an
 * app download or a web page. Without a deeplink it dispatches on the linktype string. Callers
 * read the result with hasDeepFlag and hasLinkFlag and query isJumpPending afterwards. All state
 * is static and shared by every ad.
 */
package com.evmeto.sdk.ad.douyu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evmeto.lib.utils.DYNetUtils;
import app.util.ToastUtils;
import com.evmeto.sdk.ad.AdSdk;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.bean.EcBean;
import com.evmeto.sdk.ad.douyu.macro.UrlMacro;
import com.evmeto.sdk.ad.douyu.view.SplashAdView;
import com.orhanobut.logger.MasterLog;

public class JumpAction {
    /**
     * Time of the last accepted click; zero means no click has been accepted yet.
     */
    private static long lastClickTime;

    // 防止快速点击导致的跳转多次
    private static final long MIN_CLICK_INTERVAL = 500;

    /**
     * Result bits: FLAG_LINK ^ FLAG_DEEP is 0x03, so both flag checks are true; a result of 0
     * means nothing was opened.
     */
    private static final int FLAG_LINK = 0x01;
    private static final int FLAG_DEEP = 0x02;

    /**
     * Cleared at the start of each link-type dispatch and set for type 0 when the host intercepts
     * the link, and for types 16 and 17. Deeplink jumps leave it unchanged.
     */
    private static boolean jumpPending;


    /**
     * 跳转
     *
     * @param info 广告info
     * @return 当前跳转行为
     */
    public static int jump(DyAdInfo info) {
        // These early returns happen before the debounce, so they do not update lastClickTime.
        if (info == null) {
            return 0;
        }

        if (AdSdk.getInitCallback() == null) {
            return 0;
        }

        // 避免快速点击两次跳转
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else {
            // For example, with the last accepted click at 1000 ms, a click at 1400 ms gives 400
            // <= 500 and is dropped without updating lastClickTime, while a click at 1501 ms is
            // accepted.
            if (System.currentTimeMillis() - lastClickTime <= MIN_CLICK_INTERVAL) {
                return 0;
            }
            lastClickTime = System.currentTimeMillis();
        }

        // 先判断deeplink是否存在，存在就直接跳转deeplink，否则走原逻辑
        String deeplink = info.getDeeplink();
        if (!TextUtils.isEmpty(deeplink)) {
            if (AdSdk.context != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(AdSdk.context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    AdSdk.context.startActivity(intent);
                } catch (Exception e) {
                    // If starting the deeplink fails, fall back to downloadEcApp; if that
                    // declines, open the raw link, not the macro-expanded one, as a web page.
                    if (!downloadEcApp(info, info.getLink())) {
                        AdSdk.getInitCallback().openWebPage(info.getLink(), info.getAdtitle(), info.getSrcid());
                    }
                }
            } else {
                if (!downloadEcApp(info, info.getLink())) {
                    AdSdk.getInitCallback().openWebPage(info.getLink(), info.getAdtitle(), info.getSrcid());
                }
            }
            // The deeplink path reports 0x03 even when a fallback was used.
            return FLAG_LINK ^ FLAG_DEEP;
        }

        jumpPending = false;
        String linkType = info.getLinktype();
        MasterLog.infoWithTag("ModuleAD", "jump linkType:" + linkType);
        // A null linktype becomes "", which reaches default and returns 0.
        switch (linkType == null ? "" : linkType) {
            case "8":
                AdSdk.getInitCallback().openLinkWithPosId(info.getLinkByMacro(), info.getPosid());
                break;
            case "7":
                if (!AdSdk.getInitCallback().canHandleLinkType7()) {
                    return 0;
                }
                AdSdk.getInitCallback().handleLinkType7();
                break;
            case "0":
                String h5link = info.getLinkByMacro();
                if (!AdSdk.getInitCallback().interceptUrl(h5link)) {
                    // For posid 800001, a link equal to the one SplashAdView last stored is not
                    // opened again, and only FLAG_DEEP (0x02) is returned, so hasLinkFlag is
                    // false.
                    if ("800001".equals(info.getPosid()) && TextUtils.equals(h5link, SplashAdView
                            .getCurH5Ad())) {
                        return FLAG_DEEP;
                    } else {
                        SplashAdView.setCurH5Ad(h5link);
                        // The macro-expanded link gets the posid substituted; a download takes
                        // precedence over the web page when the EcBean has a package id.
                        if (!downloadEcApp(info, UrlMacro.replacePosId(h5link, info.getPosid()))) {
                            AdSdk.getInitCallback().openWebPage(UrlMacro.replacePosId(h5link, info.getPosid()), info.getAdtitle(), info.getSrcid());
                        }

                    }
                } else {
                    jumpPending = true;
                }
                break;
            case "5":
                AdSdk.getInitCallback().handleLinkType5();
                break;
            case "3":
            case "6":
                // Types 3 and 6 open nothing here and return FLAG_LINK alone (0x01).
                return FLAG_LINK;
            case "1":
                // Types 1 and 4 need a network connection; without one a toast is shown and 0 is
                // returned.
                if (!DYNetUtils.isConnected()) {
                    ToastUtils.showRes(R.string.network_disconnect);
                    return 0;
                }
                EcBean ecInfo = info.getEcBean();
                if (ecInfo == null) {
                    return 0;
                }
                AdSdk.getInitCallback().openEcPage(info.getLinkByMacro(), ecInfo.isVertical());
                break;
            case "4":
                if (!DYNetUtils.isConnected()) {
                    ToastUtils.showRes(R.string.network_disconnect);
                    return 0;
                }
                EcBean ecBean = info.getEcBean();
                if (ecBean == null) {
                    return 0;
                }
                String link = info.getLinkByMacro();
                // Nrt "1" takes priority over the vertical setting.
                if ("1".equals(ecBean.getNrt())) {
                    AdSdk.getInitCallback().openNrtEcLink(link);
                } else {
                    if (ecBean.isVertical()) {
                        AdSdk.getInitCallback().openVerticalEcLink(link);
                    } else {
                        AdSdk.getInitCallback().openEcLink(link);
                    }
                }
                break;
            case "2":
                EcBean ec = info.getEcBean();
                if (ec != null) {
                    String lk = info.getLinkByMacro();
                    // A download needs both a non-empty link and an appid; otherwise a toast is
                    // shown and FLAG_LINK is still returned.
                    if (!TextUtils.isEmpty(lk) && !TextUtils.isEmpty(ec.getAppid())) {
                        AdSdk.getInitCallback().startAppDownload(ec.getAppid(), lk, ec.getPname(), ec.getAname(), ec.getIcon(), ec.getCid());
                        return FLAG_LINK;
                    }

                }
                ToastUtils.showText("下载内容异常!!!");
                return FLAG_LINK;
            case "17":
                // The result of interceptUrl is ignored, and the jump is always marked pending.
                AdSdk.getInitCallback().interceptUrl(info.getLinkByMacro());
                jumpPending = true;
                break;
            case "15":
                EcBean ecs = info.getEcBean();
                if (ecs != null) {
                    // Uses the raw link, not the macro-expanded one, and returns FLAG_LINK even
                    // when there is no EcBean.
                    AdSdk.getInitCallback().openWeChatApp(ecs.getWeChatAppId(), info.getLink());
                }
                return FLAG_LINK;
            case "16":
                EcBean eb = info.getEcBean();
                if (eb != null) {
                    AdSdk.getInitCallback().openDownloadPage(eb.getQid(), eb.getNewsid(), eb.getCid2());
                }
                jumpPending = true;
                break;
            case "11":
                String pcLink = info.getLinkByMacro();
                if (!AdSdk.getInitCallback().interceptUrl(pcLink)) {
                    AdSdk.getInitCallback().handleLinkType11(pcLink);
                }
                break;
            case "13":
                AdSdk.getInitCallback().handleLinkType13(info.getLinkByMacro());
                break;
            case "9":
                AdSdk.getInitCallback().handleLinkType9(info.getLinkByMacro());
                break;
            case "10":
                AdSdk.getInitCallback().handleLinkType10(info.getLinkByMacro());
                break;
            default:
                return 0;
        }
        // Every other handled type reports 0x03.
        return FLAG_DEEP ^ FLAG_LINK;
    }

    /**
     * Returns true only after asking the host to download; a missing EcBean or empty package id
     * gives false, so the caller opens a web page instead.
     */
    private static boolean downloadEcApp(DyAdInfo info, String link) {
        EcBean ecBean = info.getEcBean();
        if (ecBean == null) {
            return false;
        }
        if (TextUtils.isEmpty(ecBean.getPackageId())) {
            return false;
        }
        AdSdk.getInitCallback().downloadApp(link, info.getAdtitle(), ecBean.getProductName(), ecBean.getPackageId());
        return true;
    }

    public static boolean isJumpPending() {
        return jumpPending;
    }

    /**
     * For example, 0x03 & 0x02 gives 0x02, which is true, while a result of 0x01 gives false.
     */
    public static boolean hasDeepFlag(int result) {
        return (result & FLAG_DEEP) == FLAG_DEEP;
    }

    public static boolean hasLinkFlag(int result) {
        return (result & FLAG_LINK) == FLAG_LINK;
    }
}
