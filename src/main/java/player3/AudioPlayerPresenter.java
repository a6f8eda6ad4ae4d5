package player3;

import android.content.Context;

import player2.AudioPlayerContract;
import app.player2.BasePlayerContract;

import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.sdk.player.PlayerType;

public class AudioPlayerPresenter extends BasePlayerPresenter implements AudioPlayerContract.PlayerCallback {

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
        // The "&size=big" marker is removed from the owner avatar URL before it becomes the cover,
        // so ownerAvatar must not be null here.
        String str = this.roomInfo.ownerAvatar.replace("&size=big", "");
        getView().setAvatarCover(str);
        // A player that already finished before this view attached shows the end page at once
        // instead of waiting for a callback.
        if (this.player.isFinished()) {
            getView().showEndPage();
        }
    }

    @Override
    public void onPrepared2() {
        // Playback begins only while a view is attached; a prepare that completes with no view
        // leaves the player unstarted.
        if (isViewAttached()) {
            player.play();
        }
    }

    @Override
    public AudioPlayerContract.IPlayer getView() {
        return (AudioPlayerContract.IPlayer) super.getView();
    }
}
