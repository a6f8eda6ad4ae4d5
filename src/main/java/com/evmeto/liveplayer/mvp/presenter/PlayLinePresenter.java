/*
 * Manages the playback lines of the current stream and switches among them. Stream data is kept in
 * roomInfo and shown on the view, including on a later attachView. selectLine stores the chosen
 * line and definition in PlayerConfig, reloads the room through PlayerPresenter, and then tells
 * the change listener, which LandscapeControlPresenter uses to refresh its rate title. tryNextLine
 * walks lineBeans forward by lineIndex for automatic fallback.
 */
package com.evmeto.liveplayer.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.liveplayer.mvp.contract.IPlayLineContract;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;
import com.evmeto.module.liveplayer.listener.OnLiveRoomListener;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.mvp.presenter.LiveMvpPresenter;

public class PlayLinePresenter extends LiveMvpPresenter<IPlayLineContract.IPlayLineView> implements IPlayLineContract.IPlayLinePresenter {

    private OnLiveRoomListener listener;
    private RoomRtmpInfo roomInfo;
    /**
     * Index into roomInfo.lineBeans of the line last tried by tryNextLine. It is reset to 0 when
     * data for a different room arrives.
     */
    private int lineIndex = 0;

    private OnChangeLineListener changeLineListener;

    private PlayerConfig config = new PlayerConfig();

    public PlayLinePresenter(Context context, OnLiveRoomListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void attachView(IPlayLineContract.IPlayLineView view) {
        super.attachView(view);
        view.bindPresenter(this);
        // Replays the stored stream data so that a view inflated later still shows the current
        // lines.
        if (roomInfo != null) {
            onStreamData(roomInfo);
        }
    }

    @Override
    public boolean hasLines() {
        // Always reports no lines, whatever roomInfo holds.
        return false;
    }

    @Override
    public void onStreamData(Object data) {
        super.onStreamData(data);
        // Another room's stream starts its line fallback from the first line again. A reload of
        // the same room, such as the one a line change makes, keeps the index.
        if (roomInfo != null && data != null && !TextUtils.equals(roomInfo.roomId, ((RoomRtmpInfo) data).roomId)) {
            lineIndex = 0;
        }
        // A null payload clears roomInfo, after which showLinePanel does nothing.
        this.roomInfo = (RoomRtmpInfo) data;
        if (isViewAttached()) {
            getView().showLineInfo(roomInfo);
        }
    }

    @Override
    public boolean shouldIntercept() {
        if (!isViewAttached()) {
            return false;
        }
        // Back closes an open line list and consumes the event.
        if (getView().isLineSelected()) {
            getView().hideLines();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
        hideLinePanel();
    }

    public void showLinePanel() {
        if (roomInfo == null) {
            return;
        }
        if (!isViewAttached()) {
            return;
        }
        getView().showLines();
    }

    public void hideLinePanel() {
        if (!isViewAttached()) {
            return;
        }
        getView().hideLines();
    }

    public void setOnChangeLineListener(OnChangeLineListener changeLineListener) {
        this.changeLineListener = changeLineListener;
    }

    @Override
    public void selectLine(String lineCode, int definition) {
        // cdnChanged is true when the requested line equals the current CDN, and lineChanged is
        // true when the definition equals the stored one. When both are true nothing differs and
        // the call returns. For example, with CDN "a" and definition 2, a request of ("a", 2)
        // returns, while ("b", 2) goes on.
        boolean cdnChanged = roomInfo != null && TextUtils.equals(roomInfo.rtmp_cdn, lineCode);
        boolean lineChanged = config.getLiveDefinition() == definition;

        if (cdnChanged && lineChanged) {
            return;
        }

        config.setLiveDefinition(definition);
        config.setRtmpCdn(lineCode);

        if (roomInfo != null) {
            // The reload runs only when stream info exists. updateNotification receives true when
            // the requested line differs from the current CDN.
            applyLineChange(!cdnChanged);
        }
        // The list closes and the listener runs only while a view is attached, so a fallback
        // switch with no line view does not refresh the rate title.
        if (isViewAttached()) {
            getView().hideLines();
            if (changeLineListener != null) {
                changeLineListener.onLineChanged();
            }
        }
    }

    public void tryNextLine() {
        int nextLine = ++lineIndex;
        int lineSize = roomInfo.lineBeans.size();
        if (nextLine >= lineSize) {
            return;
        }
        if (lineSize > 1) {
            String currentLine = roomInfo.lineBeans.get(nextLine).line_real_name;
            int definition = config.getLiveDefinition();
            selectLine(currentLine, definition);
        }
    }

    private void applyLineChange(boolean isCdnChanged) {
        PlayerPresenter presenter = LPManagerPolymer.getObject(getActivity(), PlayerPresenter.class);
        if (presenter != null) {
            // Reloads the room, then passes the changed-CDN flag to updateNotification, which sets
            // background play on the player.
            presenter.reloadRoom(false);
            presenter.updateNotification(isCdnChanged);
        }
    }

    public interface OnChangeLineListener {
        void onLineChanged();
    }
}
