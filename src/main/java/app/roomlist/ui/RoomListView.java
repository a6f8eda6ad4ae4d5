package app.roomlist.ui;

import category.model.MultiTypeItem;
import mvp.MvpView;

import java.util.List;

/**
 * View contract for a room list; T is the payload type of each MultiTypeItem.
 */
public interface RoomListView<T> extends MvpView {

    void showList(int errorId, List<MultiTypeItem<T>> datas);

    void showLoading();

    void showContent();

    void showEmpty();

    void showError();

    void noMoreData();

    void finishLoadMore();

    void finishRefresh();
}
