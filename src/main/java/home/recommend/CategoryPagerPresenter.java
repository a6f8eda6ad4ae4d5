/*
 * Builds the pages of a category pager and hands them to a TypeViewPagerView. A one-shot
 * observable reads the user's recommended second-level categories from local config on an io
 * thread. It is zipped with the all-categories network request, and the combiner produces one
 * TypeViewPagerModle per top-level category, with the recommended entry first when it exists.
 * assignPages then splits each entry into CategoryPageModel pages by offset and limit, and stamps
 * every entry with the largest page count among them. The result reaches the view on the main
 * thread, and a null or empty list shows the error state.
 */
package home.recommend;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.AllTypeCateBean;
import com.evmeto.rush.roomlist.model.AllTypeCateChildBean;
import com.evmeto.rush.roomlist.model.ReconmmendCateBean;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.rush.roomlist.model.TypeViewPagerModle;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.roomlist.RecommendCategoryConfigInit;
import app.roomlist.ui.TypeViewPagerView;
import app.util.NumberUtils;
import app.util.ResourceUtils;
import category.model.CategoryPageModel;
import mvp.RxPresenter;
import network.SimpleSubscriber;
import roomlist.api.RoomListApi;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class CategoryPagerPresenter extends RxPresenter<TypeViewPagerView> {
    /**
     * Page size used by assignPages; maxPageCount and the child truncation in loadCategories write
     * the literal 12, so all three must change together.
     */
    public final int pageSize = 12;
    /**
     * Resolved lazily from DYRouter on the first loadCategories call and kept for later calls.
     */
    public IModuleUserProvider userProvider;

    public CategoryPagerPresenter() {
    }


    /**
     * Shows loading, then runs one zipped request; the view gets exactly one outcome, either
     * showTypes or showError, after hideLoading.
     */
    public void loadCategories() {


        // The view is read once here, and the subscriber callbacks below use this instance.
        final TypeViewPagerView view = getView();
        if (view != null) {
            view.showLoading();
        }


        if (null == userProvider) {
            userProvider = (IModuleUserProvider) DYRouter.getInstance().navigation(IModuleUserProvider.class);
        }


        RoomListApi api = ServiceFactory.createService(RoomListApi.class);

        // Emits exactly one item and then completes, so zip always gets its left value; RxJava 1
        // allows the emitted item to be null.
        Observable<ReconmmendCateBean> ObservableAutoBean = Observable.create(new Observable.OnSubscribe<ReconmmendCateBean>() {
            @Override
            public void call(Subscriber<? super ReconmmendCateBean> subscriber) {
                List<SecondCategory> secondCategoryList = RecommendCategoryConfigInit.getInstance().getCategoriesOrAutoFill();
                // Fewer than nine configured categories means no recommended entry at all; for
                // example, eight categories emit null and the pager starts with the first
                // top-level category.
                if (secondCategoryList != null && secondCategoryList.size() >= 9) {
                    ReconmmendCateBean lb = new ReconmmendCateBean();
                    lb.cate2List = secondCategoryList;
                    subscriber.onNext(lb);
                } else {
                    subscriber.onNext(null);
                }

                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());


        // A network failure becomes a null item instead of an error, so zip still runs the
        // combiner, which returns null and leads to showError.
        Observable<AllTypeCateBean> MoreCateObservableInit = api.getAllCategories(ApiConfig.API_URL)
                .onErrorReturn(new Func1<Throwable, AllTypeCateBean>() {
                    @Override
                    public AllTypeCateBean call(Throwable throwable) {

                        return null;
                    }
                });

        Observable<List<TypeViewPagerModle>> mainObservable = Observable.zip(ObservableAutoBean, MoreCateObservableInit, new Func2<ReconmmendCateBean, AllTypeCateBean, List<TypeViewPagerModle>>() {
            @Override
            public List<TypeViewPagerModle> call(ReconmmendCateBean autoBean, AllTypeCateBean allTypeCateBean) {//推荐的分类

                // With no top-level categories the result is null, even when a recommended entry
                // was built.
                if (allTypeCateBean == null || allTypeCateBean.cate1List == null || allTypeCateBean.cate1List.isEmpty()
                        ) {
                    return null;
                }
                TypeViewPagerModle zoneModle = null;
                if (autoBean != null) {
                    zoneModle = new TypeViewPagerModle();
                    zoneModle.isReconmmendType = true;
                    // Emission needs nine or more categories, and the list is cut to nine before
                    // the "more" cell is added, so the recommended cateList holds 10 cells here.
                    zoneModle.childSize = 10;
                    zoneModle.cate1Id = "0";
                    zoneModle.cateName = ResourceUtils.getString(R.string.m_roomlist_user_selected_cate);
                    List<SecondCategory> list = autoBean.cate2List;

                    if (list != null) {
                        if (list.size() > 9) {
                            zoneModle.cateList = autoBean.cate2List.subList(0, 9);
                        } else {
                            zoneModle.cateList = autoBean.cate2List;
                        }
                        // The extra cell carries localIsMore = true and always sits last in the
                        // recommended list.
                        SecondCategory moreCate = new SecondCategory();
                        moreCate.localIsMore = true;
                        zoneModle.cateList.add(moreCate);
                    }

                }

                if (allTypeCateBean != null && allTypeCateBean.cate1List != null) {
                    ArrayList<TypeViewPagerModle> lists = new ArrayList<>();
                    if (zoneModle!=null){
                        // The recommended entry is added before the loop, so it is always index 0
                        // in the pager.
                        lists.add(zoneModle);

                    }
                    for (AllTypeCateChildBean childbean : allTypeCateBean.cate1List) {
                        TypeViewPagerModle lm = new TypeViewPagerModle();
                        lm.cate1Id = childbean.cate1Id;
                        // The page count comes from the server's cate2Count string, not from the
                        // list size; a value that cannot be parsed counts as 0 children, which
                        // gives zero pages.
                        lm.childSize = NumberUtils.parseInt(childbean.cate2Count, 0);
                        lm.cateName = childbean.cateName;
                        lm.isReconmmendType = false;
                        ArrayList<SecondCategory> cate2List = childbean.cate2List;
                        // A top-level category without a child list is dropped from the pager
                        // entirely.
                        if (cate2List == null) continue;
                        int size = cate2List.size();
                        // Only the first 12 children are kept, and they become the first page's
                        // cateList; later pages carry only an offset and a limit.
                        if (size > 12) {

                            lm.cateList = cate2List.subList(0, 12);
                        } else {
                            lm.cateList = cate2List;
                        }
                        lists.add(lm);
                    }
                    assignPages(lists);
                    return lists;
                } else if (zoneModle != null) {
                    ArrayList<TypeViewPagerModle> lists = new ArrayList<>();
                    lists.add(zoneModle);
                    return lists;
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());


        Subscription subscription = mainObservable.subscribe(new SimpleSubscriber<List<TypeViewPagerModle>>() {
            @Override
            public void onNext(List<TypeViewPagerModle> modles) {
                view.hideLoading();
                if (modles == null || modles.size() == 0) {
                    view.showError();
                } else {
                    view.showTypes(modles);

                }
            }

            @Override
            public void onError(int code, String msg, Throwable error) {
                view.hideLoading();
                view.showError();

            }
        });


        addRequest(subscription);

    }

    /**
     * Returns the largest page count across entries, using a ceiling of childSize / 12. For
     * example, 25 children give 25 / 12 = 2 with remainder 1, so 3 pages, and 24 give exactly 2. A
     * non-empty recommended entry counts as one page.
     */
    private int maxPageCount(ArrayList<TypeViewPagerModle> lists) {
        int max = 0;
        for (TypeViewPagerModle child : lists) {
            int currentPageCount = 0;
            if (child.isReconmmendType) {
                if (child.cateList.size() != 0) {
                    currentPageCount = 1;
                }
            } else {
                if (child.childSize % 12 != 0) {

                    currentPageCount = (child.childSize / 12) + 1;
                } else {

                    currentPageCount = (child.childSize / 12);
                }
            }


            if (currentPageCount > max) {
                max = currentPageCount;
            }

        }

        return max;
    }


    /**
     * Mutates each entry in place, setting allPageList, allPageSize and the shared maxPageSize; a
     * null list is ignored.
     */
    private void assignPages(ArrayList<TypeViewPagerModle> lists) {
        if (lists == null) return;
        // Computed before the loop because every entry stores the same maximum.
        int max = maxPageCount(lists);

        for (TypeViewPagerModle child : lists) {
            List<SecondCategory> cateList = child.cateList;
            //============== 分页计算每页数据的offset start==================================
            int childNum = child.childSize;
            String cate1Id = child.cate1Id;
            boolean isAutoSel = child.isReconmmendType;

            List<CategoryPageModel> pageModelList = new ArrayList<>();
            int pageCount = 1;
            // The recommended entry has one page if its list is non-empty and none otherwise,
            // whatever its childSize.
            if (isAutoSel) {
                if (cateList.size() != 0) {
                    pageCount = 1;
                } else {
                    pageCount = 0;
                }
            } else {
                if (childNum % pageSize == 0) {
                    pageCount = (childNum / pageSize);
                } else {
                    pageCount = (childNum / pageSize) + 1;
                }

            }
            for (int i = 0; i < pageCount; i++) {
                CategoryPageModel pageModel = new CategoryPageModel();
                pageModel.setCate1Id(cate1Id);
                // Offsets step by pageSize, so the pages start at 0, 12, 24, and so on.
                pageModel.setOffset(String.valueOf(i * pageSize));
                // 推荐分类的子分类数直接读取其列表
                if (isAutoSel)
                    pageModel.setLimit(String.valueOf(cateList.size()));
                else {
                    // Full pages get 12, and the last partial page gets the remainder. For
                    // example, 25 children give limits 12, 12 and 1. When the count divides
                    // evenly, every page is full, so a limit of 0 never occurs.
                    if (childNum >= (i + 1) * pageSize) pageModel.setLimit(String.valueOf(pageSize));
                    else {
                        pageModel.setLimit(String.valueOf(childNum % pageSize));
                    }
                }
                // Only the first page gets the preloaded children; the other pages have no
                // cateList set.
                if (i == 0) pageModel.setCateList(cateList);
                pageModelList.add(pageModel);
            }


            child.allPageSize = pageCount;
            child.allPageList = pageModelList;//page列表
            child.maxPageSize = max;
            //============== 分页计算每页数据的offset end===================================
        }


    }
}
