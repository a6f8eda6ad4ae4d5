/*
 * Drives a share dialog and hands the actual sharing to a ShareDispatcher. showDialog rebuilds the
 * item list on each call, either from the explicit shareTypes or from the fixed platform list plus
 * the optional entries whose flags are set. It then creates a new ShareDialog with the type,
 * media, title and custom view. A click on an item hides the dialog when cancelable is set and
 * reports the item's share type to the ShareListener; the caller then passes a ShareBean to share
 * or shareWith, which the dispatcher runs on the UI thread. After release, showing and sharing do
 * nothing.
 */
package share;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.share.bean.ShareBean;
import app.share.bean.ShareItem;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.sdk.share.model.DYShareType;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import sharelistener.DismissCallback;
import sharelistener.ItemClickListener;
import listener.ShareCallback;
import sharelistener.ShareListener;

import shareutil.ShareUtils;

import sharedialog.ShareDialog;

public class ShareController implements ItemClickListener {
    private static final String TAG = "sh.b";

    /**
     * The current dialog; null until the first show and again after dismissDialog, while
     * hideDialog keeps it.
     */
    private ShareDialog dialog;
    private Activity activity;
    /**
     * Created in the constructor with the ShareCallback and set to null by release.
     */
    private ShareDispatcher dispatcher;
    private ShareListener shareListener;
    /**
     * Holds the DismissCallback, which is called on every dismissal of the dialog.
     */
    private DismissCallback shareCallback;

    private boolean yubaEnabled;
    private boolean screenshotEnabled;
    private boolean friendsEnabled;
    private View customView;
    /**
     * Maps each share type's shareMedia value to the int given in Builder.putMedia, and is passed
     * to each new dialog.
     */
    private SparseIntArray media;
    /**
     * When true, a click on an item hides the dialog before the listener runs.
     */
    private boolean cancelable = true;
    /**
     * Flag that share uses when the caller gives none; false until setShareFlag.
     */
    private boolean shareFlag;
    /**
     * Dialog type that showDefault uses; 1 unless setDefaultType changes it.
     */
    private int defaultType = 1;
    /**
     * When null or empty, showDialog falls back to the full platform list built by addAllItems.
     */
    private DYShareType[] shareTypes;
    /**
     * Rebuilt on each showDialog and handed to the new dialog.
     */
    private List<ShareItem> items;
    private boolean dialogOptionEnabled;
    private boolean videoPublishEnabled;
    private String title;

    /**
     * The two similar callbacks go different ways: the ShareCallback goes only to the dispatcher,
     * and the DismissCallback is kept for dialog dismissal. shareType sets the dispatcher's share
     * mode, not the dialog type.
     */
    private ShareController(Activity activity, ShareListener shareListener, ShareCallback shareCallback, DismissCallback dismissCallback, boolean yubaEnabled, boolean screenshotEnabled, boolean friendsEnabled, boolean videoPublishEnabled, int shareType, View customView, DYShareType[] shareTypes, SparseIntArray media, boolean showSuccessToast, boolean dialogOptionEnabled, String title) {
        this.activity = activity;

        this.shareListener = shareListener;
        this.shareCallback = dismissCallback;

        this.yubaEnabled = yubaEnabled;
        this.screenshotEnabled = screenshotEnabled;
        this.friendsEnabled = friendsEnabled;
        this.customView = customView;
        this.shareTypes = shareTypes;
        this.media = media;
        this.videoPublishEnabled = videoPublishEnabled;
        this.dialogOptionEnabled = dialogOptionEnabled;
        this.title = title;

        this.items = new ArrayList<>();


        // The dispatcher gets the share mode and toast setting at once; setType can change the
        // mode later.
        this.dispatcher = new ShareDispatcher(activity, shareCallback);
        this.dispatcher.setShareMode(shareType);
        this.dispatcher.setShowSuccessToast(showSuccessToast);
    }

    public void setDefaultType(int type) {
        defaultType = type;
    }

    /**
     * Keeps the caller's order, and a type for which ShareUtils returns null is left out by
     * addItem.
     */
    private void addDefaultItems() {
        for (DYShareType type : shareTypes) {
            addItem(ShareUtils.createShareItem(activity, type));
        }
    }

    /**
     * Five platforms are added in this fixed order, then friends, yuba, screenshot and video
     * publish only when their flags are set.
     */
    private void addAllItems() {
        addItem(ShareUtils.createShareItem(activity, DYShareType.DY_WEIXIN));
        addItem(ShareUtils.createShareItem(activity, DYShareType.DY_WEIXIN_CIRCLE));
        addItem(ShareUtils.createShareItem(activity, DYShareType.DY_SINA));
        addItem(ShareUtils.createShareItem(activity, DYShareType.DY_QQ));
        addItem(ShareUtils.createShareItem(activity, DYShareType.DY_QZONE));
        if (friendsEnabled) {
            addItem(ShareUtils.createShareItem(activity, DYShareType.DY_FRIENDS));
        }
        if (yubaEnabled) {
            addItem(ShareUtils.createShareItem(activity, DYShareType.DY_YUBA));
        }
        if (screenshotEnabled) {
            addItem(ShareUtils.createShareItem(activity, DYShareType.DY_SCREEN_SHOT));
        }
        if (videoPublishEnabled) {
            addItem(ShareUtils.createShareItem(activity, DYShareType.DY_VIDEO_PUBLISH));
        }
    }

    /**
     * Dismisses and forgets the dialog, so a dialog listing old share types does not stay on
     * screen.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Shows with defaultType, which is 1 unless changed.
     */
    public void showDefault() {
        showDialog(defaultType);
    }

    public void showDialog(int type) {
        // A finishing or destroyed activity, or a null one after release, shows nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        // 弹窗已经显示
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // 复用的，就直接清理掉
        if (dialog != null && customView != null) {
            // Detaches the custom view from the previous, hidden dialog before it moves to the new
            // one below.
            dialog.removeCustomView();
        }
        // Cleared first so that repeated calls do not duplicate items.
        items.clear();
        if (shareTypes == null || shareTypes.length == 0) { // 创建分享数据
            addAllItems();
        } else {
            addDefaultItems();
        }
        // A new dialog is made on each call; the previous one is only replaced, as it was already
        // not showing.
        dialog = new ShareDialog(activity, items); // 创建弹窗
        dialog.setType(type);
        dialog.setOptionEnabled(dialogOptionEnabled);
        dialog.setMedia(media);
        dialog.setOnItemClickListener(this);
        dialog.setShareTitle(title);
        dialog.show();

        // 设置弹窗消失回调
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including those from hideDialog, from item clicks with
                // cancelable set, and from dismissDialog.
                if (shareCallback != null) {
                    shareCallback.onDismiss();
                }
            }
        });

        if (customView != null) {
            // A view still attached elsewhere, for example to an earlier dialog, is removed from
            // its parent first, since a view can have only one parent.
            ViewParent parent = customView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(customView);
            }
            dialog.setCustomView(customView);
        }
        // Logs whether showDialog ran on the main thread.
        StepLog.logMessage("share_sdk", "1-是否为主线程" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
    }

    /**
     * Uses the flag stored by setShareFlag.
     */
    public void share(ShareBean shareModel) {
        shareWith(shareModel, shareFlag);

    }

    public void shareWith(ShareBean shareModel, boolean shareFlag) {
        if (dispatcher != null) {
            try {
                // Exceptions from the dispatcher are caught and logged, so a failed share does not
                // reach the caller.
                this.dispatcher.shareOnUiThread(shareModel, shareFlag);
            } catch (Exception e) {
                Log.e(TAG, "share faild:::" + e.getMessage());
            }

        }
    }

    /**
     * Also releases the Umeng share API for the activity; afterwards showDialog and shareWith
     * return with no effect, while the dialog field is kept, so hideDialog still works.
     */
    public void release() {
        if (dispatcher != null)

            dispatcher.release();
        if (activity != null)
            UMShareAPI.get(activity).release();
        dispatcher = null;
        activity = null;
    }

    /**
     * Keeps the dialog reference, so later setTitle, setCustomView and media calls still update
     * it.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void addItem(ShareItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public void setShareFlag(boolean shareFlag) {
        this.shareFlag = shareFlag;
    }

    /**
     * 自定义view(可在分享中动态刷新)
     */
    public void setCustomView(View view) {
        // An open dialog is updated at once; a null view only clears the field and leaves the
        // dialog's current custom view.
        this.customView = view;
        if (dialog != null && view != null) {
            dialog.setCustomView(view);
        }
    }

    /**
     * Only the dispatcher's share mode changes; an open dialog keeps its type.
     */
    public void setType(int type) {
        if (dispatcher != null)
            dispatcher.setShareMode(type);
    }

    /**
     * Example: removing DY_QQ deletes the entry at its shareMedia key and pushes the smaller map
     * to the dialog.
     */
    public void removeMedia(DYShareType share) {
        if (media != null) {
            media.delete(share.shareMedia);
        }
        if (dialog != null) {
            dialog.updateMedia(media);
        }
    }

    /**
     * An empty or null title is stored but not pushed to an open dialog.
     */
    public void setTitle(String title) {
        this.title = title;
        if (dialog != null && !TextUtils.isEmpty(title)) {
            dialog.setShareTitle(this.title);
        }
    }

    /**
     * Empties the map in place, while the dialog is told null rather than the empty map.
     */
    public void clearMedia() {
        if (media != null) {
            media.clear();
        }
        if (dialog != null) {
            dialog.updateMedia(null);
        }
    }

    /**
     * An empty or null call is ignored; otherwise the dialog is dismissed so that the next
     * showDialog lists the new types.
     */
    public void setShareTypes(DYShareType... shareTypes) {
        if (shareTypes == null || shareTypes.length == 0) {
            return;
        }
        this.shareTypes = shareTypes;
        dismissDialog();
    }

    /**
     * Does nothing before the first show.
     */
    public void refreshDialog() {
        if (dialog != null) {
            dialog.refresh();
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onItemClick(ShareItem item) {
        // Without a ShareListener a click does nothing and the dialog stays open.
        if (shareListener != null) {
            if (cancelable) {
                hideDialog();
            }
            shareListener.onShare(item.shareType);
        }
    }

    /**
     * Collects options for ShareController; media starts as an empty map, type as 0 and success
     * toasts as on. setShareListener takes the ShareCallback meant for the dispatcher, while
     * setAction takes the ShareListener that hears item clicks.
     */
    public static class Builder {
        private Activity activity;
        private boolean yubaEnabled;
        private boolean screenshotEnabled;
        private boolean friendsEnabled;
        private boolean videoPublishEnabled;
        private DismissCallback callback;
        private ShareCallback shareListener;
        private View customView;
        private ShareListener action;
        private int type = 0;
        private boolean showSuccessToast = true;
        private DYShareType[] shareTypes;
        private SparseIntArray media = new SparseIntArray();
        private boolean dialogOptionEnabled = false;
        private String title;
        private boolean enabled = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setShareListener(ShareCallback shareCallback) {
            this.shareListener = shareCallback;
            return this;
        }

        public Builder setScreenshotEnabled(boolean screenshotEnabled) {
            this.screenshotEnabled = screenshotEnabled;
            return this;
        }

        public Builder setShowSuccessToast(boolean showSuccessToast) {
            this.showSuccessToast = showSuccessToast;
            return this;
        }

        public Builder setVideoPublishEnabled(boolean videoPublishEnabled) {
            this.videoPublishEnabled = videoPublishEnabled;
            return this;
        }

        public Builder setYubaEnabled(boolean yubaEnabled) {
            this.yubaEnabled = yubaEnabled;
            return this;
        }

        public Builder setDialogOptionEnabled(boolean dialogOptionEnabled) {
            this.dialogOptionEnabled = dialogOptionEnabled;
            return this;
        }

        public Builder setAction(ShareListener action) {
            this.action = action;
            return this;
        }

        public Builder setCallback(DismissCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setFriendsEnabled(boolean friendsEnabled) {
            this.friendsEnabled = friendsEnabled;
            return this;
        }

        /**
         * 设置分享的方式
         */
        public Builder setType(int type) {
            // Becomes the dispatcher's share mode, not the dialog type.
            this.type = type;
            return this;
        }

        /**
         * 设置要分享的类型
         */
        public Builder setShareTypes(DYShareType... types) {
            this.shareTypes = types;
            return this;
        }

        /**
         * 自定义view
         */
        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * Calls fill one map, which build hands to each controller it makes.
         */
        public Builder putMedia(DYShareType share, int res) {
            this.media.put(share.shareMedia, res);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareController build() {
            return new ShareController(activity,
                    action,
                    shareListener,
                    callback,
                    yubaEnabled,
                    screenshotEnabled,
                    friendsEnabled,
                    videoPublishEnabled,
                    type,
                    customView,
                    shareTypes,
                    media,
                    showSuccessToast,
                    dialogOptionEnabled,
                    title
            );
        }
    }
}
