/*
 * Drives the two network loads of the customize screen: second categories for the selected ids,
 * and recommended anchors for the selected categories. Both selections are read from
 * CustomizeDataManager and sent as comma-joined strings. Each load shows loading on the attached
 * view, then an error or the results. Anchor results also hand their hashId to
 * CustomFollowConfusionManager for a typeface load, and detaching drops the view and releases that
 * manager.
 */
package com.evmeto.rush.customize;

import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.rush.base.control.api.APIDouyu;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.List;

public class CustomizeCategoryPresenter implements MvpPresenter<CustomizeCategoryView> {

    private CustomizeCategoryView view;


    public void loadCategories() {

        // Every view call is null-checked because a response can arrive after detachView has
        // cleared the view.
        if (view != null) {
            view.showCategoriesLoading();
        }

        // Categories are requested for the ids selected in CustomizeDataManager at the moment of
        // the call.
        ServiceGenerator
                .create(APIDouyu.class)
                .getSecondCategories(DYHostAPI.videoApiHost, joinIds(CustomizeDataManager.getInstance().getSelectedIds()))
                .subscribe(new APISubscriber<List<SecondCategory>>() {
                    @Override
                    protected void handleError(int i, String s, Throwable throwable) {
                        if (view != null) {
                            view.showCategoriesError();
                        }
                    }

                    @Override
                    public void onNext(List<SecondCategory> secondCategories) {
                        onCategoriesLoaded(secondCategories);
                    }

                    public void onCategoriesLoaded(List<SecondCategory> secondCategories) {
                        if (view != null) {
                            view.showCategories(secondCategories);
                        }
                    }
                });
    }

    private String joinIds(List<String> selectedIds) {
        StringBuilder ids = new StringBuilder();
        for (String id : selectedIds) {
            ids.append(id).append(",");
        }
        // Drops the trailing comma: ids 1, 2 and 3 give "1,2,3", and no ids give an empty string.
        return ids.length() > 0 ? ids.substring(0, ids.length() - 1) : "";
    }

    public void loadRecommendAnchors() {

        if (view != null) {
            view.showAnchorsLoading();
        }

        // Sends the joined cate2Ids of the selected categories and the device uuid with the
        // request.
        ServiceGenerator
                .create(APIDouyu.class)
                .getRecommendAnchors(DYHostAPI.videoApiHost, getCate2Ids(), DYUUIDUtils.getUuid())
                .subscribe(new APISubscriber<RecommendAnchorList>() {
                    @Override
                    protected void handleError(int i, String s, Throwable throwable) {
                        if (view != null) {
                            view.showAnchorsError();
                        }
                    }

                    @Override
                    public void onNext(RecommendAnchorList anchorList) {
                        onAnchorsLoaded(anchorList);
                    }

                    public void onAnchorsLoaded(RecommendAnchorList anchorList) {
                        if (view != null) {
                            // This happens only while a view is attached; the hashId starts the
                            // typeface load, and the view reads its result once
                            // CustomFollowConfusionManager notifies its observer.
                            CustomFollowConfusionManager.getInstance().setText(anchorList.hashId);
                            view.showAnchors(anchorList.rooms);
                        }
                    }
                });

    }

    public String getCate2Ids() {
        StringBuilder ids = new StringBuilder();
        for (SecondCategory secondCategory : CustomizeDataManager.getInstance().getSelectedCategories()) {
            // Joined in the same way as joinIds, using the cate2Id of each selected category.
            ids.append(secondCategory.cate2Id).append(",");
        }
        return ids.length() > 0 ? ids.substring(0, ids.length() - 1) : "";
    }

    @Override
    public void attachView(CustomizeCategoryView customizeCategoryView) {
        view = customizeCategoryView;
    }

    @Override
    public void detachView(boolean b) {
        view = null;
        // Releasing the singleton discards its typeface and observer; a later getInstance() builds
        // a new one.
        CustomFollowConfusionManager.getInstance().release();
    }
}
