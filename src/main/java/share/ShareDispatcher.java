/*
 * Turns a ShareBean into a UMeng ShareAction for one social platform, starts it, and relays the
 * SDK's start, success, failure and cancel events to a ShareCallback. shareOnUiThread posts to the
 * Activity's UI thread, share picks the platform and a builder, and each builder fills a
 * ShareAction whose listener is this object. The Activity is held weakly and checked for finishing
 * or destruction before use, so work stops once it goes away. release clears the callback and the
 * Activity reference.
 */
package share;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.sdk.share.R;
import com.evmeto.sdk.share.model.DYShareType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import app.share.bean.ShareBean;
import app.util.KVStore;
import app.util.ToastUtils;
import listener.ShareCallback;
import shareutil.ShareUtils;

import java.lang.ref.WeakReference;

public class ShareDispatcher implements UMShareListener{
    public static final String TAG = "sh.d";

    /**
     * Weak so that a pending share does not keep the Activity alive; release clears it and sets it
     * to null.
     */
    public WeakReference<Activity> activityRef;
    public ShareCallback callback;
    /**
     * Controls only the success toast; the failure toast in onError is shown whenever that method
     * gets past its checks.
     */
    public boolean showSuccessToast = true;
    public int shareMode;//分享模式(1 为视频模式)

    public ShareDispatcher(Activity activity, ShareCallback callback) {
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    /**
     * Returns null once the reference is gone or the Activity is finishing or destroyed; the
     * builders and the result callbacks stop on null.
     */
    private Activity getActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * SHARE_MEDIA.SINA gets an image with truncated text through applySinaMedia; every other
     * platform gets a web link through applyWebMedia.
     */
    private ShareAction buildWebShare(SHARE_MEDIA platform, ShareBean shareBean) {
        if (getActivity() == null) return null;
        ShareAction shareAction = new ShareAction(getActivity());
        shareAction.setPlatform(platform);
        shareAction.setCallback(this);
        if (SHARE_MEDIA.SINA.equals(platform)) {
            applySinaMedia(shareAction, shareBean);
        } else {
            applyWebMedia(shareAction, shareBean);
        }
        return shareAction;
    }

    private ShareAction buildImageShare(SHARE_MEDIA platform, ShareBean shareBean) {
        if (getActivity() == null) {
            return null;
        }
        ShareAction shareAction = new ShareAction(getActivity());
        shareAction.setPlatform(platform);
        shareAction.setCallback(this);
        // thumbUrl wins over bitmap, and the image serves as its own thumbnail. Title, description
        // and text are attached only when an image was built, so with neither source the action
        // carries no media and no text.
        UMImage image = null;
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
        if (!TextUtils.isEmpty(shareBean.content) && image != null) {
            String text = shareBean.content;
            // Text for SHARE_MEDIA.SINA is shortened by ShareUtils.truncateText; other platforms
            // get it unchanged.
            if (SHARE_MEDIA.SINA.equals(platform)) {
                text = ShareUtils.truncateText(shareBean.content);
            }
            shareAction.withText(text);
            image.setDescription(text);
        }
        if (image != null) {
            shareAction.withMedia(image);
        }
        return shareAction;
    }

    /**
     * 构建视频分享
     */
    private ShareAction buildVideoShare(SHARE_MEDIA platform, ShareBean shareBean) {
        if (getActivity() == null) {
            return null;
        }
        ShareAction shareAction = new ShareAction(getActivity());
        shareAction.setPlatform(platform);
        shareAction.setCallback(this);
        // The video is always attached, while thumbnail, title and text are added only when
        // present; the thumbnail again prefers thumbUrl over bitmap.
        UMVideo video = new UMVideo(shareBean.targetUrl);
        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            video.setThumb(new UMImage(getActivity(), shareBean.thumbUrl));
        } else if (shareBean.bitmap != null) {
            video.setThumb(new UMImage(getActivity(), shareBean.bitmap));
        }

        if (!TextUtils.isEmpty(shareBean.title)) {
            video.setTitle(shareBean.title);
        }

        if (!TextUtils.isEmpty(shareBean.content)) {
            String text = shareBean.content;
            if (SHARE_MEDIA.SINA.equals(platform)) {
                text = ShareUtils.truncateText(shareBean.content);
            }
            shareAction.withText(text);
            video.setDescription(text);
        }

        shareAction.withMedia(video);
        return shareAction;
    }

    /**
     * 构建表情分享
     */
    private ShareAction buildEmojiShare(SHARE_MEDIA platform, ShareBean shareBean) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        // Without a wxEmojiUrl this returns null, and share then sends nothing.
        if (TextUtils.isEmpty(shareBean.wxEmojiUrl)) {
            return null;
        }
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(platform);
        shareAction.setCallback(this);
        UMEmoji imageEmoji = new UMEmoji(activity, shareBean.wxEmojiUrl);
        if(!TextUtils.isEmpty(shareBean.thumbUrl)){
            imageEmoji.setThumb(new UMImage(getActivity(), shareBean.thumbUrl));
        }else if (shareBean.bitmap != null) {
            imageEmoji.setThumb(new UMImage(getActivity(), shareBean.bitmap));
        }
        shareAction.withMedia(imageEmoji);
        return shareAction;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Forwards even when the Activity is gone; only a released callback stops it.
        ShareCallback shareCallback = callback;
        if (shareCallback != null) {
            shareCallback.onShareStart(ShareUtils.toShareType(share_media));
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Drops the result if the callback was released or the Activity is gone, so neither the
        // toast nor the callback fires then.
        if (callback == null) return;
        if (getActivity() == null) return;
        if (showSuccessToast) {
            ToastUtils.showShortResToast(R.string.sharesdk_share_success);
        }
        callback.onShareSuccess(ShareUtils.toShareType(share_media));
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (callback == null) return;
        if (getActivity() == null) return;
        ToastUtils.showShortResToast(R.string.sharesdk_share_failed);
        // The callback and the step log both get the throwable's message. When there is none, the
        // callback gets an empty string and the log gets a generic line.
        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
            callback.onShareFailed(ShareUtils.toShareType(share_media), throwable.getMessage());
            StepLog.logMessage("share_sdk", "3-分享失败，msg=" + throwable.getMessage());
        } else {
            callback.onShareFailed(ShareUtils.toShareType(share_media), "");
            StepLog.logMessage("share_sdk", "3-分享失败，无错误信息");
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        if (callback == null) return;
        if (getActivity() == null) return;
        // A cancel is reported through onShareFailed, with the localized cancel string as the
        // message.
        callback.onShareFailed(ShareUtils.toShareType(share_media), getActivity().getString(R.string.cancel));
    }

    public void setShowSuccessToast(boolean showSuccessToast) {
        this.showSuccessToast = showSuccessToast;
    }

    /**
     * 设置分享模式
     *
     * @param shareMode 分享模式(1 为视频模式)
     */
    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    /**
     * 分享
     */
    private void share(final ShareBean shareBean, boolean isMiniProgram) {
        // Returns silently on a null bean or a missing Activity.
        if (shareBean == null) return;
        if (getActivity() == null) return;
        // For QQ, QZONE, WEIXIN and WEIXIN_CIRCLE the type is saved as the last share type before
        // the platform and install checks, so it is recorded even if those checks stop the share.
        if (shareBean.shareType == DYShareType.DY_QQ
                || shareBean.shareType == DYShareType.DY_QZONE
                || shareBean.shareType == DYShareType.DY_WEIXIN
                || shareBean.shareType == DYShareType.DY_WEIXIN_CIRCLE) {
            KVStore.create("kv_share_sdk")
                    .encodeInt("last_share_type", shareBean.shareType.shareMedia);
        }
        // An unmapped type is logged and dropped, and a failed install check also ends the share;
        // neither case calls the callback.
        SHARE_MEDIA platform = ShareUtils.toSocialMedia(shareBean.shareType);
        if (platform == null) {
            Log.e(TAG, "不支持的分享类型");
            return;
        }
        if (!ShareUtils.ensureInstalled(getActivity(), platform)) {
            return;
        }
        StepLog.logMessage("share_sdk", "2-是否为主线程" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
        // Builder priority is mini program, then video, then emoji, then the generic builder. For
        // example, shareMode 1 on WEIXIN with a wxEmojiUrl set and isMiniProgram false takes the
        // video branch, and the emoji URL goes unused.
        ShareAction shareAction;
        if (isMiniProgram && (platform == SHARE_MEDIA.WEIXIN)) {
            // A mini-program share to WEIXIN needs wxMiniUserName; without it the share is
            // abandoned.
            if (TextUtils.isEmpty(shareBean.wxMiniUserName)) {
                Log.e(TAG, "username is must be config");
                return;
            }
            shareAction = buildMiniProgramShare(shareBean);
        } else if (shareMode == 1
                && (platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.WEIXIN)) {
            shareAction = buildVideoShare(platform, shareBean);
        } else if (shouldShareEmoji(shareBean, platform)) {
            shareAction = buildEmojiShare(platform, shareBean);
        } else {
            shareAction = buildShare(platform, shareBean);
        }
        // A builder returns null when the Activity has gone or its input is incomplete, and
        // nothing is sent then.
        if (shareAction != null) shareAction.share();
    }

    /**
     * Entry point: share runs on the Activity's UI thread, and nothing is posted if the Activity
     * is already gone.
     */
    public void shareOnUiThread(final ShareBean shareBean, final boolean isMiniProgram) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share(shareBean, isMiniProgram);
                }
            });
        }
    }

    /**
     * Emoji shares apply only to SHARE_MEDIA.WEIXIN, and only with a non-empty wxEmojiUrl.
     */
    private boolean shouldShareEmoji(ShareBean shareBean, SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.WEIXIN && !TextUtils.isEmpty(shareBean.wxEmojiUrl);
    }

    private ShareAction buildMiniProgramShare(ShareBean shareBean) {
        if (getActivity() == null) {
            return null;
        }
        ShareAction shareAction = new ShareAction(getActivity());
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        shareAction.setCallback(this);

        // The thumbnail prefers thumbUrl, falls back to bitmap, and stays null when neither is
        // set.
        UMImage image = null;
        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            image = new UMImage(getActivity(), shareBean.thumbUrl);
        } else if (shareBean.bitmap != null) {
            image = new UMImage(getActivity(), shareBean.bitmap);
        }
        // 如果targetUrl 为空 说明兼容旧原生分享 当作图片分享
        if (shareBean.bitmap != null && shareBean.targetUrl == null) {
            // In this branch bitmap is non-null, so image was built above. A second bitmap image
            // with SCALE compression becomes its thumbnail, and the content goes along as text.
            UMImage umImage = new UMImage(getActivity(), shareBean.bitmap);
            umImage.compressStyle = UMImage.CompressStyle.SCALE;
            image.setThumb(umImage);
            return shareAction.withText(shareBean.content).withMedia(image);
        } else {
            // Otherwise a mini-program card is built from targetUrl, title, content, wxMiniPath
            // and wxMiniUserName, with the possibly null image as thumbnail.
            UMMin umMin = new UMMin(shareBean.targetUrl);
            umMin.setThumb(image);
            umMin.setTitle(shareBean.title);
            umMin.setDescription(shareBean.content);
            umMin.setPath(shareBean.wxMiniPath);
            umMin.setUserName(shareBean.wxMiniUserName);
            shareAction.withMedia(umMin);
            return shareAction;
        }
    }

    /**
     * 根据附件类型构建表情分享
     */
    private ShareAction buildEmojiSpecShare(SHARE_MEDIA platform, ShareBean shareBean) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }

        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(platform);
        shareAction.setCallback(this);

        // Kind 1 builds the emoji from attachment.text, kind 2 from resId and kind 3 from file;
        // any other kind returns null and nothing is shared.
        ShareBean.ShareAttachment attachment = shareBean.attachment;
        UMEmoji imageEmoji = null;
        switch (attachment.kind) {
            case 1:
                imageEmoji = new UMEmoji(activity, attachment.text);
                break;
            case 2:
                imageEmoji = new UMEmoji(activity, attachment.resId);
                break;
            case 3:
                imageEmoji = new UMEmoji(activity, attachment.file);
                break;
            default:
                break;
        }
        if (imageEmoji == null) return null;

        // The emoji is used as its own thumbnail.
        imageEmoji.setThumb(imageEmoji);
        shareAction.withMedia(imageEmoji);
        return shareAction;
    }

    /**
     * An attachment takes precedence. Otherwise an empty targetUrl leads to an image share and a
     * non-empty one to a web share.
     */
    private ShareAction buildShare(SHARE_MEDIA platform, ShareBean shareBean) {
        if (shareBean.attachment != null) return buildEmojiSpecShare(platform, shareBean);
        if (TextUtils.isEmpty(shareBean.targetUrl)) return buildImageShare(platform, shareBean);
        return buildWebShare(platform, shareBean);
    }

    private void applyWebMedia(ShareAction shareAction, ShareBean shareBean) {
        if (getActivity() == null) return;

        // With an empty targetUrl no UMWeb is built, and only the text, if any, is attached.
        UMWeb umWeb = null;
        if (!TextUtils.isEmpty(shareBean.targetUrl)) {
            umWeb = new UMWeb(shareBean.targetUrl);
        }

        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            UMImage thumb = new UMImage(getActivity(), shareBean.thumbUrl);
            if (umWeb != null) umWeb.setThumb(thumb);
        } else if (shareBean.bitmap != null) {
            UMImage thumb = new UMImage(getActivity(), shareBean.bitmap);
            if (umWeb != null) umWeb.setThumb(thumb);
        }

        if (!TextUtils.isEmpty(shareBean.title) && umWeb != null) {
            umWeb.setTitle(shareBean.title);
        }

        // The content goes both into the web card's description and into the plain share text.
        if (!TextUtils.isEmpty(shareBean.content)) {

            if (umWeb != null) umWeb.setDescription(shareBean.content);
            shareAction.withText(shareBean.content);
        }

        if (umWeb != null) shareAction.withMedia(umWeb);
    }

    /**
     * Same image choice as buildImageShare, but the text is always truncated and is attached even
     * when no image exists.
     */
    private void applySinaMedia(ShareAction shareAction, ShareBean shareBean) {
        if (shareAction == null) return;
        if (getActivity() == null) return;

        UMImage image = null;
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
            String content = ShareUtils.truncateText(shareBean.content);
            if (image != null) image.setDescription(content);
            shareAction.withText(content);
        }

        if (image != null) shareAction.withMedia(image);
    }

    /**
     * After release, getActivity returns null, so share, the builders, onResult, onError and
     * onCancel all stop early. onStart checks only the callback, so the null callback stops it
     * too.
     */
    public void release() {
        callback = null;
        if (activityRef != null) activityRef.clear();
        activityRef = null;
    }
}
