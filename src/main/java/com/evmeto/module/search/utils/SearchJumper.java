/*
 * Routes a tap on a search result (a room, match or author bean) to the right screen after
 * checking the network. All three jump methods use one decision order. A non-empty jumpUrl opens a
 * web page. Otherwise a numeric isOutLive that differs from SearchRoomBean.KEY_NOT_OUT_LIVE is
 * used as the target room id, and failing that roomId is used. roomType "1" opens the mobile room,
 * "0" opens the live room, and any other roomType opens nothing.
 */
package com.evmeto.module.search.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.utils.DYNetUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;
import com.evmeto.module.base.util.ModuleProviderUtil;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.SearchAuthorBean;
import com.evmeto.module.search.model.bean.SearchMatchBean;
import com.evmeto.module.search.model.bean.SearchRoomBean;

public class SearchJumper {
    /**
     * bean must be non-null, since its fields are read without a check. When offline a toast is
     * shown and nothing is opened.
     */
    private void jumpToRoom(Context context, SearchRoomBean bean) {
        if (!DYNetUtils.isConnected()) {
            ToastUtils.show(R.string.search_network_disconnect);
            return;
        }
        if (!TextUtils.isEmpty(bean.jumpUrl)) {
            ModuleProviderUtil.openWeb(context, bean.roomName, bean.jumpUrl, bean.roomSrc);
        } else if (NumberUtils.isNumber(bean.isOutLive) && !TextUtils.equals(bean.isOutLive, SearchRoomBean.KEY_NOT_OUT_LIVE)) {
            if (TextUtils.equals(bean.roomType, "1")) {
                ProviderUtil.openOutLiveRoom(context, bean.isOutLive);
            } else if (TextUtils.equals(bean.roomType, "0")) {
                if (TextUtils.equals(bean.outLiveType, "1")) {
                    ProviderUtil.openLiveRoomWithSource(context, bean.isOutLive, null);
                } else {
                    ProviderUtil.openLiveRoom(context, bean.isOutLive);
                }
            }
        } else if (TextUtils.equals(bean.roomType, "1")) {
            ProviderUtil.openOutLiveRoom(context, bean.roomId);
        } else if (TextUtils.equals(bean.roomType, "0")) {
            // Only isVertical equal to 1 passes verticalSrc to openLiveRoomWithSource; any other
            // value opens the plain live room.
            if (bean.isVertical == 1) {
                ProviderUtil.openLiveRoomWithSource(context, bean.roomId, bean.verticalSrc);
            } else {
                ProviderUtil.openLiveRoom(context, bean.roomId);
            }
        }
    }

    /**
     * Creates a throwaway instance per call; the class holds no fields, so nothing carries over
     * between taps.
     */
    public static void openRoom(Context context, SearchRoomBean bean) {
        new SearchJumper().jumpToRoom(context, bean);
    }

    /**
     * Same decision order as jumpToRoom, applied to a match bean; the isOutLive check still
     * compares against the SearchRoomBean constant.
     */
    private void jumpToMatch(Context context, SearchMatchBean bean) {
        if (!DYNetUtils.isConnected()) {
            ToastUtils.show(R.string.search_network_disconnect);
            return;
        }
        if (!TextUtils.isEmpty(bean.jumpUrl)) {
            ModuleProviderUtil.openWeb(context, bean.roomName, bean.jumpUrl, bean.roomSrc);
        } else if (NumberUtils.isNumber(bean.isOutLive) && !TextUtils.equals(bean.isOutLive, SearchRoomBean.KEY_NOT_OUT_LIVE)) {
            if (TextUtils.equals(bean.roomType, "1")) {
                ProviderUtil.openOutLiveRoom(context, bean.isOutLive);
            } else if (TextUtils.equals(bean.roomType, "0")) {
                if (TextUtils.equals(bean.outLiveType, "1")) {
                    ProviderUtil.openLiveRoomWithSource(context, bean.isOutLive, null);
                } else {
                    ProviderUtil.openLiveRoom(context, bean.isOutLive);
                }
            }
        } else if (TextUtils.equals(bean.roomType, "1")) {
            ProviderUtil.openOutLiveRoom(context, bean.roomId);
        } else if (TextUtils.equals(bean.roomType, "0")) {
            if (bean.isVertical == 1) {
                ProviderUtil.openLiveRoomWithSource(context, bean.roomId, bean.verticalSrc);
            } else {
                ProviderUtil.openLiveRoom(context, bean.roomId);
            }
        }
    }

    public static void openMatch(Context context, SearchMatchBean bean) {
        new SearchJumper().jumpToMatch(context, bean);
    }


    /**
     * Same decision order as jumpToRoom, for an author bean. Unlike the other two it is public, so
     * it can also be called on an instance directly.
     */
    public void jumpToAuthor(Context context, SearchAuthorBean bean) {
        if (!DYNetUtils.isConnected()) {
            ToastUtils.show(R.string.search_network_disconnect);
            return;
        }
        if (!TextUtils.isEmpty(bean.jumpUrl)) {
            ModuleProviderUtil.openWeb(context, bean.roomName, bean.jumpUrl, bean.roomSrc);
        } else if (NumberUtils.isNumber(bean.isOutLive) && !TextUtils.equals(bean.isOutLive, SearchRoomBean.KEY_NOT_OUT_LIVE)) {
            if (TextUtils.equals(bean.roomType, "1")) {
                ProviderUtil.openOutLiveRoom(context, bean.isOutLive);
            } else if (TextUtils.equals(bean.roomType, "0")) {
                if (TextUtils.equals(bean.outLiveType, "1")) {
                    ProviderUtil.openLiveRoomWithSource(context, bean.isOutLive, null);
                } else {
                    ProviderUtil.openLiveRoom(context, bean.isOutLive);
                }
            }
        } else if (TextUtils.equals(bean.roomType, "1")) {
            ProviderUtil.openOutLiveRoom(context, bean.roomId);
        } else if (TextUtils.equals(bean.roomType, "0")) {
            if (bean.isVertical == 1) {
                ProviderUtil.openLiveRoomWithSource(context, bean.roomId, bean.verticalSrc);
            } else {
                ProviderUtil.openLiveRoom(context, bean.roomId);
            }
        }
    }

    public static void openAuthor(Context context, SearchAuthorBean bean) {
        new SearchJumper().jumpToAuthor(context, bean);
    }

}
