/*
 * Opens an app screen chosen by the integer "type" query parameter of an incoming Uri. dispatch
 * parses that parameter and hands the Activity and Uri to one private handler. Each handler reads
 * its own query parameters and opens a live room, a category list or a web page, through a
 * provider fetched from DYRouter or through H5WebActivity.
 */
package com.evmeto.rush.home;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import app.util.NumberUtils;
import com.evmeto.module.base.provider.IModuleListProvider;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.webview.H5WebActivity;
import com.orhanobut.logger.MasterLog;
import web.WebUtils;

public class DeepLinkDispatcher {

    private static final int TYPE_ROOM = 1;
    private static final int TYPE_CATEGORY = 2;
    /**
     * This is public but has no case in dispatch, so a link with type 3 opens nothing.
     */
    public static final int TYPE_RESERVED = 3;
    private static final int TYPE_INNER_H5 = 4;
    private static final int TYPE_WEB = 5;


    public void dispatch(Activity activity, Uri uri) {
        String type = uri.getQueryParameter("type");
        int mType = NumberUtils.parseInt(type);
        // Any value that matches no case falls through and the link is ignored.
        switch (mType) {
            case TYPE_ROOM:
                jumpToRoom(activity, uri);
                break;
            case TYPE_CATEGORY:
                jumpToCategory(activity, uri);
                break;
            case TYPE_INNER_H5:
                jumpToInnerH5(activity, uri);
                break;
            case TYPE_WEB:
                jumpToWebPage(activity, uri);
                break;
        }
    }

    private void jumpToRoom(Activity activity, Uri uri) {
        MasterLog.infoWithTag("h5Jump", "jumpToRoomViaH5");
        String rId = uri.getQueryParameter("roomId");
        if (TextUtils.isEmpty(rId)) {
            return;
        }
        // A missing or empty isAudioRoom counts as "0", so the link goes to the vertical or normal
        // room branch.
        String isAudio = TextUtils.isEmpty(uri.getQueryParameter("isAudioRoom")) ? "0" : uri.getQueryParameter("isAudioRoom");
        String isVertical = uri.getQueryParameter("isVertical");
        IModuleLiveProvider iModuleLiveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        // Audio is checked first, so isAudioRoom=1&isVertical=1 opens the audio room.
        if (TextUtils.equals("1", isAudio)) {
            iModuleLiveProvider.openAudioRoom(activity, rId);
        } else if ("1".equals(isVertical)) {
            iModuleLiveProvider.openVerticalRoom(activity, rId, uri.getQueryParameter("roomSrc"));
        } else {
            iModuleLiveProvider.openRoom(activity, rId);
        }
    }

    private void jumpToCategory(Activity activity, Uri uri) {
        String isVertical = uri.getQueryParameter("isVertical");
        String cateName = uri.getQueryParameter("cateName");
        String cateId = uri.getQueryParameter("cateId");
        // Parameters are passed on unchecked and may be null; the list is vertical only when
        // isVertical is exactly "1".
        DYRouter.getInstance().navigation(IModuleListProvider.class).openCategory(activity, cateName, cateId, "1".equals(isVertical));
    }

    private void jumpToInnerH5(Activity activity, Uri uri) {
        MasterLog.infoWithTag("h5Jump", "jumpInnerH5ViaH5");
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            MasterLog.infoWithTag("h5Jump", "jumpInnerH5ViaH5 but url is null");
            return;
        }
        // The prefix test also lets "https" through.
        if (!url.startsWith("http")) {
            MasterLog.infoWithTag("h5Jump", "url is not start with http");
            return;
        }
        // A URL whose host fails this check is dropped without a log line.
        if (WebUtils.isAllowedHost(url)) {
            H5WebActivity.startWebPage(activity, url);
        }
    }

    private void jumpToWebPage(Activity activity, Uri uri) {
        String webId = uri.getQueryParameter("id");
        IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        // Without a registered web provider the link opens nothing.
        if (provider != null) {
            provider.openWebPage(activity, provider.getWebUrl(webId, true), true);
        }
    }

}
