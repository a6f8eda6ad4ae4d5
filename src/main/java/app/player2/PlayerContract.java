/*
 * Extends the base contracts with end page, cover and reset actions, plus a lifecycle-only
 * callback.
 */
package app.player2;

public interface PlayerContract {

    interface PlayerViewContract extends BasePlayerContract.BasePlayerView {
        void showEndPage();

        /**
         * 视频之前的封面或暂停封面
         *
         * @param url
         */
        void setAvatarCover(String url);

        void resetPlayer();

    }

    interface PlayerCallback extends BasePlayerContract.PlayerLifecycleCallback {

    }

}
