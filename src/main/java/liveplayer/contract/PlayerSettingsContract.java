/*
 * Extends RtmpStreamContract's view and listener; the view gains only setSettingsEnabled and the
 * listener adds nothing.
 */
package liveplayer.contract;

import app.live.view.RtmpStreamContract;

public interface PlayerSettingsContract {

    interface SettingsView extends RtmpStreamContract.RtmpView {

        void setSettingsEnabled(boolean enabled);

    }

    interface SettingsListener extends RtmpStreamContract.RtmpListener {

    }

}
