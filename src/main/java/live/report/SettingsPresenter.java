/*
 * Backs the player settings panel. Its slider callbacks are forwarded to a PlayerSettings
 * listener, its aspect-ratio choice goes to the player, and its decoder choice switches between
 * hardware and software decoding and reloads. It also owns a MessagePresenter and inflates the
 * message view on the first message. Panel state is driven through the attached
 * AspectRatioPresenter view.
 */
package live.report;

import android.app.Activity;
import android.content.Context;
import android.view.ViewStub;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

import app.logger.AppLog;
import app.player.util.ModuleNavigator;
import app.room.BasePresenter;
import app.util.ToastUtils;

import eventbus.ContextStore;

import liveplayer.contract.AspectRatioContract;
import liveplayer.contract.ReplayContract;

import player.PlayerSettings;

public class SettingsPresenter extends BasePresenter<AspectRatioContract.AspectRatioPresenter> implements AspectRatioContract.AspectRatioView {
    /**
     * When it is set, attachView replays it through onResult.
     */
    public RoomRtmpInfo roomRtmpInfo;
    /**
     * LandscapeControlPresenter registers itself here.
     */
    public PlayerSettings controlListener;
    public Activity activity;
    public MessagePresenter messagePresenter;

    public SettingsCloseListener listener;

    public interface SettingsCloseListener {

        void onSettingsClosed();

    }

    public SettingsPresenter(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;

        messagePresenter = new MessagePresenter(context);
    }

    public void showMessage(String message) {
        showMessageFor(message, 0);
    }

    public void showMessageFor(String message, int duration) {
        // The message ViewStub is inflated only on the first message, because a stub can be
        // inflated only once. The root must implement ReplayPresenter.
        if (!messagePresenter.isViewAttached()) {
            ViewStub viewStub = activity.findViewById(R.id.vs_player_message);
            ReplayContract.ReplayPresenter presenter = ReplayContract.ReplayPresenter.class.cast(viewStub.inflate());
            messagePresenter.attachView(presenter);
        }

        messagePresenter.showMessageFor(message, duration);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        hideSettingsPanel();
    }

    public void hideSettingsPanel() {
        if (!isViewAttached()) {
            return;
        }

        // Hiding the panel calls the view's applyRatio, and showing it calls resetRatioView.
        getView().applyRatio();
    }

    public void showSettingsPanel() {
        if (!isViewAttached()) {
            return;
        }

        getView().resetRatioView();
    }

    @Override
    public boolean onBackPressed() {
        if (!isViewAttached()) {
            return false;
        }

        // When the view reports a ratio as applied, back runs applyRatio and is consumed.
        if (getView().isRatioApplied()) {
            getView().applyRatio();
            return true;
        }

        return false;
    }

    public void setControlListener(PlayerSettings listener) {
        this.controlListener = listener;
    }

    public void setCloseListener(SettingsCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachView(AspectRatioContract.AspectRatioPresenter p) {
        super.attachView(p);

        // Binds both ways, then replays any cached stream info.
        p.attachView(this);
        if (roomRtmpInfo != null) {
            onResult(roomRtmpInfo);
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();

        if (isViewAttached()) {
            getView().toggleRatio();
        }
    }

    @Override
    public void setAspectRatio(int ratio) {
        PortraitPlayerPresenter playerPresenter = ContextStore.getInstance(getActivity(), PortraitPlayerPresenter.class);

        if (playerPresenter != null) {
            // Does nothing when no player presenter is registered.
            playerPresenter.setAspectRatio(ratio);
        }
    }

    @Override
    public boolean isRatioLocked() {
        return false;
    }

    @Override
    public void resetRatio() {
        // Opens the player settings screen through the router. It does nothing if the provider is
        // missing.
        IModuleSettingsProvider settingsProvider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        if (settingsProvider != null) {
            settingsProvider.openPlayerSettings();
        }
    }

    /**
     * The calls map as setRatioWidth to setDecodeMode, setRatioIndex to setBrightness, and
     * setRatio to setVolume. With LandscapeControlPresenter as the listener, these become danmaku
     * speed, size and alpha.
     */
    @Override
    public void setRatioWidth(int decodeMode) {
        if (controlListener != null) {
            controlListener.setDecodeMode(decodeMode);
        }
    }

    @Override
    public void setRatioIndex(int volume) {
        if (controlListener != null) {
            controlListener.setBrightness(volume);
        }
    }

    @Override
    public void setRatio(int brightness) {
        if (controlListener != null) {
            controlListener.setVolume(brightness);
        }
    }

    @Override
    public void setRatioMode(int decoder) {
        AppLog.logInfoWithTag("liveagent", "DYRtmpPlayerView->setHardDecoder(" + decoder + ")");

        // 选择硬解码
        boolean isHardDecode = true;

        // Decoder 2 selects hardware decoding and 1 selects software; any other value is ignored.
        // If ModuleNavigator already shows the requested mode, a toast is shown and the method
        // returns. For example, decoder 1 while the setting is enabled gives isHardDecode false, a
        // reload, and setSettingsFlag(false).
        if (decoder == 2) {
            if (ModuleNavigator.isSettingEnabled()) {
                ToastUtils.showShortToast(DYBaseApplication.getInstance().getString(R.string.lp_hard_decode_already));
                return;
            }
        } else if (decoder == 1) {
            if (!ModuleNavigator.isSettingEnabled()) {
                ToastUtils.showShortToast(DYBaseApplication.getInstance().getString(R.string.lp_soft_decode_already));
                return;
            }

            // 选择软解码
            isHardDecode = false;
        } else {
            return;
        }

        showMessage(DYBaseApplication.getInstance().getString(R.string.lp_changing_video_decode));

        PortraitPlayerPresenter playerPresenter = ContextStore.getInstance(getActivity(), PortraitPlayerPresenter.class);
        if (playerPresenter != null) {
            playerPresenter.setHardDecode(isHardDecode);
            playerPresenter.reload();
        }

        // The flag is stored even when no player presenter was found to reload.
        ModuleNavigator.setSettingsFlag(isHardDecode);
    }
}
