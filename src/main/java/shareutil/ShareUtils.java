/*
 * Static helpers for sharing through UMeng. They map share types to menu items, UMeng platforms
 * and channel names, and pass platform keys and file provider authorities to PlatformConfig. They
 * also start UMeng analytics, check whether a client app is installed (showing a toast when it is
 * not), and shorten share text to a weighted length. The methods do not depend on each other,
 * except that isLoginAvailable delegates to the install checks.
 */
package shareutil;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evmeto.sdk.share.R;
import com.evmeto.sdk.share.model.DYShareType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.util.KVStore;
import app.util.ToastUtils;
import app.share.bean.ShareItem;

public class ShareUtils {

    /**
     * KVStore map for share settings. Only the last share type is read from it here, and this
     * class never writes it.
     */
    private static final String KV_MAP_NAME = "kv_share_sdk";
    /**
     * Budget for truncateText in weighted units, where ASCII characters and spaces count 0.5 and
     * other characters count 1. So 140 Chinese characters or 280 ASCII characters fit.
     */
    public static final int MAX_TEXT_LENGTH = 140;
    private static final String KEY_LAST_SHARE_TYPE = "last_share_type";

    /**
     * Returns a menu item with label and icon for each listed type. Any other type returns null,
     * so callers must check, and a null type throws NullPointerException at the switch.
     */
    public static ShareItem createShareItem(Activity activity, DYShareType type) {
        switch (type) {
            case DY_COPY_URL:
                return new ShareItem(DYShareType.DY_COPY_URL, activity.getString(R.string.share_copy_url), R.drawable.share_ic_copy_normal);
            case DY_SAVE_PIC:
                return new ShareItem(DYShareType.DY_SAVE_PIC, activity.getString(R.string.save_pic), R.drawable.share_ic_save_pic);
            case DY_SCREEN_SHOT:
                return new ShareItem(DYShareType.DY_SCREEN_SHOT, activity.getString(R.string.screen_shot), R.drawable.share_ic_screen_shot_normal);
            case DY_FRIENDS:
                return new ShareItem(DYShareType.DY_FRIENDS, activity.getString(R.string.share_to_friend), R.drawable.share_ic_friend_normal);
            case DY_YUBA:
                return new ShareItem(DYShareType.DY_YUBA, activity.getString(R.string.share_to_yuba), R.drawable.share_ic_yuba_normal);
            case DY_DOUYU_TV:
                return new ShareItem(DYShareType.DY_DOUYU_TV, activity.getString(R.string.share_douyu_tv), R.drawable.icon_share_douyu);
            case DY_SINA:
                return new ShareItem(DYShareType.DY_SINA, activity.getString(R.string.share_to_weibo), R.drawable.share_ic_sina_normal_a);
            case DY_WEIXIN:
                return new ShareItem(DYShareType.DY_WEIXIN, activity.getString(R.string.share_to_wx), R.drawable.share_ic_wechat_normal_a);
            case DY_WEIXIN_CIRCLE:
                return new ShareItem(DYShareType.DY_WEIXIN_CIRCLE, activity.getString(R.string.share_to_wx_circle), R.drawable.share_ic_wxcircle_normal_a);
            case DY_QZONE:
                return new ShareItem(DYShareType.DY_QZONE, activity.getString(R.string.share_to_qq_zone), R.drawable.share_ic_qzone_normal_a);
            case DY_QQ:
                return new ShareItem(DYShareType.DY_QQ, activity.getString(R.string.share_to_qq), R.drawable.share_ic_qq_normal_a);
            case DY_VIDEO_PUBLISH:
                return new ShareItem(DYShareType.DY_VIDEO_PUBLISH, activity.getString(R.string.sharesdk_publish_video), R.drawable.share_ic_publish_video_normal);
            case DY_EMPEROR_RECOM:
                return new ShareItem(DYShareType.DY_EMPEROR_RECOM, activity.getString(R.string.emperor_recom), R.drawable.share_ic_emperor_recom);
            case DY_ANCHOR_CARD:
                return new ShareItem(DYShareType.DY_ANCHOR_CARD, activity.getString(R.string.share_anchor_card), R.drawable.share_ic_anchor_card);
        }
        return null;
    }

    public static void setLogEnabled(boolean enabled) {
        UMConfigure.setLogEnabled(enabled);
    }

    /**
     * Also sets the QQ file provider authority to a fixed value, through the same PlatformConfig
     * call that setQQFileProvider makes with a caller's value.
     */
    public static void setQQConfig(String appID, String appKey) {
        PlatformConfig.setQQZone(appID, appKey);
        PlatformConfig.setQQFileProvider("com.example.share.provider");
    }

    public static void setSinaConfig(String appID, String appKey, String redurl) {
        PlatformConfig.setSinaWeibo(appID, appKey, redurl);
    }

    public static void setSinaFileProvider(String authority) {
        PlatformConfig.setSinaFileProvider(authority);
    }

    public static void setQQFileProvider(String authority) {
        PlatformConfig.setQQFileProvider(authority);
    }

    public static void setWeixinConfig(String wxID, String wxKey) {
        PlatformConfig.setWeixin(wxID, wxKey);
    }

    public static void setWxFileProvider(String authority) {
        PlatformConfig.setWXFileProvider(authority);
    }

    public static void initUmeng(Context context, String umengKey, String channel) {
        UMConfigure.init(context, umengKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        // 设置AUTO页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    /**
     * Same check as isWeixinInstalled, but with the login-worded toast. A false result always
     * comes with a toast.
     */
    public static boolean isWeixinInstalledForLogin(Activity activity) {
        if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            return true;
        }
        ToastUtils.showShortResToast(R.string.sharesdk_no_wx_for_login);
        return false;
    }

    public static boolean isWeixinInstalled(Activity activity) {
        if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            return true;
        }
        ToastUtils.showShortResToast(R.string.sharesdk_no_wx);
        return false;
    }

    /**
     * There is no separate client check for QZONE here, so it is tested against the QQ client.
     */
    public static boolean ensureInstalled(Activity activity, SHARE_MEDIA media) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        boolean installed;
        if (SHARE_MEDIA.QZONE.equals(media)) {
            installed = umShareAPI.isInstall(activity, SHARE_MEDIA.QQ);
        } else {
            installed = umShareAPI.isInstall(activity, media);
        }
        if (!installed) {
            // Only QQ, QZONE, WEIXIN, WEIXIN_CIRCLE and SINA get a toast. Any other media returns
            // false silently.
            switch (media) {
                case QQ:
                case QZONE:
                    ToastUtils.showShortResToast(R.string.sharesdk_no_qq);
                    break;
                case WEIXIN:
                case WEIXIN_CIRCLE:
                    ToastUtils.showShortResToast(R.string.sharesdk_no_wx);
                    break;
                case SINA:
                    ToastUtils.showShortResToast(R.string.sharesdk_no_sina);
                    break;
            }
            return false;
        }
        return true;
    }

    public static int getLastShareType() {
        return KVStore.create(KV_MAP_NAME).getInt(KEY_LAST_SHARE_TYPE);
    }

    /**
     * Maps the five social share types to UMeng platforms. All other types return null, and a null
     * argument throws at the switch.
     */
    public static SHARE_MEDIA toSocialMedia(DYShareType shareType) {
        SHARE_MEDIA media = null;
        switch (shareType) {
            case DY_WEIXIN_CIRCLE:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case DY_WEIXIN:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case DY_QQ:
                media = SHARE_MEDIA.QQ;
                break;
            case DY_QZONE:
                media = SHARE_MEDIA.QZONE;
                break;
            case DY_SINA:
                media = SHARE_MEDIA.SINA;
                break;
        }
        return media;
    }

    /**
     * Inverse of toSocialMedia over the same five platforms. Any other platform returns null.
     */
    public static DYShareType toShareType(SHARE_MEDIA shareMedia) {
        DYShareType type = null;
        switch (shareMedia) {
            case WEIXIN_CIRCLE:
                type = DYShareType.DY_WEIXIN_CIRCLE;
                break;
            case WEIXIN:
                type = DYShareType.DY_WEIXIN;
                break;
            case QQ:
                type = DYShareType.DY_QQ;
                break;
            case QZONE:
                type = DYShareType.DY_QZONE;
                break;
            case SINA:
                type = DYShareType.DY_SINA;
                break;
        }
        return type;
    }

    /**
     * Adds weights character by character and cuts before the first character that pushes the
     * total past MAX_TEXT_LENGTH. For example, 281 ASCII letters total 140 after index 279, and
     * reach 140.5 at index 280, so substring(0, 280) is returned. Null or empty input gives an
     * empty string.
     */
    public static String truncateText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        double length = 0;
        //中文状态字符（例如：中，）、符号Unicode<=127表示符号和字母占用1，Unicode>127表示中文占2
        for (int i = 0; i < text.length(); i++) {
            // isSpaceChar covers all Unicode space separators, including the ideographic space, so
            // a wide space still weighs 0.5.
            if (Character.isSpaceChar(text.charAt(i))) {
                length += 0.5;
            } else if (text.charAt(i) > 0 && text.charAt(i) < 128) {
                length += 0.5;
            } else {
                length++;
            }

            if (length > MAX_TEXT_LENGTH) {
                // Cutting at i leaves out the character that crossed the limit.
                return text.substring(0, i);
            }
        }

        return text;
    }

    /**
     * The install checks share one shape: true when UMeng reports the client installed, otherwise
     * a toast and false. The ForLogin variants differ only in the toast text.
     */
    public static boolean isSinaInstalled(Activity activity) {
        if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
            return true;
        }
        ToastUtils.showShortResToast(R.string.sharesdk_no_sina);
        return false;
    }

    public static boolean isSinaInstalledForLogin(Activity activity) {
        if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
            return true;
        }
        ToastUtils.showShortResToast(R.string.sharesdk_no_sina_for_login);
        return false;
    }

    public static boolean isQqInstalled(Activity activity) {
        if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
            return true;
        }
        ToastUtils.showShortResToast(R.string.sharesdk_no_qq);
        return false;
    }

    public static boolean isQqInstalledForLogin(Activity activity) {
        if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
            return true;
        }
        ToastUtils.showShortResToast(R.string.sharesdk_no_qq_for_login);
        return false;
    }

    /**
     * Uses the share-worded toasts, not the ForLogin ones. WEIXIN_CIRCLE is checked as WEIXIN and
     * QZONE as QQ. Any other platform returns false without a toast.
     */
    public static boolean isLoginAvailable(Activity activity, SHARE_MEDIA platform) {
        if (SHARE_MEDIA.WEIXIN.equals(platform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
            return isWeixinInstalled(activity);
        } else if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
            return isQqInstalled(activity);
        } else if (SHARE_MEDIA.SINA.equals(platform)) {
            return isSinaInstalled(activity);
        } else {
            return false;
        }
    }

    /**
     * Returns a fixed name for six types and an empty string for any other. A null type throws at
     * the switch.
     */
    public static String getShareChannelName(DYShareType shareType) {
        String name = "";
        switch (shareType) {
            case DY_WEIXIN_CIRCLE:
                name = "moment";
                break;
            case DY_WEIXIN:
                name = "weixin";
                break;
            case DY_QQ:
                name = "qq";
                break;
            case DY_QZONE:
                name = "save_pic";
                break;
            case DY_SINA:
                name = "sinawb";
                break;
            case DY_SAVE_PIC:
                name = "save_pic";
                break;
        }
        return name;
    }
}
