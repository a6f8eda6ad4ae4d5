/*
 * Loads the second-level categories of one TopCategory in pages of PAGE_STEP. loadFirstPage resets
 * the offset and replaces the list, and refresh requests from the current offset and appends.
 * Recommended top categories use a separate endpoint that takes no offset. The shared observer
 * moves offset forward by PAGE_STEP after each non-empty result, so calls must go in order:
 * loadFirstPage, then any number of refresh calls.
 */
package home.recommend;

import com.evmeto.rush.roomlist.model.SecondCategoryListBean;
import com.evmeto.rush.roomlist.model.TopCategory;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.roomlist.ui.SecondCategoryView;
import mvp.RxPresenter;
import network.SimpleSubscriber;
import roomlist.api.RoomListApi;

public class SecondCategoryPresenter extends RxPresenter<SecondCategoryView> {

    /**
     * Used both as the request limit and as the offset step, so pages never overlap or leave a
     * gap.
     */
    public static final int PAGE_STEP = 200;

    /**
     * Set by the one-argument constructor; the non-recommended branches read topCategory.id, so it
     * must be set before loading.
     */
    public TopCategory topCategory;
    /**
     * default is 0
     */
    public int offset = 0;


    public SecondCategoryPresenter() {

    }

    /**
     * With isRefresh set to true, results are appended and an empty result calls
     * hideCategoryLoading; with false, they replace the list and an empty result calls
     * showCategoryEmpty. For example, the first page requests offset 0 and moves it to 200, and
     * the next refresh requests 200 and moves it to 400.
     */
    private SimpleSubscriber<SecondCategoryListBean> createObserver(final SecondCategoryView view, final boolean isRefresh) {
        return new SimpleSubscriber<SecondCategoryListBean>() {
            @Override
            public void onError(int code, String errorMessage, Throwable e) {
                // offset is unchanged on error, so a retry asks for the same page.
                view.showCategoryRetry();
                view.showCategoryLoading();
                if (isRefresh) {
                    view.hideCategoryError();
                }
            }

            @Override
            public void onNext(SecondCategoryListBean bean) {
                view.showCategoryRetry();

                if (isRefresh) {
                    view.hideCategoryError();
                }

                if (bean == null || bean.getSecondCategoryList() == null
                        || bean.getSecondCategoryList().isEmpty()) {
                    if (isRefresh) {
                        view.hideCategoryLoading();
                    } else {
                        view.showCategoryEmpty();
                    }
                    return;
                }
                if (isRefresh) {
                    view.appendCategories(bean.getSecondCategoryList());
                } else {
                    view.showCategories(bean.getSecondCategoryList());
                }

                // Also moves forward for the recommended endpoint, even though that request does
                // not send the offset.
                offset += PAGE_STEP;
            }
        };
    }

    public void loadFirstPage() {
        SecondCategoryView view = getView();
        if (view == null) return;
        view.showCategoryError();
        view.hideCategoryRetry();
        // A page whose view is made again asks for the first page again, not the one after it.
        offset = 0;
        // The recommended endpoint is not paged, so offset is not sent.
        if (topCategory != null && topCategory.isRecommendType()) {
            addRequest(ServiceFactory.createService(RoomListApi.class)
                    .getRecommendCate2(ApiConfig.API_URL)
                    .subscribe(createObserver(view, false)));
        } else {
            addRequest(ServiceFactory.createService(RoomListApi.class)
                    .getSecondCategories(topCategory.id, offset, PAGE_STEP, ApiConfig.API_V3_URL)
                    .subscribe(createObserver(view, false)));
        }
    }

    /**
     * Keeps the current offset and does not call the showCategoryError and hideCategoryRetry steps
     * that loadFirstPage runs first.
     */
    public void refresh() {
        SecondCategoryView view = getView();
        if (view == null) return;

        if (topCategory != null && topCategory.isRecommendType()) {
            addRequest(ServiceFactory.createService(RoomListApi.class)
                    .getRecommendCate2(ApiConfig.API_URL)
                    .subscribe(createObserver(view, true)));
        } else {
            addRequest(ServiceFactory.createService(RoomListApi.class)
                    .getSecondCategories(topCategory.id, offset, PAGE_STEP, ApiConfig.API_V3_URL)
                    .subscribe(createObserver(view, true)));
        }
    }

    public SecondCategoryPresenter(TopCategory topCategory) {
        this.topCategory = topCategory;
    }
}
