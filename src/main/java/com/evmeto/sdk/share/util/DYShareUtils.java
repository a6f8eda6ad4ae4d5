/*
 * Static helpers around the Umeng share SDK. They initialise Umeng and register platform keys,
 * translate between the app's DYShareType and Umeng's SHARE_MEDIA, and check whether a target app
 * is installed, showing a toast that names the missing app when it is not. They also trim share
 * text to a weighted length and build the title-and-icon entries for share options. The configure
 * methods only hand keys to PlatformConfig, and every installation check goes through
 * UMShareAPI.get for the given activity. The mapping methods return null or an empty string for
 * types with no counterpart, so callers must handle those results.
 */
package com.evmeto.sdk.share.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.utils.DYKV;
import app.util.ToastUtils;
import com.evmeto.sdk.share.R;
import com.evmeto.sdk.share.model.DYShareType;
import com.evmeto.sdk.share.model.DYShareTypeBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class DYShareUtils {

    /**
     * Limit used by truncateText, measured in weighted units: spaces and ASCII characters count
     * half a unit, and every other char counts one.
     */
    public static final int MAX_TEXT_LENGTH = 140;

    public static void setLogEnabled(boolean logEnabled) {
        UMConfigure.setLogEnabled(logEnabled);
    }

    /**
     * Initialises Umeng as a phone device with the given app key and channel, then switches page
     * tracking to the legacy automatic mode.
     */
    public static void initUmeng(Context context, String muemng_appkey,String umeng_channel){
        UMConfigure.init(context, muemng_appkey, umeng_channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    /**
     * 配置微信key
     * */
    public static void configureWeixin(String appId, String appKey) {
        PlatformConfig.setWeixin(appId, appKey);
    }

    /**
     * 配置QQ
     * */
    public static void configureQQ(String appId, String appKey) {
        PlatformConfig.setQQZone(appId, appKey);
        // Besides the QQ keys, registers the FileProvider authority that Umeng's QQ support uses
        // for file URIs.
        PlatformConfig.setQQFileProvider("air.tv.douyu.android.provider");
    }

    /**
     * 配置新浪微博
     * @param redirectUrl : 应用回调地址
     * */
    public static void configureSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        PlatformConfig.setSinaWeibo(appKey, appSecret, redirectUrl);
    }

    /**
     * Returns a short label for each share type; any type not listed in the switch gives an empty
     * string. A null shareType throws NullPointerException at the switch, as in the other
     * switch-based mappers in this class.
     */
    public static String getShareTypeName(DYShareType shareType) {
        String shareTypeName = "";
        switch (shareType) {
            case DY_WEIXIN_CIRCLE:
                shareTypeName = "moment";
                break;
            case DY_WEIXIN:
                shareTypeName = "weixin";
                break;
            case DY_SINA:
                shareTypeName = "sinawb";
                break;
            case DY_QQ:
                shareTypeName = "qq";
                break;
            case DY_QZONE:
            case DY_SAVE_PIC:
                shareTypeName = "save_pic";
                break;
            default:
                break;
        }
        return shareTypeName;
    }

    /**
     * Only the five platforms Umeng shares to get a SHARE_MEDIA. Local actions such as DY_SAVE_PIC
     * or DY_COPY_URL return null, so callers must check for null before using the result.
     */
    public static SHARE_MEDIA toShareMedia(DYShareType shareType) {
        SHARE_MEDIA shareMedia = null;
        switch (shareType) {
            case DY_WEIXIN_CIRCLE:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case DY_WEIXIN:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case DY_SINA:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case DY_QQ:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case DY_QZONE:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            default:
                break;
        }
        return shareMedia;
    }

    /**
     * Inverse of toShareMedia for the same five platforms; any other SHARE_MEDIA returns null.
     */
    public static DYShareType toShareType(SHARE_MEDIA shareMedia) {
        DYShareType shareType = null;
        switch (shareMedia) {
            case WEIXIN_CIRCLE:
                shareType = DYShareType.DY_WEIXIN_CIRCLE;
                break;
            case WEIXIN:
                shareType = DYShareType.DY_WEIXIN;
                break;
            case SINA:
                shareType = DYShareType.DY_SINA;
                break;
            case QQ:
                shareType = DYShareType.DY_QQ;
                break;
            case QZONE:
                shareType = DYShareType.DY_QZONE;
                break;
            default:
                break;
        }
        return shareType;
    }

    /**
     * Returns true when the target app is installed. Otherwise it shows a toast naming the missing
     * app and returns false, so callers can simply stop on false.
     */
    public static boolean checkMediaInstalled(Activity activity, SHARE_MEDIA mediaType) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        // A QZONE target is tested as the QQ app, so a missing QQ produces the QQ toast below.
        if (SHARE_MEDIA.QZONE.equals(mediaType)) {
            mediaType = SHARE_MEDIA.QQ;
        }
        if (umShareAPI.isInstall(activity, mediaType)) {
            return Boolean.TRUE;
        }
        // Only reached when the app is missing. SHARE_MEDIA values outside these cases return
        // false without a toast.
        switch (mediaType) {
            case WEIXIN_CIRCLE:
            case WEIXIN:
                ToastUtils.showToastRes(R.string.sharesdk_no_wx);
                break;
            case SINA:
                ToastUtils.showToastRes(R.string.sharesdk_no_sina);
                break;
            case QQ:
            case QZONE:
                ToastUtils.showToastRes(R.string.sharesdk_no_qq);
                break;
            default:
                break;
        }
        return Boolean.FALSE;
    }

    /**
     * Walks the text one UTF-16 char at a time and keeps a weighted running total. Space chars
     * (Character.isSpaceChar) and chars 1 to 127 add half a unit; every other char adds a full
     * unit. Null or empty input returns "", and text that never goes over the limit is returned
     * unchanged.
     */
    public static String truncateText(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        int sbcCount = 0;
        int charCount = 0;
        int dbcCount = 0;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (Character.isSpaceChar(c)) {
                sbcCount++;
            } else if (c > 0 && c < 128) {
                dbcCount++;
            } else {
                charCount++;
            }
            // Cuts just before the char that pushed the total over 140. For example, 281 ASCII
            // letters reach 140.5 at index 280, so the first 280 are kept. 141 Chinese characters
            // reach 141 at index 140, so 140 are kept.
            if (((sbcCount + dbcCount) * 1.0 / 2+ charCount) > MAX_TEXT_LENGTH) {
                return data.substring(0, i);
            }
        }
        return data;
    }

    /**
     * Titles come from the activity's string resources. Any share type not listed returns null, so
     * the caller must skip such entries.
     */
    public static DYShareTypeBean createShareTypeBean(Activity activity, DYShareType shareType) {
        DYShareTypeBean typeBean = null;
        switch (shareType) {
            case DY_WEIXIN_CIRCLE:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.share_to_wx_circle), R.drawable.share_ic_wxcircle_normal_a);
                break;
            case DY_WEIXIN:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.share_to_wx), R.drawable.share_ic_wechat_normal_a);
                break;
            case DY_SINA:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.share_to_weibo), R.drawable.share_ic_sina_normal_a);
                break;
            case DY_QQ:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.share_to_qq), R.drawable.share_ic_qq_normal_a);
                break;
            case DY_QZONE:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.share_to_qq_zone), R.drawable.share_ic_qzone_normal_a);
                break;
            case DY_SAVE_PIC:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.save_pic), R.drawable.share_ic_save_pic);
                break;
            case DY_YUBA:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.share_to_yuba), R.drawable.share_ic_yuba_normal);
                break;
            case DY_FRIENDS:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.share_to_friend), R.drawable.share_ic_friend_normal);
                break;
            case DY_SCREEN_SHOT:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.screen_shot), R.drawable.share_ic_screen_shot_normal);
                break;
            case DY_COPY_URL:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.share_copy_url), R.drawable.share_ic_copy_normal);
                break;
            case DY_DOUYU_TV:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.share_douyu_tv), R.drawable.icon_share_douyu);
                break;
            case DY_VIDEO_PUBLISH:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.sharesdk_publish_video), R.drawable.share_ic_publish_video_normal);
                break;
            case DY_EMPEROR_RECOM:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.emperor_recom), R.drawable.share_ic_emperor_recom);
                break;
            case DY_ANCHOR_CARD:
                typeBean = new DYShareTypeBean(shareType, activity.getString(R.string.share_anchor_card), R.drawable.share_ic_anchor_card);
                break;
            default:
                break;
        }
        return typeBean;
    }

    /**
     * 检测是否安装了应用, 目前没有增加对其他平台的判断。
     */
    public static boolean isShareAppInstalled(Activity activity, SHARE_MEDIA mediaType) {
        // Routes to the per-app checkers, each of which shows a toast when its app is absent.
        // WEIXIN and WEIXIN_CIRCLE both test WeChat, and QQ and QZONE both test QQ. Any other
        // value, null included, returns false without a toast.
        if (SHARE_MEDIA.WEIXIN.equals(mediaType) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(mediaType)) {
            return checkWeixinInstalled(activity);
        } else if (SHARE_MEDIA.QQ.equals(mediaType) || SHARE_MEDIA.QZONE.equals(mediaType)) {
            return checkQQInstalled(activity);
        } else if (SHARE_MEDIA.SINA.equals(mediaType)) {
            return checkSinaInstalled(activity);
        }
        return false;
    }

    /**
     * 检测是否安装了微信
     */
    public static boolean checkWeixinInstalled(Activity activity) {
        // Same pattern as checkQQInstalled and checkSinaInstalled: ask UMShareAPI about one
        // platform, and show that platform's share-worded toast when it is absent.
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        if (umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            return Boolean.TRUE;
        }
        ToastUtils.showToastRes(R.string.sharesdk_no_wx);
        return Boolean.FALSE;
    }

    /**
     * 检测是否安装了QQ
     */
    public static boolean checkQQInstalled(Activity activity) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        if (umShareAPI.isInstall(activity, SHARE_MEDIA.QQ)) {
            return Boolean.TRUE;
        }
        ToastUtils.showToastRes(R.string.sharesdk_no_qq);
        return Boolean.FALSE;
    }

    /**
     * 检测是否安装了新浪微博
     */
    public static boolean checkSinaInstalled(Activity activity) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        if (umShareAPI.isInstall(activity, SHARE_MEDIA.SINA)) {
            return Boolean.TRUE;
        }
        ToastUtils.showToastRes(R.string.sharesdk_no_sina);
        return Boolean.FALSE;
    }

    /**
     * 检测是否安装了微信 for login
     */
    public static boolean checkWeixinInstalledForLogin(Activity activity) {
        // Same check as checkWeixinInstalled, but with a login-worded toast, for callers starting
        // a third-party login rather than a share.
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        if (umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            return Boolean.TRUE;
        }
        ToastUtils.showToastRes(R.string.sharesdk_no_wx_for_login);
        return Boolean.FALSE;
    }

    /**
     * 检测是否安装了QQ for login
     */
    public static boolean checkQQInstalledForLogin(Activity activity) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        if (umShareAPI.isInstall(activity, SHARE_MEDIA.QQ)) {
            return Boolean.TRUE;
        }
        ToastUtils.showToastRes(R.string.sharesdk_no_qq_for_login);
        return Boolean.FALSE;
    }

    /**
     * 检测是否安装了新浪微博 for login
     */
    public static boolean checkSinaInstalledForLogin(Activity activity) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        if (umShareAPI.isInstall(activity, SHARE_MEDIA.SINA)) {
            return Boolean.TRUE;
        }
        ToastUtils.showToastRes(R.string.sharesdk_no_sina_for_login);
        return Boolean.FALSE;
    }

    public static int getLastShareType() {
        // Reads the int kept under "last_share_type" in the "kv_share_sdk" store; when the key is
        // absent, the result is DYKV's default for getInt.
        DYKV preferences = DYKV.getKV("kv_share_sdk");
        return preferences.getInt("last_share_type");
    }

}
