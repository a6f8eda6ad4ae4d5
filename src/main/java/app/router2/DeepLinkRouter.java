/*
 * Reads the "type" query parameter of an incoming URI in route and hands the same URI to one of
 * four private handlers. Each handler pulls its own query parameters from that URI and opens a
 * screen, either through a provider interface looked up from DYRouter or, for inner H5 pages, by
 * starting H5WebActivity directly. The handlers share no state, so route can be called repeatedly
 * on one instance.
 */
package app.router2;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleListProvider;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.webview.H5WebActivity;

import app.util.NumberUtils;
import web.WebUtils;

import app.logger.AppLog;

public class DeepLinkRouter {

    /**
     * Values of the "type" query parameter that route switches on.
     */
    public static final int TYPE_ROOM = 1;
    public static final int TYPE_LIST = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_H5 = 4;
    public static final int TYPE_WEB = 5;

    private void jumpToWeb(Activity activity, Uri uri) {
        String id = uri.getQueryParameter("id");
        IModuleWebProvider moduleWebProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        if (moduleWebProvider != null) {
            // The id is turned into a page URL by the web provider; nothing opens when no provider
            // is returned.
            String url = moduleWebProvider.buildWebUrl(id, true);
            moduleWebProvider.openWebPage(activity, url, true);
        }
    }

    private void jumpToList(Activity activity, Uri uri) {
        String isVertical = uri.getQueryParameter("isVertical");
        String cateName = uri.getQueryParameter("cateName");
        String cateId = uri.getQueryParameter("cateId");
        // Only the exact string "1" counts as vertical; an absent or any other value gives false.
        boolean isVerticalBool = "1".equals(isVertical);
        DYRouter.getInstance().navigation(IModuleListProvider.class).openListPage(activity, cateName, cateId, isVerticalBool);
    }

    private void jumpToRoom(Activity activity, Uri uri) {
        AppLog.logInfoWithTag("h5Jump", "jumpToRoomViaH5");
        String roomId = uri.getQueryParameter("roomId");
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        String isNrt = uri.getQueryParameter("isAudioRoom");
        // A missing audio flag is treated as "0", so the room falls through to the vertical or
        // category branches.
        if (TextUtils.isEmpty(isNrt)) {
            isNrt = "0";
        }
        String isVertical = uri.getQueryParameter("isVertical");
        IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        // The audio flag wins over isVertical, so isAudioRoom=1&isVertical=1 opens the record
        // screen, not the room.
        if (TextUtils.equals("1", isNrt)) {
            liveProvider.openLiveRecord(activity, roomId);
        } else if ("1".equals(isVertical)) {
            // roomSrc is read only for the vertical branch and is null when the parameter is
            // absent.
            String roomSrc = uri.getQueryParameter("roomSrc");
            liveProvider.enterLiveRoomWithSource(activity, roomId, roomSrc);
        } else {
            liveProvider.openLiveCategory(activity, roomId);
        }
    }


    private void jumpToInnerH5(Activity activity, Uri uri) {
        AppLog.logInfoWithTag("h5Jump", "jumpInnerH5ViaH5");
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            AppLog.logInfoWithTag("h5Jump", "jumpInnerH5ViaH5 but url is null");
        } else if (url.startsWith("http")) {
            // URLs whose host WebUtils.isAllowedHost rejects are dropped without a log line.
            if (WebUtils.isAllowedHost(url)) {
                H5WebActivity.startWebPage(activity, url);
            }
        } else {
            AppLog.logInfoWithTag("h5Jump", "url is not start with http");
        }
    }

    public void route(Activity activity, Uri uri) {
        String typeStr = uri.getQueryParameter("type");
        // For example "type=4" gives 4 and routes to the inner H5 page.
        int type = NumberUtils.toInt(typeStr);
        switch (type) {
            case TYPE_ROOM:
                jumpToRoom(activity, uri);
                break;
            case TYPE_LIST:
                jumpToList(activity, uri);
                break;
            case TYPE_H5:
                jumpToInnerH5(activity, uri);
                break;
            case TYPE_WEB:
                jumpToWeb(activity, uri);
                break;
            // Any other value, including TYPE_OTHER, opens nothing.
            default:
                break;
        }
    }
}
