/*
 * Builds and shows a share panel and forwards share requests to a DYShareHandler. The Builder
 * collects flags, listeners, share types and per-type states, and the private constructor uses
 * them to create the handler. showDialog fills shareItems from the explicit shareTypes or from a
 * fixed default list plus optional extras, creates a new DYShareDialog on each show and registers
 * this object as its item listener. An item tap only reports the type to the DYShareClickListener;
 * a share runs only through shareContent. release2 drops the handler and the activity, and later
 * calls then do nothing.
 */
package com.evmeto.sdk.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.sdk.share.listener.DYShareClickListener;
import com.evmeto.sdk.share.listener.DYShareDialogDismissListener;
import com.evmeto.sdk.share.listener.DYShareStatusCallback;
import com.evmeto.sdk.share.listener.OnShareItemClickListener;
import com.evmeto.sdk.share.model.DYShareBean;
import com.evmeto.sdk.share.model.DYShareType;
import com.evmeto.sdk.share.model.DYShareTypeBean;
import com.evmeto.sdk.share.util.DYShareUtils;
import com.evmeto.sdk.share.view.DYShareDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class DYShareApi implements OnShareItemClickListener {

    private static final String TAG = DYShareApi.class.getName();
    private Activity activity;
    private DYShareDialog shareDialog;
    private View customView;
    private List<DYShareTypeBean> shareItems;
    private DYShareClickListener shareClickListener;
    private DYShareDialogDismissListener dismissListener;
    private DYShareHandler shareHandler;
    /**
     * Optional extras appended after the five fixed types in addDefaultTypes; they are ignored
     * when shareTypes is non-empty.
     */
    private boolean showYuba;
    private boolean showFriends;
    private boolean showScreenShot;
    private boolean showVideoPublish;
    /**
     * Explicit item list; null or empty makes showDialog use the default list.
     */
    private DYShareType[] shareTypes;
    private boolean shareOnShow;//控制微信分享是否为小程序
    private boolean dismissOnClick = true;//点击分享按钮后，DYShareDialog是否消失，默认消失
    /**
     * Layout type used by show() and passed to DYShareDialog.setLayoutType.
     */
    private int dialogStyle = 1;
    /**
     * Per-media states keyed by DYShareType.shareMedia. This is the same SparseIntArray instance
     * as the Builder's typeStates and is handed to every dialog through setMediaIconMap.
     */
    private SparseIntArray hiddenMediaStates;
    /**
     * Holds the Builder's customLayout flag, which is passed to DYShareDialog.setShowTips.
     */
    private boolean showCancel;
    private String shareTitle;

    private DYShareApi(Activity activity, DYShareClickListener shareClickListener,
                       DYShareStatusCallback statusCallback, DYShareDialogDismissListener dismissListener,
                       boolean showYuba, boolean showScreenShot, boolean showFriends,
                       boolean showVideoPublish, int shareStyle, View customView, DYShareType[] shareTypes,
                       SparseIntArray hiddenMediaStates, boolean showToast, boolean showCancel,
                       String title) {
        this.activity = activity;
        this.shareClickListener = shareClickListener;
        this.dismissListener = dismissListener;
        this.showYuba = showYuba;
        this.showScreenShot = showScreenShot;
        this.showFriends = showFriends;
        this.customView = customView;
        this.shareTypes = shareTypes;
        this.hiddenMediaStates = hiddenMediaStates;
        this.showVideoPublish = showVideoPublish;
        this.showCancel = showCancel;
        this.shareTitle = title;
        shareItems = new ArrayList<>();
        // The handler holds the activity only weakly. The showToast value passed here is the
        // Builder's showProgress.
        shareHandler = new DYShareHandler(activity, statusCallback);
        shareHandler.setShareMode(shareStyle);
        shareHandler.setShowToast(showToast);
    }

    /**
     * 分享内容
     *
     * @param shareBean 分享内容
     */
    public void shareContent(DYShareBean shareBean) {
        // Uses the mini-program flag last set through setShareOnShow, which is false by default.
        shareContent(shareBean, shareOnShow);
    }

    /**
     * 分享内容
     *
     * @param shareBean      分享内容
     * @param isMiniProgram  微信分享时，是否为小程序
     */
    public void shareContent(DYShareBean shareBean, boolean isMiniProgram) {
        if (this.shareHandler != null) {
            // Any exception from the handler is logged and not rethrown to the caller.
            try {
                this.shareHandler.share(shareBean, isMiniProgram);
            } catch (Exception e) {
                Log.e(TAG, "share faild:::" + e.getMessage());
            }
        }
    }

    /**
     * 展示分享面板
     */
    public void show() {
        showDialog(dialogStyle);
    }

    /**
     * 展示弹窗
     *
     * @param layoutType 弹窗布局类型
     */
    public void showDialog(int layoutType) {
        // No dialog is created for a finishing or destroyed activity, or after release2 has
        // cleared activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Calling again while the dialog is visible does nothing, so the item list is not rebuilt
        // under an open dialog.
        if (shareDialog != null && shareDialog.isShowing()) {
            return;
        }
        // Detaches the old dialog's header so customView can be moved to the new dialog below.
        if (shareDialog != null && customView != null) {
            shareDialog.clearHeaderView();
        }
        // Items are rebuilt on every show, so changes to shareTypes or the show flags since the
        // last show take effect.
        shareItems.clear();
        if (shareTypes == null || shareTypes.length == 0) {
            addDefaultTypes();
        } else {
            addSelectedTypes();
        }
        // A fresh dialog is created on every show, and the field now points to it instead of any
        // previous instance.
        shareDialog = new DYShareDialog(activity, shareItems);
        shareDialog.setLayoutType(layoutType);
        shareDialog.setShowTips(showCancel);
        shareDialog.setMediaIconMap(hiddenMediaStates);
        shareDialog.setItemClickListener(this);
        shareDialog.setDialogTitle(shareTitle);
        shareDialog.show();
        // Attached after show(). It forwards every dismissal, including the one made by dismiss()
        // after an item tap.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (DYShareApi.this.dismissListener != null) {
                    DYShareApi.this.dismissListener.onDismiss();
                }
            }
        });
        //如果自定义view不为空，先移除父布局。
        if (customView != null) {
            // A View can have only one parent, and adding one that still has a parent throws. It
            // is therefore removed from its current parent, such as an earlier dialog, before
            // setHeaderView.
            ViewParent viewParent = customView.getParent();
            if (viewParent != null) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeView(customView);
            }
            shareDialog.setHeaderView(customView);
        }
        // Logs whether the dialog was shown from the main thread.
        StepLog.log("share_sdk", "1-" + "是否为主线程" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
    }

    /**
     * 隐藏分享面板
     */
    public void hideDialog() {
        // Delegates to dismissTips; the dialog reference is kept.
        if (shareDialog != null) {
            shareDialog.dismissTips();
        }
    }

    /**
     * 设置自定义view
     *
     * @param view
     */
    public void setCustomView(View view) {
        this.customView = view;
        // With no dialog yet, the view is only stored and is attached on the next showDialog.
        if (shareDialog != null && this.customView != null) {
            shareDialog.setHeaderView(customView);
        }
    }

    /**
     * 设置分享弹窗类型
     *
     * @param dialogStyle 弹窗布局类型
     */
    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    /**
     * 设置分享模式
     *
     * @param shareMode 分享模式，1为视频分享
     */
    public void setHandlerStyle(int shareMode) {
        if (shareHandler != null) {
            shareHandler.setShareMode(shareMode);
        }
    }

    /**
     * 清除隐藏的type
     */
    public void clearHiddenTypes() {
        // Empties the shared state map and passes null as the map to the current dialog.
        if (hiddenMediaStates != null) {
            hiddenMediaStates.clear();
        }
        if (shareDialog != null) {
            shareDialog.updateMediaIconMap(null);
        }
    }

    /**
     * 删除该类型的状态设置，并在当前弹窗上实时更新。
     *
     * @param shareType
     */
    public void hideType(DYShareType shareType) {
        if (hiddenMediaStates != null) {
            // Removes this media's entry from the state map, then pushes the updated map to the
            // current dialog without reopening it.
            hiddenMediaStates.delete(shareType.shareMedia);
        }
        if (shareDialog != null) {
            shareDialog.updateMediaIconMap(hiddenMediaStates);
        }
    }

    public void setShareTitle(String title) {
        this.shareTitle = title;
        // An empty title is stored but not pushed to an existing dialog; the next showDialog
        // passes it as it is.
        if (shareDialog != null && !TextUtils.isEmpty(shareTitle)) {
            shareDialog.setDialogTitle(shareTitle);
        }
    }

    /**
     * 设置分享类型
     *
     * @param shareTypes{@linkplain DYShareType}
     */
    public void setShareTypes(DYShareType... shareTypes) {
        // Null or empty input keeps the current types. Otherwise the dialog is dismissed and
        // dropped so the next show builds it with the new list.
        if (shareTypes == null || shareTypes.length == 0) {
            return;
        }
        this.shareTypes = shareTypes;
        closeDialog();
    }

    private void addDefaultTypes() {
        // The five fixed entries come first in this order, then each optional entry whose flag is
        // set; addItem skips a null result from createShareTypeBean.
        addItem(DYShareUtils.createShareTypeBean(activity, DYShareType.DY_WEIXIN));
        addItem(DYShareUtils.createShareTypeBean(activity, DYShareType.DY_WEIXIN_CIRCLE));
        addItem(DYShareUtils.createShareTypeBean(activity, DYShareType.DY_SINA));
        addItem(DYShareUtils.createShareTypeBean(activity, DYShareType.DY_QQ));
        addItem(DYShareUtils.createShareTypeBean(activity, DYShareType.DY_QZONE));
        if (showFriends) {
            addItem(DYShareUtils.createShareTypeBean(activity, DYShareType.DY_FRIENDS));
        }
        if (showYuba) {
            addItem(DYShareUtils.createShareTypeBean(activity, DYShareType.DY_YUBA));
        }
        if (showScreenShot) {
            addItem(DYShareUtils.createShareTypeBean(activity, DYShareType.DY_SCREEN_SHOT));
        }
        if (showVideoPublish) {
            addItem(DYShareUtils.createShareTypeBean(activity, DYShareType.DY_VIDEO_PUBLISH));
        }
    }

    /**
     * 只做显隐切换不做销毁操作
     */
    public void dismiss() {
        // Keeps the reference, so hideType, setCustomView and setShareTitle still reach this
        // dialog after it is dismissed.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * 关闭并移除当前弹窗，下次展示时重新创建。
     */
    private void closeDialog() {
        // Clearing the reference also stops the next showDialog from clearing this dialog's
        // header.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    /**
     * 添加指定分享类型,
     */
    private void addSelectedTypes() {
        // Keeps the order of shareTypes; a duplicate type is added again.
        for (DYShareType type : shareTypes) {
            addItem(DYShareUtils.createShareTypeBean(activity, type));
        }
    }

    private void addItem(DYShareTypeBean item) {
        if (item != null) {
            shareItems.add(item);
        }
    }

    /**
     * @param shareOnShow 微信分享时是否分享小程序
     */
    public void setShareOnShow(boolean shareOnShow) {
        this.shareOnShow = shareOnShow;
    }

    /**
     * 点击分享图标后，是否dismiss,默认消失
     *
     * @param dismissOnClick
     */
    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    @Override
    public void onShareItemClick(DYShareTypeBean shareTypeBean) {

        // Without a click listener a tap does nothing, not even dismiss. No share is started here.
        if (shareClickListener != null) {
            if (dismissOnClick) {
                dismiss();
            }
            shareClickListener.onShareClick(shareTypeBean.shareType);
        }
    }

    public void release2() {
        // Releases the handler and the UMShareAPI instance for the activity, then drops both
        // references. Afterwards showDialog returns early and shareContent does nothing.
        if (shareHandler != null) {
            shareHandler.release();
        }
        if (activity != null) {
            UMShareAPI.get(activity).release();
        }
        shareHandler = null;
        activity = null;
    }

    public static class Builder {
        private Activity activity;
        private boolean showYuba;
        private boolean showFriends;
        private boolean showScreenShot;
        private boolean showVideoPublish;
        private DYShareStatusCallback statusCallback;
        private DYShareClickListener clickListener;
        private DYShareDialogDismissListener dismissListener;
        private View customView;
        private DYShareType[] shareTypes;
        private boolean showDefault = true;
        private boolean customLayout = false;
        /**
         * 0 by default; 1 sends WEIXIN and WEIXIN_CIRCLE shares to the video path in
         * DYShareHandler.doShare.
         */
        private int shareStyle = 0;
        /**
         * Keyed by DYShareType.shareMedia; this same instance becomes the API's hiddenMediaStates.
         */
        private SparseIntArray typeStates = new SparseIntArray();
        private String shareTitle;
        private boolean showProgress = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 设置分享回调
         *
         * @param statusCallback
         * @return
         */
        public Builder setStatusCallback(DYShareStatusCallback statusCallback) {
            this.statusCallback = statusCallback;
            return this;
        }

        /**
         * 分享图标点击回调
         *
         * @param shareClickListener
         * @return
         */
        public Builder setClickListener(DYShareClickListener shareClickListener) {
            this.clickListener = shareClickListener;
            return this;
        }

        public Builder setDismissListener(DYShareDialogDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setShowYuba(boolean showYuba) {
            this.showYuba = showYuba;
            return this;
        }

        public Builder setShowFriends(boolean showFriends) {
            this.showFriends = showFriends;
            return this;
        }

        public Builder setShowScreenShot(boolean showScreenShot) {
            this.showScreenShot = showScreenShot;
            return this;
        }

        public Builder setShowVideoPublish(boolean showVideoPublish) {
            this.showVideoPublish = showVideoPublish;
            return this;
        }

        /**
         * 设置分享模式
         *
         * @param shareStyle 分享模式，1为视频分享
         * @return
         */
        public Builder setShareStyle(int shareStyle) {
            this.shareStyle = shareStyle;
            return this;
        }

        /**
         * 设置指定的分享类型，未设置时使用默认类型
         *
         * @param shareTypes {@link DYShareType}
         * @return
         */
        public Builder setShareTypes(DYShareType... shareTypes) {
            this.shareTypes = shareTypes;
            return this;
        }

        /**
         * 默认false
         *
         * @return
         */
        public Builder setCustomLayout(boolean customLayout) {
            this.customLayout = customLayout;
            return this;
        }

        /**
         * 设置自定义view
         *
         * @param view
         * @return
         */
        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        /**
         * 设置指定类型状态
         *
         * @param shareType
         * @param state
         * @return
         */
        public Builder setTypeState(DYShareType shareType, int state) {
            // A second call for the same type overwrites the earlier state.
            typeStates.put(shareType.shareMedia, state);
            return this;
        }

        public Builder setShowProgress(boolean showToast) {
            // Stored as showProgress and passed to the handler as showToast, which controls the
            // success toast.
            this.showProgress = showToast;
            return this;
        }

        public Builder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public DYShareApi build() {

            // Argument order follows the constructor: showProgress fills showToast and
            // customLayout fills showCancel.
            return new DYShareApi(activity, clickListener, statusCallback, dismissListener,
                    showYuba, showScreenShot, showFriends, showVideoPublish, shareStyle, customView,
                    shareTypes, typeStates, showProgress, customLayout, shareTitle);
        }
    }
}
