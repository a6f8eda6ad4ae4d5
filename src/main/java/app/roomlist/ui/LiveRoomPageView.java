/*
 * View contract for a live room page that can show an empty state or reload.
 */
package app.roomlist.ui;

import mvp.MvpView;

public interface LiveRoomPageView extends MvpView {
    void showEmpty();

    void reload();
}
