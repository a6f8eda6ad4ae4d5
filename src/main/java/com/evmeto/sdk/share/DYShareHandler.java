/*
 * Turns a DYShareBean into a Umeng ShareAction and receives the platform callbacks as the
 * UMShareListener. share posts doShare to the UI thread. doShare records the last type for four
 * platforms, maps the type to a SHARE_MEDIA and stops if checkMediaInstalled fails. It then picks
 * a mini-program, video, WEIXIN emoji or generic builder; the generic buildAction itself chooses
 * an emoji, image or web share. Each builder registers this object as callback, and the callbacks
 * map the platform back to a DYShareType for the status callback. The activity is held weakly, and
 * release clears both references.
 */
package com.evmeto.sdk.share;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.utils.DYKV;
import app.util.ToastUtils;
import com.evmeto.sdk.share.listener.DYShareStatusCallback;
import com.evmeto.sdk.share.model.DYShareBean;
import com.evmeto.sdk.share.model.DYShareType;
import com.evmeto.sdk.share.util.DYShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;

/**
 * 分享的工具类和回调监听类
 * 1. 根据shareBean对象分享到对应平台
 * 2. 分享的回调监听,失败/成功/取消/开始调用分享
 */
public class DYShareHandler implements UMShareListener {

    private static final String TAG = DYShareHandler.class.getName();
    //是否toast提示
    private boolean showToast = true;
    /**
     * Weak, so a pending share or late callback does not keep the activity alive. getActivity
     * returns null when the activity was collected, is finishing or is destroyed.
     */
    private WeakReference<Activity> activityRef;
    private DYShareStatusCallback statusCallback;
    /**
     * 1 sends WEIXIN and WEIXIN_CIRCLE shares to buildVideoAction unless a mini program was
     * requested; any other value uses the normal path.
     */
    private int shareMode;


    public DYShareHandler(Activity activity, DYShareStatusCallback statusCallback) {
        this.activityRef = new WeakReference<>(activity);
        this.statusCallback = statusCallback;
    }

    private Activity getActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            return activity;
        }
        return null;
    }

    /**
     * 是否展示toast
     *
     * @param showToast
     */
    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    /**
     * 重新设置分享模式:视频/图文
     *
     * @param shareMode
     */
    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        // The start event skips the activity check that the other callbacks apply.
        if (statusCallback != null) {
            statusCallback.onShareStart(DYShareUtils.toShareType(platform));
        }
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // Results that arrive after the activity is gone or after release are dropped, toast
        // included.
        if (statusCallback != null && getActivity() != null) {
            if (showToast) {
                ToastUtils.showToastRes(R.string.sharesdk_share_success);
            }
            statusCallback.onShareSuccess(DYShareUtils.toShareType(platform));
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        if (statusCallback != null && getActivity() != null) {
            // The failure toast is shown regardless of showToast.
            ToastUtils.showToastRes(R.string.sharesdk_share_failed);
            // A null Throwable or one with an empty message is reported with an empty string, as
            // onShareFailed(type, "").
            if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                statusCallback.onShareFailed(DYShareUtils.toShareType(platform), t.getMessage());
                StepLog.log("share_sdk", "3-" + "分享失败，msg=" + t.getMessage());
            } else {
                statusCallback.onShareFailed(DYShareUtils.toShareType(platform), "");
                StepLog.log("share_sdk", "3-" + "分享失败，" + "无错误信息");
            }
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        if (statusCallback != null && getActivity() != null) {
            // A cancel is reported through onShareFailed, with the localized cancel string as its
            // message.
            statusCallback.onShareFailed(DYShareUtils.toShareType(platform),
                    getActivity().getString(R.string.cancel));
        }
    }

    /**
     * 分享数据
     *
     * @param shareBean         分享内容
     * @param shouldMiniProgram 微信是否分享小程序
     **/
    public void share(final DYShareBean shareBean, final boolean shouldMiniProgram) {
        // Checked here and again in doShare, because when called off the UI thread the Runnable
        // runs later and the activity may have finished by then.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShare(shareBean, shouldMiniProgram);
            }
        });
    }

    /**
     * 执行分享内容,校验内容是否为null
     *
     * @param shareBean         DYShareBean的实例
     * @param shouldMiniProgram 微信是否分享小程序
     */
    private void doShare(DYShareBean shareBean, boolean shouldMiniProgram) {
        if (shareBean == null || getActivity() == null) {
            return;
        }
        // Only these four types are saved, as their shareMedia int under last_share_type in
        // kv_share_sdk.
        if (shareBean.shareType == DYShareType.DY_QQ
                || shareBean.shareType == DYShareType.DY_QZONE
                || shareBean.shareType == DYShareType.DY_WEIXIN
                || shareBean.shareType == DYShareType.DY_WEIXIN_CIRCLE) {
            //保存分享类型
            DYKV.get("kv_share_sdk").putInt(
                    "last_share_type", shareBean.shareType.shareMedia);
        }
        final SHARE_MEDIA shareMedia = DYShareUtils.toShareMedia(shareBean.shareType);
        // A type with no SHARE_MEDIA mapping is logged and not shared, and no status callback
        // fires.
        if (shareMedia == null) {
            Log.e(TAG, "不支持的分享类型");
            return;
        }
        //判断是否安装指定App,如没有,则return
        if (!DYShareUtils.checkMediaInstalled(getActivity(), shareMedia)) {
            return;
        }

        StepLog.log("share_sdk", "2-" + "是否为主线程" + (Thread.currentThread() == Looper.getMainLooper().getThread()));

        // Branch order decides the content. The mini-program flag wins for WEIXIN, then video
        // mode, then a WEIXIN emoji URL, and only then the generic builder. For example, WEIXIN
        // with shouldMiniProgram false, shareMode 0 and wxEmojiUrl set goes to buildGifAction.
        ShareAction shareAction = null;
        //微信小程序是否分享
        if (shouldMiniProgram && shareMedia == SHARE_MEDIA.WEIXIN) {
            // Without wxMiniUserName the share ends after logging and does not fall back to
            // another kind of share.
            if (TextUtils.isEmpty(shareBean.wxMiniUserName)) {
                Log.e(TAG, "username is must be config");
                return;
            } else {
                //分享微信小程序
                shareAction = buildMiniProgramAction(shareBean);
            }
        } else if (shareMode == 1
                && (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE
                || shareMedia == SHARE_MEDIA.WEIXIN)) {
            shareAction = buildVideoAction(shareMedia, shareBean);
        } else if(isEmojiShare(shareBean, shareMedia)){
            shareAction = buildGifAction(shareMedia, shareBean);
        }else {
            //执行分享
            shareAction = buildAction(shareMedia, shareBean);
        }

        // A null action, caused by a gone activity, a missing emoji URL or an unknown gif type,
        // ends the share with no callback.
        if (shareAction != null) {
            shareAction.share();
        }
    }

    /**
     * 是否分享表情
     * @param shareBean
     * @param shareMedia
     * @return
     */
    private boolean isEmojiShare(DYShareBean shareBean, SHARE_MEDIA shareMedia) {
        // An emoji share through wxEmojiUrl applies only to WEIXIN.
        return shareMedia == SHARE_MEDIA.WEIXIN && !TextUtils.isEmpty(shareBean.wxEmojiUrl);
    }

    /**
     * 构建小程序分享内容
     *
     * @param shareBean
     */
    private ShareAction buildMiniProgramAction(DYShareBean shareBean) {
        UMImage image = null;
        Activity activity = getActivity();
        if(activity==null){
            return  null;
        }

        ShareAction miniProgramAction = new ShareAction(getActivity());
        miniProgramAction.setPlatform(SHARE_MEDIA.WEIXIN);
        miniProgramAction.setCallback(this);

        // The thumbnail comes from thumbUrl first and otherwise from bitmap.
        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            image = new UMImage(getActivity(), shareBean.thumbUrl);
        } else {
            if (shareBean.bitmap != null) {
                image = new UMImage(getActivity(), shareBean.bitmap);
            }
        }

        // A bitmap with a null targetUrl sends a plain image with text instead of a mini-program
        // card, and the bitmap is reused as a SCALE-compressed thumbnail.
        if (shareBean.bitmap != null && shareBean.targetUrl == null) {
            //targetUrl为null时分享图片
            UMImage thumbImage = new UMImage(getActivity(), shareBean.bitmap);
            thumbImage.compressStyle = UMImage.CompressStyle.SCALE;
            image.setThumb(thumbImage);
            return miniProgramAction.withText(shareBean.content).withMedia(image);
        } else {
            // Otherwise a UMMin card is built from targetUrl, the chosen thumbnail, title, content
            // as description, wxMiniPath and wxMiniUserName.
            UMMin menu = new UMMin(shareBean.targetUrl);
            menu.setThumb(image);
            menu.setTitle(shareBean.title);
            menu.setDescription(shareBean.content);
            menu.setPath(shareBean.wxMiniPath);
            menu.setUserName(shareBean.wxMiniUserName);
            miniProgramAction.withMedia(menu);
            return miniProgramAction;
        }
    }

    /**
     * 构建单个分享内容
     * 有gifInfo时为表情分享, 否则无targetUrl时为图片分享, 有targetUrl时为图文分享
     *
     * @param shareBean
     */
    private ShareAction buildAction(SHARE_MEDIA shareMedia, DYShareBean shareBean) {
        // gifInfo takes priority over targetUrl, and an empty targetUrl means an image share.
        if (shareBean.gifInfo != null) {
            //表情分享
            return buildEmojiAction(shareMedia, shareBean);
        } else {
            if (TextUtils.isEmpty(shareBean.targetUrl)) {
                return buildImageAction(shareMedia, shareBean);
            } else {
                return buildWebAction(shareMedia, shareBean);
            }
        }
    }

    /**
     * 分享表情emoji
     *
     * @param shareMedia
     * @param shareBean
     * @return
     */
    private ShareAction buildEmojiAction(SHARE_MEDIA shareMedia, DYShareBean shareBean) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        ShareAction emojiAction = new ShareAction(activity);
        emojiAction.setPlatform(shareMedia);
        emojiAction.setCallback(this);

        UMEmoji emoji = null;
        DYShareBean.GifInfo gifinfo = shareBean.gifInfo;
        // Type 1 uses gifUrl, 2 uses gifResId and 3 uses gifFile. Any other value leaves emoji
        // null, so no action is returned.
        switch (gifinfo.type) {
            case 1:
                emoji = new UMEmoji(activity, gifinfo.gifUrl);
                break;
            case 2:
                emoji = new UMEmoji(activity, gifinfo.gifResId);
                break;
            case 3:
                emoji = new UMEmoji(activity, gifinfo.gifFile);
                break;
        }
        if (emoji == null) {
            return null;
        }
        // The emoji is used as its own thumbnail.
        emoji.setThumb(emoji);
        emojiAction.withMedia(emoji);
        return emojiAction;
    }

    /**
     * 图文分享
     */
    private ShareAction buildWebAction(SHARE_MEDIA shareMedia, DYShareBean shareBean) {
        if (getActivity() == null) {
            return null;
        }
        final ShareAction webAction = new ShareAction(getActivity());
        webAction.setPlatform(shareMedia);
        webAction.setCallback(this);

        // For SINA the share is sent as an image with text, so targetUrl is not attached.
        if (SHARE_MEDIA.SINA.equals(shareMedia)) {
            //微博使用图片分享
            fillImageAction(webAction, shareBean);
        } else {
            fillWebAction(webAction, shareBean);
        }
        return webAction;
    }

    /**
     * 通用的web分享
     *
     * @param webAction
     * @param shareBean
     */
    private void fillWebAction(ShareAction webAction, DYShareBean shareBean) {
        if (getActivity() == null) {
            return;
        }
        UMWeb web = null;
        // Every field is optional. Without targetUrl no UMWeb is attached, and only the text, if
        // any, is shared.
        if (!TextUtils.isEmpty(shareBean.targetUrl)) {
            web = new UMWeb(shareBean.targetUrl);
        }

        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            UMImage thumb = new UMImage(getActivity(), shareBean.thumbUrl);
            if (web != null) {
                web.setThumb(thumb);
            }
        } else if (shareBean.bitmap != null) {
            UMImage thumb = new UMImage(getActivity(), shareBean.bitmap);
            if (web != null) {
                web.setThumb(thumb);
            }
        }

        if (!TextUtils.isEmpty(shareBean.title) && web != null) {
            web.setTitle(shareBean.title);
        }

        if (!TextUtils.isEmpty(shareBean.content)) {
            if (web != null) {
                web.setDescription(shareBean.content);
            }

            // The content is also set as plain text on the action, in addition to the web
            // description.
            webAction.withText(shareBean.content);
        }
        if (web != null) {
            webAction.withMedia(web);
        }

    }

    /**
     * 新浪分享: 根据判断图片或路径分享
     *
     * @param webAction
     * @param shareBean {@link DYShareBean}
     */
    private void fillImageAction(ShareAction webAction, DYShareBean shareBean) {
        if (webAction == null || getActivity() == null) {
            return;
        }
        UMImage image = null;
        // thumbUrl takes priority over bitmap, and the image is used as its own thumbnail.
        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            image = new UMImage(getActivity(), shareBean.thumbUrl);
            image.setThumb(image);
        } else if (shareBean.bitmap != null) {
            image = new UMImage(getActivity(), shareBean.bitmap);
            image.setThumb(image);
        }

        if (!TextUtils.isEmpty(shareBean.title) && image != null) {
            image.setTitle(shareBean.title);
        }
        if (!TextUtils.isEmpty(shareBean.content)) {
            // SINA text goes through DYShareUtils.truncateText before it is used as both
            // description and action text.
            String shareText = DYShareUtils.truncateText(shareBean.content);
            if (image != null) {
                image.setDescription(shareText);
            }
            webAction.withText(shareText);
        }
        if (image != null) {
            webAction.withMedia(image);
        }
    }

    /**
     * 图片分享
     *
     * @param shareMedia
     * @param shareBean
     */
    private ShareAction buildImageAction(SHARE_MEDIA shareMedia, DYShareBean shareBean) {
        UMImage image = null;
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        ShareAction imgAction = new ShareAction(getActivity());
        imgAction.setPlatform(shareMedia);
        imgAction.setCallback(this);

        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            image = new UMImage(getActivity(), shareBean.thumbUrl);
            image.setThumb(image);
        } else if (shareBean.bitmap != null) {
            image = new UMImage(getActivity(), shareBean.bitmap);
            image.setThumb(image);
        }

        if (!TextUtils.isEmpty(shareBean.title) && image != null) {
            image.setTitle(shareBean.title);
        }
        // Text is added only when an image exists, unlike fillWebAction; for SINA the text is
        // truncated first.
        if (!TextUtils.isEmpty(shareBean.content) && image != null) {
            String shareText = shareBean.content;
            if (SHARE_MEDIA.SINA.equals(shareMedia)) {
                shareText = DYShareUtils.truncateText(shareBean.content);
            }
            imgAction.withText(shareText);
            image.setDescription(shareText);

        }
        if (image != null) {
            imgAction.withMedia(image);
        }
        return imgAction;
    }

    /**
     * 视频分享
     *
     * @param shareMedia
     * @param shareBean
     */
    private ShareAction buildVideoAction(SHARE_MEDIA shareMedia, DYShareBean shareBean) {
        if (getActivity() == null) {
            return null;
        }
        ShareAction videoAction = new ShareAction(getActivity());
        videoAction.setPlatform(shareMedia);
        videoAction.setCallback(this);

        UMVideo video = new UMVideo(shareBean.targetUrl);
        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            video.setThumb(new UMImage(getActivity(), shareBean.thumbUrl));
        } else if (shareBean.bitmap != null) {
            video.setThumb(new UMImage(getActivity(), shareBean.bitmap));
        }

        // Title and text are optional; the text is set both on the action and as the video
        // description.
        if (!TextUtils.isEmpty(shareBean.title)) {
            video.setTitle(shareBean.title);
        }

        if (!TextUtils.isEmpty(shareBean.content)) {
            String shareText = shareBean.content;
            if (SHARE_MEDIA.SINA.equals(shareMedia)) {
                shareText = DYShareUtils.truncateText(shareBean.content);
            }
            videoAction.withText(shareText);
            video.setDescription(shareText);
        }
        videoAction.withMedia(video);
        return videoAction;
    }

    /**
     * 微信分享表情
     *
     * @param shareMedia
     * @param shareBean
     * @return
     */
    private ShareAction buildGifAction(SHARE_MEDIA shareMedia, DYShareBean shareBean) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }

        // Returns null when there is no emoji URL, which doShare treats as nothing to share.
        if (TextUtils.isEmpty(shareBean.wxEmojiUrl)) {
            return null;
        }

        ShareAction gifAction = new ShareAction(activity);
        gifAction.setPlatform(shareMedia);
        gifAction.setCallback(this);

        UMEmoji gifImage = new UMEmoji(activity, shareBean.wxEmojiUrl);

        // The thumbnail comes from thumbUrl first, then from bitmap, otherwise none is set.
        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            gifImage.setThumb(new UMImage(getActivity(), shareBean.thumbUrl));
        } else if (shareBean.bitmap != null) {
            gifImage.setThumb(new UMImage(getActivity(), shareBean.bitmap));
        }

        gifAction.withMedia(gifImage);
        return gifAction;
    }


    /**
     * After release, getActivity returns null and statusCallback is null, so share and every
     * callback do nothing.
     */
    public void release() {
        statusCallback = null;
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = null;
    }
}
