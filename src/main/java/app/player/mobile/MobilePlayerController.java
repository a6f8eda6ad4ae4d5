package app.player.mobile;

import android.content.Context;

import com.evmeto.liveplayer.mobile.MobilePlayerView;
import com.evmeto.liveplayer.mobile.mvp.presenter.MobileRoomPresenter;
import com.evmeto.sdk.player.PlayerType;

import app.liveplayer.contract.SurfaceContract;
import app.room.BasePlayerController;
import app.room.RoomPresenter;
import eventbus.ContextStore;
import render.GestureListener;

/**
 * The vertical room's player: shows the room cover until the stream plays, a single tap is taken
 * by the player, and an error that is not a decoder or line failure shows the error view.
 */
public class MobilePlayerController extends BasePlayerController implements SurfaceContract.SurfaceHost {

    public String coverUrl;

    public MobilePlayerController(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.PLAYER_MOBILE;
    }

    @Override
    public RoomPresenter getRoomPresenter() {
        if (roomPresenter == null) {
            roomPresenter = ContextStore.getInstance(getActivity(), MobileRoomPresenter.class);
        }
        return roomPresenter;
    }

    public void setPlayer(MobilePlayerView view) {
        attachView(view);
        view.setSize(player.getVideoSize().width, player.getVideoSize().height);
        view.setOnPlayerGestureListener(new GestureListener() {
            @Override
            public boolean onSingleTap() {
                return true;
            }
        });
        if (coverUrl != null) {
            view.setCoverUrl(coverUrl);
        }
    }

    public void setCoverUrl(String url) {
        coverUrl = url;
        if (isViewAttached() && getView() instanceof MobilePlayerView) {
            ((MobilePlayerView) getView()).setCoverUrl(url);
        }
    }

    /**
     * Requests the room's stream.
     */
    public void startPlay(String roomId) {
        loadRoom(roomId);
    }

    public void stopPlay() {
        releasePlayback();
    }

    /**
     * The stream info came with the intent.
     */
    public void onRtmpInfoAvailable() {
        startPlayback();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (isViewAttached() && getView() instanceof MobilePlayerView) {
            ((MobilePlayerView) getView()).setSize(width, height);
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if (what == -10000 && (extra == -101010 || extra == -120)) {
            if (extra == -101010) {
                hardDecode = false;
                player.enableHardwareDecode();
            }
            reload();
        } else if (isViewAttached()) {
            getView().pausePlayer();
        }
    }
}
