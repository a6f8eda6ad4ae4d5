/*
 * Callbacks the follow-guide presenter uses to show loading, replace or append TypedResult rows,
 * report refresh outcomes, and show empty or retry states.
 */
package follow;

import java.util.List;

import mvp.MvpView;

import result.TypedResult;

public interface FollowGuideView extends MvpView {

    void setItems(List<TypedResult> items);

    void appendRooms(List<TypedResult> items);

    void setRefreshing(boolean refresh);

    void setRefreshing(boolean success, boolean refresh);

    void finishLoading();

    void showLoading();

    boolean hasContent();

    void showEmptyView();

    void showRetry();
}
