/*
 * Builds the web links and short codes used when sharing a live room: a share-page link, a share
 * link and a download link with tracking query parameters, a code per share platform, and the
 * cover image for a room. The share-page base comes from DYHostAPI.webHost. Both room link
 * builders ask the router for the user provider to decide on the fromuid parameter. Query strings
 * are assembled by appendParams from a map, and keys and values are written in as given.
 */
package com.evmeto.liveplayer.share;

import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.share.model.DYShareType;
import com.orhanobut.logger.MasterLog;

import java.util.HashMap;
import java.util.Map;

public class ShareUtil {
    /**
     * Returns an empty string when no user provider is registered, even though the URL was already
     * built. Otherwise fromuid is added only for a logged-in user: room "123" gives webHost +
     * "/room/share/123?fromuid=" + the user id.
     */
    public static String buildRoomShareUrl(String roomId) {
        String url = getShareRoomBaseUrl() + roomId;

        // 已登录时在url上带上fromuid参数
        IModuleUserProvider iModuleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (iModuleUserProvider == null) {
            return "";
        }
        if (iModuleUserProvider.isLogin()) {
            url += "?fromuid=" + iModuleUserProvider.getUserInfo().userId;
        }

        return url;
    }

    /**
     * Each call re-reads DYHostAPI.webHost and logs the result, so a host changed at runtime is
     * used by the next link built.
     */
    public static String getShareRoomBaseUrl() {
        String url = DYHostAPI.webHost + "/room/share/";
        MasterLog.infoWithTag("APIHelper", "getShareRoomUrl url:" + url);
        return url;
    }

    /**
     * 构建直播间分享出去的URL地址
     * @param roomId 房间号
     * @param source 分享来源，为空时不拼接
     */
    public static String buildShareUrl(String roomId, String source) {

        String baseUrl = getShareRoomBaseUrl() + roomId;
        Map<String, String> parameters = new HashMap<>();

        IModuleUserProvider iModuleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (iModuleUserProvider == null) {
            return "";
        }

        if (iModuleUserProvider.isLogin()) {
            // Unlike buildRoomShareUrl, fromuid here is the value from DYUUIDUtils.getUuid(), not
            // the user id, and it is still added only when logged in.
            parameters.put("fromuid", DYUUIDUtils.getUuid());
        }

        if (!TextUtils.isEmpty(source)) {
            parameters.put("source", source);
        }

        // type and medium are always present, so the result always has a query string. With source
        // "feed" the URL ends like ?source=feed&type=lv&medium=and, in whatever order the HashMap
        // yields.
        parameters.put("type", "lv");
        parameters.put("medium", "and");

        return appendParams(baseUrl, parameters);

    }


    /**
     * 在url上拼接source、type、medium参数
     *
     * @param url           原始url
     * @param pushChannelId 渠道，为空时不拼接
     * @return 拼接好参数的url
     */
    public static String buildDownloadUrl(String url, String pushChannelId) {
        // A null url yields an empty string rather than a bare parameter string.
        if (url == null) {
            return "";
        }
        Map<String, String> parameters = new HashMap<>();
        if (!TextUtils.isEmpty(pushChannelId)) {
            parameters.put("source", pushChannelId);
        }
        // Same parameters as a share link except type "rd", with source taken from the push
        // channel.
        parameters.put("type", "rd");
        parameters.put("medium", "and");

        return appendParams(url, parameters);
    }

    /**
     * Maps each listed platform to a two-letter code, and any other platform to an empty string. A
     * null platform throws NullPointerException, as any switch on a null enum does.
     */
    public static String getShareTypeCode(DYShareType platform) {
        String code = "";
        switch (platform) {
            case DY_SINA:
                code = "wb";
                break;
            case DY_QQ:
                code = "qq";
                break;
            case DY_WEIXIN_CIRCLE:
                code = "mt";
                break;
            case DY_WEIXIN:
                code = "wx";
                break;
            case DY_QZONE:
                code = "qz";
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * Appends "?" before the first pair and "&" before each later one, so baseUrl must not already
     * carry a query string. An empty map returns baseUrl unchanged, and pair order follows HashMap
     * iteration, not insertion.
     */
    private static String appendParams(String baseUrl, Map<String, String> parameters) {
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl);

        boolean first = true;
        for (String key : parameters.keySet()) {
            String value = parameters.get(key);
            if (first) {
                builder.append("?");
                first = false;
            } else {
                builder.append("&");
            }
            builder.append(key).append("=").append(value);
        }


        return builder.toString();
    }

    /**
     * For roomType "1", roomSrc is used. For other rooms, isVertical "1" prefers verticalSrc and
     * otherwise roomSrc. In every branch an empty image falls back to ownerAvatar with "&size=big"
     * removed, and then to an empty string when the avatar is empty too.
     */
    public static String getRoomCoverUrl(RoomInfoBean roomInfoBean) {
        String picUrl;
        if (TextUtils.equals(roomInfoBean.roomType, "1")) {
            picUrl = TextUtils.isEmpty(roomInfoBean.roomSrc) ? (TextUtils.isEmpty(roomInfoBean.ownerAvatar) ? "" : roomInfoBean.ownerAvatar.replace("&size=big", "")) : roomInfoBean.roomSrc;
        } else {
            picUrl = "1".equals(roomInfoBean.isVertical) ?
                    TextUtils.isEmpty(roomInfoBean.verticalSrc) ? (TextUtils.isEmpty(roomInfoBean.ownerAvatar) ? "" : roomInfoBean.ownerAvatar.replace("&size=big", "")) : roomInfoBean.verticalSrc :
                    TextUtils.isEmpty(roomInfoBean.roomSrc) ? (TextUtils.isEmpty(roomInfoBean.ownerAvatar) ? "" : roomInfoBean.ownerAvatar.replace("&size=big", "")) : roomInfoBean.roomSrc;
        }
        return picUrl;
    }
}
