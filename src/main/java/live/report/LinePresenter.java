/*
 * Tracks which stream line and definition are in use and drives the line-selection panel.
 * RoomRtmpInfo from onResult is cached and replayed into the panel when it attaches later.
 * onRtmpUrlReady records a new URL or definition in lineState, sets the player's retry and
 * keep-screen-on state, and notifies the LineChangeListener. switchNextLine moves lineIndex
 * through the line list.
 */
package live.report;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

import app.room.BasePresenter;

import eventbus.ContextStore;

import liveplayer.contract.RtmpContract;

import player.PlayerDisplay;

import room.config.PlayerConfig;

public class LinePresenter extends BasePresenter<RtmpContract.RtmpPresenter> implements RtmpContract.RtmpView  {
    public RoomRtmpInfo roomRtmpInfo;

    public PlayerConfig lineState = new PlayerConfig();

    /**
     * Index into roomRtmpInfo.lineBeans. It is reset to 0 only when info for a different room
     * arrives; otherwise it only increases.
     */
    public int lineIndex = 0;
    public PlayerDisplay controlListener;

    public LineChangeListener listener;

    public interface LineChangeListener {

        void onLineChanged();

    }

    public LinePresenter(Context context, PlayerDisplay displayListener) {
        super(context);
        this.controlListener = displayListener;
    }

    @Override
    public boolean isRtmpActive() {
        return false;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        hideLinePanel();
    }

    /**
     * Retry is always disabled. Keep-screen-on follows reset, which onRtmpUrlReady sets to true
     * when the URL differs from the room's CDN URL.
     */
    private void updatePlayerState(boolean reset) {
        PortraitPlayerPresenter playerPresenter = ContextStore.getInstance(getActivity(), PortraitPlayerPresenter.class);
        if (playerPresenter != null) {
            playerPresenter.setRetryEnabled(false);
            playerPresenter.setKeepScreenOn(reset);
        }
    }

    @Override
    public void attachView(RtmpContract.RtmpPresenter p) {
        super.attachView(p);

        // Stream info that arrived before the panel was inflated is replayed so the new view loads
        // it.
        p.attachView(this);
        if (roomRtmpInfo != null) {
            onResult(roomRtmpInfo);
        }
    }

    @Override
    public void onResult(Object in) {
        super.onResult(in);

        // Another room's stream starts its line fallback from the first line again.
        if (roomRtmpInfo != null && in != null && !TextUtils.equals(roomRtmpInfo.roomId, RoomRtmpInfo.class.cast(in).roomId)) {
            lineIndex = 0;
        }
        // A null argument is accepted and clears the cached info.
        this.roomRtmpInfo = RoomRtmpInfo.class.cast(in);
        if (isViewAttached()) {
            getView().loadRtmpInfo(roomRtmpInfo);
        }
    }

    /**
     * Requires roomRtmpInfo to be set, since it is dereferenced without a check. lineIndex is
     * incremented first, so the first call tries index 1. With 3 lines, calls use 1 and 2, and
     * then return early while lineIndex keeps rising. With a single line nothing is switched.
     */
    public void switchNextLine() {
        lineIndex++;
        int count = roomRtmpInfo.lineBeans.size();
        if (lineIndex >= count) {
            return;
        }

        if (count > 1) {
            onRtmpUrlReady(roomRtmpInfo.lineBeans.get(lineIndex).line_real_name, lineState.getLiveDefinition());
        }
    }

    /**
     * Needs both stream info and an attached view. Showing the panel calls the view's stopRtmp.
     */
    public void showLinePanel() {
        if (roomRtmpInfo == null) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        getView().stopRtmp();
    }

    public void hideLinePanel() {
        if (!isViewAttached()) {
            return;
        }

        getView().retryRtmp();
    }


    public void setLineChangeListener(LineChangeListener listener) {
        this.listener = listener;
    }


    /**
     * When the panel is loaded, back closes it through retryRtmp and is consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (!isViewAttached()) {
            return false;
        }

        if (getView().isRtmpLoaded()) {
            getView().retryRtmp();
            return true;
        }

        return false;
    }

    /**
     * The URL is compared with the room's rtmp_cdn, not with the URL last stored in lineState.
     * Only when both the URL and the definition match is the call ignored. The listener runs only
     * while a view is attached.
     */
    @Override
    public void onRtmpUrlReady(String url, final int definition) {
        boolean isSameUrl = roomRtmpInfo != null && TextUtils.equals(roomRtmpInfo.rtmp_cdn, url);
        boolean isSameLine = lineState.getLiveDefinition() == definition;

        if (isSameUrl && isSameLine) {
            return;
        }

        lineState.setLiveDefinition(definition);
        lineState.setRtmpCdn(url);

        if (roomRtmpInfo != null) {
            updatePlayerState(!isSameUrl);
        }

        if (isViewAttached()) {
            getView().retryRtmp();

            if (listener != null) {
                listener.onLineChanged();
            }
        }
    }
}
