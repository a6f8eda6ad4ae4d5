/*
 * Backs the player settings panel. Decode switching and rate changes go to the PlayerPresenter
 * looked up from the live context; rate, scale-mode and line selections go to an optional
 * OnPlayerSettingChangeListener. The panel is shown or hidden only while a view is attached.
 * Decode switching also shows a transient message through a PlayerMessagePresenter, whose view is
 * inflated from a ViewStub in the host Activity on first use, so the context passed in must be an
 * Activity.
 */
package com.evmeto.liveplayer.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewStub;

import com.evmeto.lib.dyrouter.api.DYRouter;
import app.util.ToastUtils;
import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.liveplayer.mvp.contract.IPlayerMessageContract;
import com.evmeto.liveplayer.mvp.contract.IPlayerSettingsContract;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.listener.OnPlayerSettingChangeListener;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.mvp.presenter.LiveMvpPresenter;
import com.evmeto.module.liveplayer.util.ProviderUtil;
import com.orhanobut.logger.MasterLog;

public class PlayerSettingsPresenter extends LiveMvpPresenter<IPlayerSettingsContract.IPlayerSettingsView> implements IPlayerSettingsContract.IPlayerSettingsPresenter {

    private Activity activity;
    private PlayerMessagePresenter messagePresenter;
    private RoomRtmpInfo roomRtmpInfo;
    private OnPlayerSettingChangeListener playerSettingListener;


    private OnChangeLineListener onChangeLineListener;

    public PlayerSettingsPresenter(Context context) {
        super(context);
        // The cast throws ClassCastException for a non-Activity context; the Activity is later
        // needed to find the message ViewStub.
        activity = (Activity) context;
        // Created eagerly, but its view is attached only when the first message is shown.
        messagePresenter = new PlayerMessagePresenter(context);

    }

    @Override
    public void attachView(IPlayerSettingsContract.IPlayerSettingsView view) {
        super.attachView(view);
        view.bindPresenter(this);
        // Stream info already held when a view arrives is replayed through onRtmpInfoLoaded, so a
        // late view is brought up to date.
        if (roomRtmpInfo != null) {
            onRtmpInfoLoaded(roomRtmpInfo);
        }
    }



    public void setPlayerSettingListener(OnPlayerSettingChangeListener listener) {
        this.playerSettingListener = listener;
    }

    @Override
    public void onStreamStopped() {
        super.onStreamStopped();
        // A stream can stop while no panel view exists, so the refresh is skipped in that case.
        if (isViewAttached()) {
            getView().refreshSettings();
        }
    }

    @Override
    public boolean shouldIntercept() {
        // Consumes the event only when the settings panel was showing and has just been closed;
        // with no view or a hidden panel it returns false so others can handle it.
        if (isViewAttached()) {
            if (getView().isSettingsShowing()) {
                getView().hideSettings();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
        // Pausing the activity always closes the panel.
        hideSettings();
    }

    public void showSettings() {
        if (!isViewAttached()) {
            return;
        }
        getView().showSettings();
    }

    public void hideSettings() {
        if (!isViewAttached()) {
            return;
        }
        getView().hideSettings();
    }


    @Override
    public void selectQuality(int position) {
        MasterLog.infoWithTag("liveagent", "DYRtmpPlayerView->setHardDecoder(" + position + ")");
        // Position 2 asks for hardware decoding and 1 for software; any other position is ignored.
        // If the request matches ProviderUtil.isSettingOn(), only a toast appears. For example,
        // position 2 with the setting off shows the switching message, sets hard decoding, reloads
        // the stream, then stores true.
        boolean hard = false;
        if (position == 2) {
            hard = true;
            if (ProviderUtil.isSettingOn()) {
                ToastUtils.showToast(DYBaseApplication.getInstance().getString(R.string.lp_hard_decode_already));
                return;
            }
        } else if (position == 1) {
            hard = false;
            if (!ProviderUtil.isSettingOn()) {
                ToastUtils.showToast(DYBaseApplication.getInstance().getString(R.string.lp_soft_decode_already));
                return;
            }
        } else {
            return;
        }
        showMessage(DYBaseApplication.getInstance().getString(R.string.lp_changing_video_decode));
        // When no PlayerPresenter is registered, nothing reloads, but the stored option below is
        // still written.
        PlayerPresenter mPresenter = LPManagerPolymer.getObject(getLiveContext(), PlayerPresenter.class);
        if (mPresenter != null) {
            mPresenter.setHardDecode(hard);
            mPresenter.reloadStream();
        }
        // Written after the reload, so the next selectQuality check against
        // ProviderUtil.isSettingOn() sees the new mode.
        ProviderUtil.setAppOption(hard);
    }

    @Override
    public void selectDecoder(int position) {
        PlayerPresenter mPresenter = LPManagerPolymer.getObject(getLiveContext(), PlayerPresenter.class);
        if (mPresenter != null) {
            // The position is forwarded unchanged as the rate index.
            mPresenter.changeRate(position);
        }
    }

    @Override
    public void setBitrate(int position) {
        // With no listener registered, the selection is dropped silently.
        if (playerSettingListener != null) {
            playerSettingListener.onRateChanged(position);
        }
    }

    @Override
    public void setScaleMode(int position) {
        if (playerSettingListener != null) {
            playerSettingListener.onScaleModeChanged(position);
        }
    }

    @Override
    public void setRotation(int position) {
        if (playerSettingListener != null) {
            // The rotation position is reported to the listener as a line change.
            playerSettingListener.onLineChanged(position);
        }
    }

    @Override
    public boolean isAutoMode() {
        return false;
    }

    @Override
    public void resetSettings() {
        // Resolved through the router; it does nothing when no settings module provider is
        // available.
        IModuleSettingsProvider provider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        if (provider != null) {
            provider.openSettings();
        }
    }

    /**
     * 显示信息
     *
     * @param content 内容
     */
    void showMessage(String content) {
        showMessageWithDuration(content, 0);
    }

    /**
     * 显示信息
     *
     * @param content  内容
     * @param duration 时长
     */
    void showMessageWithDuration(String content, int duration) {
        // The stub is inflated and its view attached on first use; later calls reuse the attached
        // message view.
        if (!messagePresenter.isViewAttached()) {
            // 注入
            ViewStub vsMsg = (ViewStub) activity.findViewById(R.id.vs_player_message);
            IPlayerMessageContract.IPlayerMessageView messageView = (IPlayerMessageContract.IPlayerMessageView) vsMsg.inflate();
            messagePresenter.attachView(messageView);
        }
        messagePresenter.showMessageWithType(content, duration);
    }

    public void setOnChangeLineListener(OnChangeLineListener onChangeLineListener) {
        this.onChangeLineListener = onChangeLineListener;
    }

    /**
     * Callback type stored through setOnChangeLineListener.
     */
    public interface OnChangeLineListener{
        void onChangeLine();
    }
}
