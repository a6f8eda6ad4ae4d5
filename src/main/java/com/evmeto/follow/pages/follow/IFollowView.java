/*
 * Declares the callbacks the follow presenter uses to update the follow list: replacing or
 * appending items, loading, empty and error states, and whether the list is empty.
 */
package com.evmeto.follow.pages.follow;

import com.evmeto.follow.model.MulFollowRecItem;
import com.evmeto.module.base.mvp.MvpView;

import java.util.List;

/**
 * 关注view
 */
public interface IFollowView extends MvpView {
    void showRecommend(List<MulFollowRecItem> items);

    void setLoadingVisible(boolean visible);

    void showEmptyState(boolean emptyState, boolean canShowRec);

    void appendItems(List<MulFollowRecItem> items);

    void showLoading();

    void hideLoading();

    void showError();

    void showRetryHint();

    boolean isListEmpty();
}
