/*
 * Generic room list view: showRoomPage receives a page of typed items with its offset, plus
 * refresh, loading, empty, error, end-of-list and scroll-to-top states.
 */
package app.roomlist.ui;

import category.model.MultiTypeItem;
import mvp.MvpView;

import java.util.List;

public interface RoomListView<T> extends MvpView {
    void showRoomPage(int offset, List<MultiTypeItem<T>> datas);
    void showLoading();
    void hideRefresh();
    void showEmpty();
    void showError();
    void showNoMore();
    void finishRefresh();
    void scrollToTop();
}
