/*
 * Searches categories by keyword through RoomListApi.searchCustomCategory and passes the matched
 * keyword and category list to the attached CategoryView. attachView and detachView set and clear
 * the view that receives results.
 */
package com.evmeto.rush.roomlist.activity;

import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.model.SearchCategoryResult;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

public class CategoryPresenter implements MvpPresenter<CategoryView> {
    private CategoryView view;

    public void searchCategories(String keyword) {
        ServiceGenerator.create(RoomListApi.class).searchCustomCategory(keyword, DYHostAPI.videoApiHost).subscribe(new APISubscriber() {
            @Override
            public void onNext(Object o) {
                handleSearchResult((SearchCategoryResult) o);
            }

            public void handleSearchResult(SearchCategoryResult data) {
                // The view may be detached before the response arrives, so a null view or a null
                // result drops the response.
                if (view != null && data != null) {
                    view.showCategories(data.kw, data.data);
                }
            }

            // The empty body means a failed search leaves the view unchanged.
            @Override
            protected void handleError(int i, String s, Throwable throwable) {
            }

        });
    }

    @Override
    public void attachView(CategoryView view) {
        this.view = view;
    }

    @Override
    public void detachView(boolean retainInstance) {
        this.view = null;
    }
}
