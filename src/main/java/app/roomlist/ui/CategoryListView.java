/*
 * View contract for a category item list driven by a presenter: it adds, replaces, reads and
 * updates MultiTypeItem rows, asks to confirm unfollowing a room, and shows loading, load-more,
 * error, end-of-list and notification states.
 */
package app.roomlist.ui;

import category.model.MultiTypeItem;
import ee.FollowableRoom;
import mvp.MvpView;

import java.util.List;

public interface CategoryListView extends MvpView {

    void updateItem(MultiTypeItem t);

    void showUnfollowDialog(FollowableRoom entity, MultiTypeItem item);

    void addItems(List<MultiTypeItem> multiTypeItems);

    void setItems(List<MultiTypeItem> datas);

    List<MultiTypeItem> getItems();

    void onLoadStart();

    void onLoadFinish();

    void showLoading();

    void finishLoadMore();

    void showLoadMoreError();

    void showError();

    void showError(String errorMsg);

    void showNoMore();

    void removeNotification();
}
