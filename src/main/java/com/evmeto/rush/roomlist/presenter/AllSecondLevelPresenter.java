/*
 * Loads the second-level categories for one top-level category and moves the view through loading,
 * error, empty or list states. With no category, or one whose isRecommendType is true, the
 * recommended list is requested; otherwise categories are requested by the category id with 100 as
 * the count argument. Both requests share one subscriber built by createSubscriber.
 */
package com.evmeto.rush.roomlist.presenter;

import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.model.SecondCategoryListBean;
import com.evmeto.rush.roomlist.model.TopCategory;
import com.evmeto.rush.roomlist.view.IAllSecondLevelView;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

public class AllSecondLevelPresenter extends MvpRxPresenter<IAllSecondLevelView>{

    private TopCategory category;

    public AllSecondLevelPresenter() {
    }

    public AllSecondLevelPresenter(TopCategory category) {
        this.category = category;
    }

    public void loadData(){
        IAllSecondLevelView view = (IAllSecondLevelView) getView();
        // Without an attached view nothing is requested.
        if (view == null){
            return;
        }
        // Clears an error left by an earlier attempt before the retry shows loading.
        view.hideErrorView();
        view.showLoading();

        if (category == null || category.isRecommendType()){
            addSubscription(ServiceGenerator.create(RoomListApi.class).getRecommendSecondCategories(DYHostAPI.videoApiHost).subscribe(createSubscriber(view)));
        }else {
            addSubscription(ServiceGenerator.create(RoomListApi.class).getSecondCategories(category.id, 100, DYHostAPI.videoApiHost).subscribe(createSubscriber(view)));
        }
    }

    /**
     * The view captured at load time is used by every callback, even if it is detached before the
     * response arrives.
     */
    private APISubscriber<SecondCategoryListBean> createSubscriber(IAllSecondLevelView view){
        return new APISubscriber<SecondCategoryListBean>() {
            @Override
            public void onNext(SecondCategoryListBean categoryListBean) {
                handleCategories(categoryListBean);
            }

            @Override
            protected void handleError(int mErrCode, String mErrMsg, Throwable throwable) {
                view.hideLoading();
                view.showErrorView();
            }

            public void handleCategories(SecondCategoryListBean categoryListBean){
                view.hideLoading();
                // A null bean, a null list and an empty list all show the empty view.
                if (categoryListBean != null && categoryListBean.getSecondCategoryList() != null && !categoryListBean.getSecondCategoryList().isEmpty()){
                    view.showCategories(categoryListBean.getSecondCategoryList());
                }else {
                    view.showEmptyView();
                }
            }
        };
    }
}
