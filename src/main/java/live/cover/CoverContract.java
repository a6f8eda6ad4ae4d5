/*
 * Pairs the player cover view's operations (set an image, show the default cover, hide the error)
 * with its callbacks for cover actions, retry and reload.
 */
package live.cover;

import app.live.view.PlayerControlView;

public interface CoverContract {

    interface CoverView extends PlayerControlView.PlayerView {
        void setCoverUrl(String url);

        void showDefaultCover();

        void hideError();
    }

    interface CoverEvents extends PlayerControlView.PlayerCallback {
        void onCoverAction(int result);

        void onRetry();

        void reload();
    }
}
