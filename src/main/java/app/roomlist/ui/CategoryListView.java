package app.roomlist.ui;

import category.model.MultiTypeItem;
import ee.FollowableRoom;
import mvp.MvpView;

import java.util.List;

/**
 * View contract for a category list whose items can be replaced, appended, read back or updated
 * one at a time.
 */
public interface CategoryListView extends MvpView {

    void updateItem(MultiTypeItem t);

    /**
     * Passes both the followed room and the list item that shows it.
     */
    void onFollowChanged(FollowableRoom entity, MultiTypeItem item);

    void appendItems(List<MultiTypeItem> multiTypeItems);

    void setItems(List<MultiTypeItem> datas);

    List<MultiTypeItem> getItems();

    void showContent();

    void finishRefresh();

    void showLoading();

    void finishLoadMore();

    void showError();

    void showEmpty();

    void showErrorMessage(String errorMsg);

    void noMoreData();
}
