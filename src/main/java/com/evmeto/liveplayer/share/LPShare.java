/*
 * Builds share text for a live room and drives the share dialog for it. The constructor stores the
 * mode and room; when the room is null it returns before assigning the activity, starting the
 * request or building the dialog, so `shareDialog` stays null. Otherwise it asks the server for
 * category share copy, which lands in `cateContent` whenever it arrives, and builds the dialog at
 * once. A pick in the dialog goes through `handleShare`, which reports the click and, for the five
 * listed types, fills a `ShareBean` from `getShareContent`, `getShareLink`, `getShareText` and
 * `getRoomUrl`. On success, a report is posted that depends on `mode`.
 */
package com.evmeto.liveplayer.share;

import app.beldafen.RoomInfoHolder;

import android.app.Activity;
import android.text.TextUtils;

import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.sdk.share.model.DYShareType;

import app.share.ShareUrls;
import app.share.bean.ShareBean;
import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util.ClickUtils;
import evbevex.DotManager;
import eventbus.ContextStore;
import json.JsonUtils;
import live.api2.LiveApi;
import share.ShareController;
import subscriber.SimpleSubscriber;
import listener.ShareCallback;
import sharelistener.ShareListener;

public class LPShare {
    /**
     * Fallback template used when the server copy is empty. Each getter replaces %roomId%,
     * %roomName%, %anchorName% and %url% in it; %anchorName% only matters for server-supplied
     * text.
     */
    public static final String DEFAULT_CONTENT = "我正在星河直播间%roomId%看%roomName%直播~快来围观吧 %url%";
    public ShareController shareDialog;
    public DYShareType shareType;
    /**
     * Starts as an empty instance so the text getters can run before the request answers; it is
     * replaced only by a non-null response.
     */
    public ShareCateContent cateContent = new ShareCateContent();
    public RoomInfoBean roomInfo;
    /**
     * Passed as the tag to every room share URL built here; it stays empty unless a caller sets
     * it.
     */
    public String shareTag = "";
    public Activity activity;
    public LPShare.Mode mode;
    public LiveApi cateService;


    public LPShare(Activity activity, LPShare.Mode mode, RoomInfoBean bean) {
        this.mode = mode;
        this.roomInfo = bean;
        if (roomInfo == null) {
            return;
        }

        this.activity = activity;

        // Asynchronous and keyed by room id and `cid2`. A share made before the reply arrives uses
        // `DEFAULT_CONTENT` or the room name.
        getCateService().getShareCateContent(ApiConfig.API_URL, roomInfo.roomId, roomInfo.cid2).subscribe(new SimpleSubscriber<ShareCateContent>() {
            @Override
            public void onNext(ShareCateContent shareCateContent) {
                if (shareCateContent == null) {
                    return;
                }
                cateContent = shareCateContent;
            }

            // Errors are ignored, so `cateContent` keeps whatever it held before.
            @Override
            public void onError(int code, String msg, Throwable t) {

            }
        });

        setupShareDialog();
    }

    public enum Mode {
        VERTICAL_HALF, LANDSCAPE_FULL_NEW, VERTICAL_FULL_NEW, VERTICAL_HALF_CHAT,
    }

    /**
     * Created lazily, once per instance.
     */
    private LiveApi getCateService() {
        if (cateService == null) {
            cateService = ServiceFactory.createService(LiveApi.class);
        }
        return cateService;
    }

    private String getPosParam() {
        if (mode == Mode.VERTICAL_HALF_CHAT) {
            return String.valueOf(2);
        } else {
            return String.valueOf(1);
        }
    }

    /**
     * Returns "2" for `LANDSCAPE_FULL_NEW` and "3" otherwise, so `VERTICAL_HALF` and
     * `VERTICAL_HALF_CHAT` both report "3" in the click event.
     */
    private String getSType() {
        return String.valueOf(mode == Mode.LANDSCAPE_FULL_NEW ? 2 : 3);
    }

    /**
     * The action listener routes each picked type into `handleShare`; only `onSuccess` does
     * anything. The default type starts at 1, and `showShareDialog` may switch it to 2.
     */
    private void setupShareDialog() {
        shareDialog = new ShareController.Builder(activity)
                .setType(0)
                .setAction(new ShareListener() {
                    @Override
                    public void onShare(DYShareType shareType) {
                        handleShare(shareType);
                    }
                })
                .setShareListener(new ShareCallback() {
                    @Override
                    public void onCancel(DYShareType shareType) {

                    }

                    @Override
                    public void onSuccess(DYShareType shareType) {
                        // Room info is read again from `ContextStore` rather than from the field,
                        // so `tid` is the `cid2` of the room current at success time, or an empty
                        // string when there is none.
                        RoomInfoBean roomInfo = ContextStore.getInstance(activity, RoomInfoHolder.class).getRoomInfo();
                        String tid = "";
                        // `VERTICAL_HALF_CHAT` falls to `default` and posts nothing.
                        // `VERTICAL_HALF` and `LANDSCAPE_FULL_NEW` share one event name but send
                        // `s_type` "3" and "2" respectively.
                        switch (mode) {
                            case VERTICAL_HALF:
                                // The `type` value comes from `getShareType()`, which is the last
                                // type stored by `handleShare`, not the callback parameter; it is
                                // empty if none was stored.
                                DotManager.getInstance().postReportWithData("show_lshare_succ|page_studio_l", JsonUtils.toJson(
                                        "s_type", "3",
                                        "type", getShareType() != null ? String.valueOf(getShareType().shareMedia) : "",
                                        "tid", roomInfo != null ? roomInfo.cid2 : tid));
                                break;
                            case VERTICAL_FULL_NEW:
                                DotManager.getInstance().postReportWithData("show_pshare_succ|page_studio_p", JsonUtils.toJson(
                                        "type", getShareType() != null ? String.valueOf(getShareType().shareMedia) : "",
                                        "tid", roomInfo != null ? roomInfo.cid2 : tid));
                                break;
                            case LANDSCAPE_FULL_NEW:
                                DotManager.getInstance().postReportWithData("show_lshare_succ|page_studio_l", JsonUtils.toJson(
                                        "s_type", "2",
                                        "type", getShareType() != null ? String.valueOf(getShareType().shareMedia) : "",
                                        "tid", roomInfo != null ? roomInfo.cid2 : tid));
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailed(DYShareType shareType, String errMsg) {

                    }
                })
                .build();
        shareDialog.setCancelable(true);
        shareDialog.setDefaultType(1);
    }

    private void handleShare(DYShareType shareType) {
        // A fast repeat tap is dropped before reporting, so it is neither logged nor shared.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Every tap that passes the debounce is reported, including types the switch below
        // ignores.
        reportShareClick(shareType.shareMedia);

        switch (shareType) {
            case DY_SINA:
            case DY_QZONE:
            case DY_QQ:
            case DY_WEIXIN:
            case DY_WEIXIN_CIRCLE:
                // Stored before sharing so the success callback can read it through
                // `getShareType()`.
                this.shareType = shareType;
                shareContent(shareType);
                break;
            default:
                break;
        }
    }

    /**
     * `VERTICAL_FULL_NEW` posts only `type`; every other mode also posts `s_type` and `pos`.
     */
    private void reportShareClick(int shareMedia) {
        if (mode == Mode.VERTICAL_FULL_NEW) {
            DotManager.getInstance().postReportWithData("click_pshare|page_studio_p", JsonUtils.toJson(
                    "type", String.valueOf(shareMedia)));
        } else {
            DotManager.getInstance().postReportWithData("click_lshare|page_studio_l", JsonUtils.toJson(
                    "s_type", getSType(), //进入新横屏时传2，进入半屏时传3
                    "pos", getPosParam(), //竖屏传1 半屏传2
                    "type", String.valueOf(shareMedia)
            ));
        }
    }

    private void shareContent(DYShareType shareType) {
        // Title and content come from different getters. For `DY_SINA` both carry a URL; for the
        // other types the title is `cateContent.content` with %url% removed, and the content is
        // the description or the room name.
        final ShareBean shareBean = new ShareBean.Builder()
                .setShareType(shareType)
                .setTitle(getShareContent(shareType))
                .setThumbUrl(getShareLink(shareType))
                .setContent(getShareText(shareType))
                .setTargetUrl(getRoomUrl())
                .build();
        shareDialog.shareWith(shareBean, false);
    }

    /**
     * Returns "" without a room. Example with the default template, room id "100", no vip id and a
     * non-`DY_SINA` type: %roomId% becomes "100", %roomName% the room name, and the trailing %url%
     * is removed.
     */
    public String getShareContent(DYShareType shareType) {
        if (roomInfo == null) {
            return "";
        }

        // Writes the default into `cateContent` itself, so later calls see it too, until a server
        // response replaces the object.
        if (TextUtils.isEmpty(cateContent.content)) {
            cateContent.content = DEFAULT_CONTENT;
        }

        if (DYShareType.DY_SINA == shareType) {
            // The URL here is built from `roomId` even when a vip id exists, while `getShareText`
            // builds its `DY_SINA` URL from the vip id when present.
            return cateContent.content
                    .replace("%roomName%", roomInfo.roomName)
                    .replace("%anchorName%", roomInfo.nickname)
                    .replace("%roomId%", roomInfo.hasVipId() ? roomInfo.vipId : roomInfo.roomId)
                    .replace("%url%", ShareUrls.buildRoomShareUrl(roomInfo.roomId, shareTag));
        }

        return cateContent.content
                .replace("%roomName%", roomInfo.roomName)
                .replace("%anchorName%", roomInfo.nickname)
                .replace("%roomId%", roomInfo.hasVipId() ? roomInfo.vipId : roomInfo.roomId)
                .replace("%url%", "");
    }

    public String getShareText(DYShareType shareType) {
        if (roomInfo == null) {
            return "";
        }
        // For `DY_SINA`, the share text uses the content template with a URL, exactly as in
        // `getShareContent`.
        if (DYShareType.DY_SINA == shareType) {
            if (TextUtils.isEmpty(cateContent.content)) {
                cateContent.content = DEFAULT_CONTENT;
            }
            return cateContent.content.replace("%roomName%", roomInfo.roomName)
                    .replace("%anchorName%", roomInfo.nickname)
                    .replace("%roomId%", roomInfo.hasVipId() ? roomInfo.vipId : roomInfo.roomId)
                    .replace("%url%", ShareUrls.buildRoomShareUrl(roomInfo.hasVipId() ? roomInfo.vipId : roomInfo.roomId, shareTag));
        }

        // Without a description, the plain room name is returned and no template is applied.
        if (TextUtils.isEmpty(cateContent.description)) {
            return roomInfo.roomName;
        }
        return cateContent.description
                .replace("%roomName%", roomInfo.roomName)
                .replace("%anchorName%", roomInfo.nickname)
                .replace("%roomId%", roomInfo.hasVipId() ? roomInfo.vipId : roomInfo.roomId)
                .replace("%url%", "");
    }

    /**
     * Target URL of every share: room id plus `shareTag`.
     */
    public String getRoomUrl() {
        return ShareUrls.buildRoomShareUrl(roomInfo.roomId, shareTag);
    }

    /**
     * Ignores `shareType`; the thumbnail is always the room cover.
     */
    public String getShareLink(DYShareType shareType) {
        return ShareUrls.getShareCoverUrl(roomInfo);
    }

    public void showShareDialog() {
        if (shareDialog != null) {
            // The switch to type 2 persists: only `setupShareDialog` ever sets type 1.
            if (mode == Mode.LANDSCAPE_FULL_NEW) {
                shareDialog.setDefaultType(2);
            }
            shareDialog.showDefault();
        }
    }

    /**
     * Does nothing when the constructor returned early and no dialog exists.
     */
    public void hideShareDialog() {
        if (shareDialog != null) {
            shareDialog.hideDialog();
        }
    }

    /**
     * Null until a tap on one of the five handled types.
     */
    public DYShareType getShareType() {
        return shareType;
    }
}
