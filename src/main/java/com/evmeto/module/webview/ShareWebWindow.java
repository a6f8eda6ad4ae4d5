/*
 * Wraps a share dialog controller for a web page. Callers store the title, content, url, extra and
 * image through setters, then call showWithPlatforms, which turns platform codes into share types,
 * rebuilds the controller with only those types and shows it. When the user picks a target, the
 * listener runs the onShared hook and then shareTo, which builds a ShareBean from the stored
 * fields and hands it back to the controller. The constructor builds a controller with no type
 * list, so dismiss works before showWithPlatforms is called.
 */
package com.evmeto.module.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evmeto.module.webview.bean.ShareActivityBean;
import com.evmeto.sdk.share.model.DYShareType;

import java.io.Serializable;

import share.ShareController;

import listener.ShareCallback;
import sharelistener.ShareListener;

import shareutil.ShareUtils;
import app.share.bean.ShareBean;

public class ShareWebWindow {
    /**
     * Platform codes arrive as strings; parsePlatform maps "1" to "7" to share types, while "0"
     * and any other code map to null.
     */
    public static final String PLATFORM_NONE = "0";
    public static final String PLATFORM_WEIXIN = "1";
    public static final String PLATFORM_WEIXIN_CIRCLE = "2";
    public static final String PLATFORM_QZONE = "3";
    public static final String PLATFORM_SINA = "4";
    public static final String PLATFORM_QQ = "5";
    public static final String PLATFORM_YUBA = "6";
    public static final String PLATFORM_SCREEN_SHOT = "7";

    public ShareActivityBean activityBean;
    public ShareController shareDialog;
    public Activity activity;
    public String title;
    public Bitmap shareImage;
    public String content;
    public String url;
    public String extra;
    public ShareCallback callback;
    public DYShareType shareType;

    public ShareWebWindow(Activity activity, ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Starts with a controller that sets no type list; showWithPlatforms later replaces it.
        initDialog((DYShareType[]) null);
    }

    private void initDialog(DYShareType[] share_types) {
        ShareController.Builder builder = new ShareController.Builder(activity)
                .setType(0)
                .setAction(new ShareListener() {
                    @Override
                    public void onShare(DYShareType type) {
                        // onShared runs before shareTo, so an override sees the chosen type before
                        // the bean is built and sent.
                        onShared(type);
                        shareTo(type);
                    }
                })
                .setShareListener(callback);
        // With null, the builder keeps its own default type list.
        if (share_types != null) {
            builder.setShareTypes(share_types);
        }

        shareDialog = builder.build();
        shareDialog.setDefaultType(1);
    }

    // Hook run before each share; does nothing by default.
    public void onShared(DYShareType dyShareType) {

    }

    private Bitmap getShareImage() {
        return shareImage;
    }

    public void setShareInfo(String title, String content, String url, String extra) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.extra = extra;
    }

    public String getUrl() {
        return url;
    }

    public void shareTo(DYShareType dyShareType) {
        // For DY_YUBA only the onShared hook has run; no bean is built or shared.
        if (DYShareType.DY_YUBA == dyShareType) return;

        // The stored url is passed as the thumbnail URL and extra as the target URL; the title
        // comes from getTitleFor, which a subclass can override per type.
        ShareBean bean = new ShareBean.Builder().setShareType(dyShareType)
                .setTitle(getTitleFor(dyShareType))
                .setThumbUrl(getUrl())
                .setContent(getShareContent(dyShareType))
                .setBitmap(getShareImage())
                .setTargetUrl(getExtra())
                .build();
        shareDialog.share(bean);
    }

    public String getExtra() {
        return extra;
    }

    public String getTitleFor(DYShareType dyShareType) {
        return title;
    }

    public String getTitle() {
        return title;
    }


    public void setShareImage(Bitmap image) {
        shareImage = image;
    }

    public String getShareContent(DYShareType shareType) {
        // Only Sina gets a rewritten text: content, then extra if non-empty, then a fixed suffix,
        // all cut down by truncateText. For example, content "Hi" with an empty extra becomes "Hi"
        // plus the suffix. Every other type gets content unchanged.
        if (DYShareType.DY_SINA == shareType) {
            if (TextUtils.isEmpty(extra)) {
                return ShareUtils.truncateText(content + " 来自#星鲸#全球领先的综合直播平台！");
            } else {
                return ShareUtils.truncateText(content + " " + extra + " 来自#星鲸#全球领先的综合直播平台！");
            }
        }
        return content;
    }

    public void showWithPlatforms(String[] platforms) {
        // Each code must be non-null, because a switch on a null String throws
        // NullPointerException. Unknown codes become null entries in the array.
        DYShareType[] share_types = new DYShareType[platforms.length];

        for (int i = 0; i < platforms.length; i++) {
            share_types[i] = parsePlatform(platforms[i]);
        }

        // A new controller replaces shareDialog on every call, so dismiss then acts on the latest
        // one.
        initDialog(share_types);
        shareDialog.showDefault();
    }

    public static DYShareType parsePlatform(String code) {

        // For example, "4" gives DY_SINA, and "0" falls to default and gives null.
        switch (code) {
            case PLATFORM_WEIXIN:
                return DYShareType.DY_WEIXIN;
            case PLATFORM_WEIXIN_CIRCLE:
                return DYShareType.DY_WEIXIN_CIRCLE;
            case PLATFORM_QZONE:
                return DYShareType.DY_QZONE;
            case PLATFORM_SINA:
                return DYShareType.DY_SINA;
            case PLATFORM_QQ:
                return DYShareType.DY_QQ;
            case PLATFORM_YUBA:
                return DYShareType.DY_YUBA;
            case PLATFORM_SCREEN_SHOT:
                return DYShareType.DY_SCREEN_SHOT;
            default:
                return null;
        }
    }

    public void setShareType(DYShareType shareType) {
        this.shareType = shareType;
    }

    public DYShareType getShareType() {
        return shareType;
    }

    public void setActivityBean(ShareActivityBean activityBean) {
        this.activityBean = activityBean;
    }

    public void dismiss() {
        if (shareDialog != null) shareDialog.hideDialog();
    }

    /**
     * Serializable carrier of a platform number as an int, unlike the String codes above.
     */
    public static class ShareResultBean implements Serializable {
        public int platform;
    }
}
