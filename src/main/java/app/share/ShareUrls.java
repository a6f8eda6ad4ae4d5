/*
 * Builds share links and picks a cover image for sharing a room. Every link starts from
 * getShareBaseUrl, the web host plus "/room/share/", followed by an id. Room links and generic
 * links then get query parameters through appendParams, while the personal-center link adds only a
 * fromuid for VIP users. The user module is looked up through DYRouter; when it is unavailable,
 * the builders return an empty string instead of a partial link.
 */
package app.share;

import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.sdk.share.model.DYShareType;

import app.config.ApiConfig;
import app.logger.AppLog;
import app.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * ShareUrls 分享的Url
 */
public class ShareUrls {

    /**
     * 获取个人中心分享地址
     */
    public static String appendUserId(String uid) {

        // fromuid here is the user provider's profile id, whereas buildRoomShareUrl uses
        // DeviceInfo.getUid().
        String ret = getShareBaseUrl() + uid;

        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (moduleUserProvider == null) {
            return "";
        }
        if (moduleUserProvider.isVip()) {
            ret += "?fromuid=" + moduleUserProvider.getUserInfo().userId;
        }
        return ret;
    }

    /**
     * 获取直播间分享地址
     */
    public static String buildRoomShareUrl(String id, String source) {
        String ShareUrl = getShareBaseUrl() + id;
        // The parameter order in the result follows HashMap iteration, so it is not fixed from one
        // call to the next.
        Map<String, String> params = new HashMap<>();
        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (moduleUserProvider == null) {
            return "";
        }
        if (moduleUserProvider.isVip()) {
            params.put("fromuid", DeviceInfo.getUid());
        }
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }
        params.put("type", "");
        params.put("medium", "and");

        ShareUrl = appendParams(ShareUrl, params);

        return ShareUrl;
    }


    /**
     * 获取直播间分享URL前缀
     */
    public static String getShareBaseUrl() {
        String baseUrl = ApiConfig.WEB_URL + "/room/share/";
        AppLog.logInfoWithTag("APIHelper", "getShareRoomUrl url:" + baseUrl);
        return baseUrl;
    }


    /**
     * Adds the same parameters as the room link but without fromuid or the user lookup; a null
     * input gives "" instead of a URL.
     */
    public static String buildShareUrl(String shareUrl, String source) {
        if (shareUrl == null) {
            return "";
        }
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }
        params.put("type", "");
        params.put("medium", "and");

        shareUrl = appendParams(shareUrl, params);
        return shareUrl;
    }

    public static String getSharePlatformSuffix(DYShareType platform) {
        String medium = "";
        switch (platform) {
            case DY_WEIXIN:
                medium = "";
                break;
            case DY_WEIXIN_CIRCLE:
                medium = "";
                break;
            case DY_SINA:
                medium = "";
                break;
            case DY_QQ:
                medium = "";
                break;
            case DY_QZONE:
                medium = "";
                break;

        }
        return medium;
    }

    /**
     * Starts the query with "?", so shareUrl is expected to have no query yet. Keys and values are
     * joined as they are, with no URL encoding. For example, {"medium":"and"} on base B gives
     * B?medium=and, and an empty map returns shareUrl unchanged.
     */
    public static String appendParams(String shareUrl, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();

        boolean firstentry = true;

        String value = "";
        sb.append(shareUrl);
        Set<String> paramkey = params.keySet();

        for (String key : paramkey) {
            value = params.get(key);

            if (firstentry) {
                sb.append("?");
                firstentry = false;
            } else {
                sb.append("&");
            }
            sb.append(key).append("=").append(value);
        }

        shareUrl = sb.toString();

        return shareUrl;
    }


    /**
     * 取封面
     */
    public static String getShareCoverUrl(RoomInfoBean roomInfoBean) {

        String coverUrl = "";
        // roomType "1" and the final else both use roomSrc, and the isVertical branch uses
        // verticalSrc; when the chosen source is empty the code falls back to ownerAvatar, and if
        // that is empty too the result stays "".
        if (TextUtils.equals(roomInfoBean.roomType, "1")) {
            if (TextUtils.isEmpty(roomInfoBean.roomSrc)) {
                if (!TextUtils.isEmpty(roomInfoBean.ownerAvatar)) {
                    coverUrl = roomInfoBean.ownerAvatar.replace("", "");
                }
            } else {
                coverUrl = roomInfoBean.roomSrc;
            }
        } else if ("".equals(roomInfoBean.isVertical)) {
            //房间方式
            if (TextUtils.isEmpty(roomInfoBean.verticalSrc)) {
                if (!TextUtils.isEmpty(roomInfoBean.ownerAvatar)) {
                    coverUrl = roomInfoBean.ownerAvatar.replace("", "");
                }
            } else {
                coverUrl = roomInfoBean.verticalSrc;
            }
        } else {
            if (TextUtils.isEmpty(roomInfoBean.roomSrc)) {
                if (!TextUtils.isEmpty(roomInfoBean.ownerAvatar)) {
                    coverUrl = roomInfoBean.ownerAvatar.replace("", "");
                }
            } else {
                coverUrl = roomInfoBean.roomSrc;
            }

        }

        return coverUrl;
    }
}
