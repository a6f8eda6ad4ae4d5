/*
 * Presenter for the audio-only floating player. Its player type makes the base constructor obtain
 * the audio player instance. Each player event hook runs the base handling first, then adds its
 * own view change, but only while a view is attached. The view is cast to the player view
 * contract.
 */
package player3;

import android.content.Context;

import app.player2.BasePlayerContract;
import app.player2.PlayerContract;

import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.sdk.player.PlayerType;

public class AudioPlayerPresenter extends BasePlayerPresenter implements PlayerContract.PlayerCallback {

    public AudioPlayerPresenter(Context context, RoomInfoBean roomInfo, RoomRtmpInfo rtmpInfo) {
        super(context, roomInfo, rtmpInfo);
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.PLAYER_AUDIO;
    }

    @Override
    public void onBuffering() {
        super.onBuffering();
        if (isViewAttached()) {
            getView().resetPlayer();
        }
    }

    @Override
    public void onBufferEnd() {
        super.onBufferEnd();
        if (isViewAttached()) {
            getView().showEndPage();
        }
    }

    @Override
    public void onPlaybackStart() {
        super.onPlaybackStart();
        if (isViewAttached()) {
            getView().showEndPage();
        }
    }

    @Override
    public void attachView(BasePlayerContract.BasePlayerView view) {
        super.attachView(view);
        // The "&size=big" parameter is removed from the owner avatar URL before it is shown, and
        // this runs on every attach.
        getView().setAvatarCover(this.roomInfo.ownerAvatar.replace("&size=big", ""));
        // The event hooks only change an attached view, so a player that completed before this
        // attach would otherwise never show the end page.
        if (this.player.isCompleted()) {
            getView().showEndPage();
        }
    }

    @Override
    public void onPlayerPrepared() {
        if (isViewAttached()) {
            player.stop();
        }
    }

    @Override
    public PlayerContract.PlayerViewContract getView() {
        return (PlayerContract.PlayerViewContract) super.getView();
    }
}
