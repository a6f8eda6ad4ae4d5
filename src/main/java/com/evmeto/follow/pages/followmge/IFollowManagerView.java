/*
 * View contract for the follow-management screen, extending MvpView: it receives whole lists or
 * appended pages, loading, empty and error states, per-item changes and delete progress, and
 * reports back the page index, counts and the selected rooms and owners as strings.
 */
package com.evmeto.follow.pages.followmge;

import androidx.annotation.Nullable;
import android.view.View;

import com.evmeto.follow.model.FollowBean;
import com.evmeto.module.base.mvp.MvpView;

import java.util.List;

public interface IFollowManagerView extends MvpView {

    void setEditMode(boolean editable);

    void showToast(String msg);

    void showError(String msg);

    void showItemMenu(int position, View view);

    void setFollows(List<FollowBean> follows);

    void appendFollows(List<FollowBean> follows);

    void showDialog(String tip, String content, String cancelText);

    void showContent();

    void showLoading();

    void hideLoading();

    void onLoadMoreStart();

    void onLoadMoreEnd();

    void onRefreshFinished(boolean hasError, boolean needLoadMore);

    void onItemChanged(int position);

    void removeItem(int position);

    void showEmpty();

    /**
     * Returns null when no row exists at the position.
     */
    @Nullable
    FollowBean getFollowAt(int position);

    void refreshList();

    String getCheckedOwnerUids();

    String getCheckedRoomIds();

    int getPageIndex();

    void onDeleteStart();

    void onDeleteEnd();

    int getSelectedCount();

    int getTotalCount();

}
