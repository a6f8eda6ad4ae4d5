// Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize.ShareAction). share() reports onStart and then,
// as the SDK does, onError when the platform's client is not installed, else onResult; the last share is kept in
// lastShared so what was handed over can be read back.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    public static volatile ShareAction lastShared;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public void share() {
        lastShared = this;
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        if (UMShareAPI.get(activity).isInstall(activity, platform)) {
            callback.onResult(platform);
        } else {
            callback.onError(platform, new Throwable("没有安装应用"));
        }
    }
}
