/*
 * Builds the tabs and pages of the category pager. loadCategories zips two sources: the user's own
 * categories from CustomHomeInfoManager, read on the io scheduler, and the top-level category list
 * from the network, with a failed request turned into null. The zip function makes an optional
 * recommend tab followed by one TypeViewPagerModle per top-level category, then splitPages gives
 * each tab its page count, a shared largest page count and one LiveTypePageModle per page. The
 * view gets the tabs on the main thread, or the error view when the result is null or empty.
 */
package com.evmeto.rush.roomlist.presenter;

import com.evmeto.lib.dyrouter.api.DYRouter;
import app.util.NumberUtils;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.manager.CustomHomeInfoManager;
import com.evmeto.rush.roomlist.model.AllTypeCateBean;
import com.evmeto.rush.roomlist.model.AllTypeCateChildBean;
import com.evmeto.rush.roomlist.model.LiveTypePageModle;
import com.evmeto.rush.roomlist.model.ReconmmendCateBean;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.rush.roomlist.model.TypeViewPagerModle;
import com.evmeto.rush.roomlist.view.ILiveCateView;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class LiveCatePresenter extends MvpRxPresenter<ILiveCateView> {

    private IModuleUserProvider userProvider;
    /**
     * Categories per page; it decides how many entries the first page of each tab keeps and how
     * offsets and limits are split.
     */
    private final int pageSize = 12;

    public LiveCatePresenter(){
    }

    /**
     * 合并 我的分类 和 分类信息 两部分数据
     */
    public void loadCategories(){
        // The view is read once; when none is attached the request still runs and its callbacks
        // return early.
        ILiveCateView view = (ILiveCateView) getView();
        if (view != null){
            view.showLoading();
        }

        if (userProvider == null){
            userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        }

        RoomListApi api = ServiceGenerator.create(RoomListApi.class);
        {
            Observable<ReconmmendCateBean> reconmmendCateBeanObservable = Observable.create(new Observable.OnSubscribe<ReconmmendCateBean>() {
                @Override
                public void call(Subscriber<? super ReconmmendCateBean> subscriber) {
                    //不足9个分类时返回null
                    List<SecondCategory> myCate2List = CustomHomeInfoManager.getInstance().getUserCategoriesOrAutoFill();
                    // Example: 8 categories emit null and no recommend tab is built; 12 categories
                    // emit a bean holding all 12. Emitting null instead of nothing keeps zip
                    // supplied with one item.
                    if (myCate2List != null && myCate2List.size() >= 9){
                        ReconmmendCateBean bean = new ReconmmendCateBean();
                        bean.cate2List = myCate2List;
                        subscriber.onNext(bean);
                    }else {
                        subscriber.onNext(null);
                    }
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            final Observable<AllTypeCateBean> allTypeCateBeanObservable = api.getTopCategories(DYHostAPI.videoApiHost)
                    .onErrorReturn(new Func1<Throwable, AllTypeCateBean>() {
                        @Override
                        public AllTypeCateBean call(Throwable throwable) {
                            //请求失败时返回null，保证zip仍能继续
                            return null;
                        }
                    });

            // zip calls the function once both sources have emitted one item; the subscriber then
            // runs on the main thread.
            addSubscription((Subscription) Observable.zip(reconmmendCateBeanObservable, allTypeCateBeanObservable,
                    new Func2<ReconmmendCateBean, AllTypeCateBean, List<TypeViewPagerModle>>() {
                        @Override
                        public List<TypeViewPagerModle> call(ReconmmendCateBean reconmmendCateBean, AllTypeCateBean allTypeCateBean) {

                            // A failed or empty top-level list makes the whole result null, which
                            // the subscriber shows as the error view even when a recommend tab
                            // could be built.
                            if (allTypeCateBean == null || allTypeCateBean.cate1List == null || allTypeCateBean.cate1List.isEmpty()){
                                return null;
                            }else {
                                TypeViewPagerModle reconmmendModle = null;
                                if (reconmmendCateBean != null){
                                    //首页推荐
                                    reconmmendModle = new TypeViewPagerModle();
                                    //推荐分类，最多9个分类
                                    reconmmendModle.isReconmmendType = true;
                                    // splitPages and maxPageCount read the cateList size, not
                                    // childSize, for the recommend tab.
                                    reconmmendModle.childSize = 10;
                                    reconmmendModle.cate1Id = "0";
                                    reconmmendModle.cateName = DYResUtils.getString2(com.evmeto.rush.roomlist.R.string.m_roomlist_user_selected_cate);
                                    List<SecondCategory> cateList2 = reconmmendCateBean.cate2List;

                                    if (cateList2 != null){
                                        // Keeps at most 9; subList returns a view, so the add
                                        // below goes into the list emitted by the first source.
                                        // Since that list holds at least 9 categories, the tab
                                        // always ends with 10 entries: 9 categories plus More.
                                        if (cateList2.size() > 9){
                                            reconmmendModle.cateList = cateList2.subList(0, 9);
                                        }else {
                                            reconmmendModle.cateList = cateList2;
                                        }
                                        //add more
                                        SecondCategory secondCategory = new SecondCategory();
                                        // The More entry is an empty SecondCategory marked only by
                                        // localIsMore.
                                        secondCategory.localIsMore = true;
                                        reconmmendModle.cateList.add(secondCategory);
                                    }
                                }
                                //非reconmmend数据model，多级子分类
                                List<TypeViewPagerModle> pageList = null;
                                if (allTypeCateBean != null && allTypeCateBean.cate1List != null){
                                    pageList = new ArrayList<>();
                                    //添加推荐首页
                                    if (reconmmendModle != null){
                                        pageList.add(reconmmendModle);
                                    }

                                    // childSize comes from the cate2Count string, the full count
                                    // used for paging, while cateList holds only what arrived
                                    // inline.
                                    for(AllTypeCateChildBean child: allTypeCateBean.cate1List){
                                        TypeViewPagerModle item = new TypeViewPagerModle();
                                        item.cate1Id = child.cate1Id;
                                        item.childSize = NumberUtils.parseInt(child.cate2Count, 0);
                                        item.cateName = child.cateName;
                                        item.isReconmmendType = false;

                                        // A top-level category without an inline cate2List gets no
                                        // tab at all.
                                        if (child.cate2List == null){
                                            continue;
                                        }
                                        // Example: 30 inline entries keep the first 12 for the
                                        // first page.
                                        if (child.cate2List.size() > pageSize){
                                            item.cateList = child.cate2List.subList(0, pageSize);
                                        }else {
                                            item.cateList = child.cate2List;
                                        }

                                        pageList.add(item);
                                    }

                                    // The cast holds because pageList was created as an ArrayList
                                    // just above.
                                    splitPages((ArrayList<TypeViewPagerModle>) pageList);
                                }else if (reconmmendModle != null){
                                    pageList = new ArrayList<>();
                                    pageList.add(reconmmendModle);
                                }

                                return pageList;
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APISubscriber<List<TypeViewPagerModle>>() {
                    @Override
                    public void onNext(List<TypeViewPagerModle> typeViewPagerModles) {
                        showCategories(typeViewPagerModles);
                    }

                    @Override
                    protected void handleError(int mErrCode, String mErrMsg, Throwable throwable) {
                        if (view == null){
                            return;
                        }
                        view.hideLoading();
                        view.showErrorView();
                    }

                    public void showCategories(List<TypeViewPagerModle> typeViewPagerModels){
                        if (view == null){
                            return;
                        }
                        view.hideLoading();

                        // An empty result is shown as an error, not as the empty view.
                        if (typeViewPagerModels == null || typeViewPagerModels.size() ==0){
                            view.showErrorView();
                        }else {
                            view.showCategories(typeViewPagerModels);
                        }
                    }
                }));
        }
    }

    /**
     * Mutates each tab in place, setting allPageSize, maxPageSize and allPageList. Only the first
     * page model carries a cateList; later ones hold just cate1Id, offset and limit.
     */
    private void splitPages(ArrayList<TypeViewPagerModle> typeViewPagerList){
        if (typeViewPagerList == null){
            return;
        }

        List<LiveTypePageModle> livePageModelList;

        // Computed once before the loop, so every tab gets the same maxPageSize.
        int maxPageCount = maxPageCount(typeViewPagerList);
        for(TypeViewPagerModle item: typeViewPagerList){
            List<SecondCategory> cateLists1 = item.cateList;

            int cateLevel2Count = item.childSize;
            String cate1_id = item.cate1Id;

            boolean isReconmmendType = item.isReconmmendType;

            int allPageCount;
            LiveTypePageModle pageModel;
            livePageModelList = new ArrayList<>();

            //推荐不分页
            if (isReconmmendType){
                // The recommend tab has one page unless its list is empty.
                allPageCount = cateLists1.size() == 0 ? 0 : 1;
            }else {
                // Rounds up: childSize 30 gives 30 / 12 = 2 plus 1 = 3 pages; 24 gives exactly 2;
                // 0 gives 0 pages and an empty allPageList.
                if (cateLevel2Count % pageSize != 0) {
                    allPageCount = cateLevel2Count / pageSize + 1;
                } else {
                    allPageCount = cateLevel2Count / pageSize;
                }
            }

            for(int page = 0; page < allPageCount; page++){
                pageModel = new LiveTypePageModle();
                pageModel.setCate1Id(cate1_id);
                // Offsets step by pageSize: 0, 12, 24.
                pageModel.setOffset(String.valueOf(page * pageSize));

                if (isReconmmendType){
                    pageModel.setLimitStr(String.valueOf(cateLists1.size()));
                }else {
                    // Full pages get 12 and the last gets the remainder: for 30, pages 0 and 1 get
                    // 12 and page 2 gets 30 % 12 = 6. The recommend tab's limit is its list size,
                    // 10 with the More entry when built by loadCategories.
                    if (cateLevel2Count >= (page + 1) * pageSize){
                        pageModel.setLimitStr(String.valueOf(pageSize));
                    }else {
                        pageModel.setLimitStr(String.valueOf(cateLevel2Count % pageSize));
                    }
                }

                //第一页带上已有的分类
                if (page == 0){
                    // The first page reuses the tab's list: up to 12 inline categories, or the
                    // recommend entries.
                    pageModel.setCateList(cateLists1);
                }
                livePageModelList.add(pageModel);
            }

            item.allPageSize = allPageCount;
            item.allPageList = livePageModelList;
            item.maxPageSize = maxPageCount;
        }
    }

    /**
     * Repeats the page count rule of splitPages for every tab and returns the largest. Example:
     * tabs with childSize 30 and 5 plus a recommend tab give 3, 1 and 1, so 3.
     */
    private int maxPageCount(ArrayList<TypeViewPagerModle> typeViewPagerList) {
        int maxPageCount = 0;

        int count;
        boolean reconmend;
        for(TypeViewPagerModle item: typeViewPagerList){

            reconmend = item.isReconmmendType;
            if (reconmend){
                count = item.cateList.size() == 0 ? 0 : 1;
            }else {
                if (item.childSize % pageSize == 0){
                    count = item.childSize / pageSize;
                }else {
                    count = item.childSize / pageSize + 1;
                }
            }

            if (count > maxPageCount){
                maxPageCount = count;
            }
        }
        return maxPageCount;
    }
}
