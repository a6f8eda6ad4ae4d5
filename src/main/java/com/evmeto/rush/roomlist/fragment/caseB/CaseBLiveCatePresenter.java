/*
 * Loads the third-level categories and paged live-room lists for one second-level category, and
 * sends the related tracking events. loadThirdCategories puts a synthetic "total" category at the
 * head of the server list before handing it to the view. loadRooms then fetches pages using
 * loadedCount as the offset. For the "total" category, each room page is zipped with an ad
 * request, and on refresh the ads are spliced into fixed slots. The presenter also owns a category
 * popup, built once and reused, whose item clicks come back through onClick as tab selections.
 */
package com.evmeto.rush.roomlist.fragment.caseB;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evmeto.lib.base.DYEnvConfig;
import app.util.NumberUtils;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.adapter.ThirdCategoryAdapter;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.rush.roomlist.model.ThirdCategoryBean;
import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.AdSdk;
import com.evmeto.sdk.ad.callback.AdListCallback;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Description: 直播二级分类的Presenter
 */
public class CaseBLiveCatePresenter extends MvpRxPresenter<CaseBLiveSecondCategoryView>
        implements View.OnClickListener {

    /**
     * Page size sent to the room API; the fragment also treats any returned list shorter than this
     * as the final page.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * popupWindow and adapter are created together on the first showCategoryPopup call and reused
     * afterwards.
     */
    private PopupWindow popupWindow;
    private ThirdCategoryAdapter adapter;
    /**
     * Offset for the next room request. It is reset to 0 on refresh and grows by the number of
     * rooms (not ads) in each page received.
     */
    private int loadedCount = 0;

    /**
     * 加载三级分类列表
     */
    public void loadThirdCategories(final String categoryId) {
        // The request result goes to the view either way: on success the server list is shown with
        // the total entry prepended, and on error a one-element list holding only the total entry
        // is shown.
        Observable<List<ThirdCategoryBean>> observable = fetchThirdCategories(categoryId);

        APISubscriber<List<ThirdCategoryBean>> subscriber = new APISubscriber<List<ThirdCategoryBean>>() {

            @Override
            public void onNext(List<ThirdCategoryBean> s) {
                handleCategories(s);
            }

            private void handleCategories(List<ThirdCategoryBean> list) {
                // The total entry goes at index 0, so tab and popup position 0 always refer to it;
                // a null list is passed to the view unchanged.
                if (list != null) {
                    list.add(0, createTotalCategory(categoryId));
                }
                CaseBLiveSecondCategoryView view = getView();
                if (view != null) {
                    view.showCategories(list);
                }
            }

            @Override
            protected void handleError(int i, String s, Throwable throwable) {
                // A single-entry list makes the fragment hide its tabs and load rooms for the
                // total entry directly.
                List<ThirdCategoryBean> list = new ArrayList<>();
                list.add(createTotalCategory(categoryId));
                CaseBLiveSecondCategoryView view = getView();
                if (view != null) {
                    view.showCategories(list);
                }
            }
        };

        addSubscription(observable.subscribe(subscriber));
    }

    /**
     * The total entry reuses the parent category id and sets isSelected to true; loadRooms reads
     * that flag to choose room type 2 and to request ads.
     */
    private ThirdCategoryBean createTotalCategory(String categoryId) {
        ThirdCategoryBean totalCategory = new ThirdCategoryBean();
        totalCategory.id = categoryId;
        totalCategory.isSelected = true;
        totalCategory.name = DYResUtils.getString2(R.string.total);
        return totalCategory;
    }

    /**
     * 加载房间列表
     *
     * @param refresh  是否是刷新，true表示刷新，false表示追加更多；只有刷新时才插入广告
     * @param category 分类
     */
    public void loadRooms(final boolean refresh, final ThirdCategoryBean category) {
        // The offset must be reset before fetchRooms is called, because fetchRooms reads
        // loadedCount when it builds the request.
        if (category == null) return;
        if (refresh) {
            loadedCount = 0;
        }

        // Refresh results replace the list through showRooms, while load-more results are appended
        // through appendRooms.
        APISubscriber<List<MulLiveItem>> subscriber = new APISubscriber<List<MulLiveItem>>() {
            @Override
            public void onNext(List<MulLiveItem> liveInfos) {
                showItems(liveInfos);
            }

            @Override
            protected void handleError(int i, String s, Throwable throwable) {
                // Only a failed refresh changes the screen; a failed load-more leaves the current
                // list as it is.
                CaseBLiveSecondCategoryView view = getView();
                if (view != null && refresh) {
                    view.showEmpty();
                }
            }

            private void showItems(List<MulLiveItem> items) {
                CaseBLiveSecondCategoryView view = getView();
                if (view != null) {
                    if (refresh) {
                        view.showRooms(items);
                    } else {
                        view.appendRooms(items);
                    }
                }
            }
        };
        // 如果是全部的标签，那么需要从广告位接口获取广告，并且需要做平行处理
        if (category.isSelected) {
            // Turns the callback-based ad SDK into an Observable. A failure emits null and then
            // completes, so the zip below still produces a result.
            final Observable<List<AdBean>> adObservable = Observable.create(new Observable.OnSubscribe<List<AdBean>>() {
                @Override
                public void call(Subscriber<? super List<AdBean>> subscriber) {
                    // 先请求广告位
                    requestAds(DYEnvConfig.appContext, subscriber);
                }
            });

            // zip waits for one room page and one ad list and combines them into a single item
            // list.
            Observable<List<MulLiveItem>> observable = Observable.zip(
                    fetchRooms(getRoomType(category), category.id),
                    adObservable, new Func2<LiveRoomBean, List<AdBean>, List<MulLiveItem>>() {
                        @Override
                        public List<MulLiveItem> call(LiveRoomBean liveRoomBean, List<AdBean> bean) {
                            return buildItems(liveRoomBean, bean);
                        }

                        private List<MulLiveItem> buildItems(LiveRoomBean roomBean, List<AdBean> bean) {
                            if (roomBean != null && roomBean.list != null) {
                                // Only rooms are counted, so inserted ads never shift the paging
                                // offset.
                                loadedCount += roomBean.list.size();
                            }
                            // Ads are merged only on refresh with a non-empty ad list; a load-more
                            // page, or a refresh with null or empty ads, becomes plain room items.
                            if (refresh) {
                                if (bean != null && bean.size() > 0) {
                                    return buildItemsWithAds(roomBean, bean);
                                } else {
                                    return toLiveItems(roomBean);
                                }
                            } else {
                                return toLiveItems(roomBean);
                            }
                        }
                    }
            );

            // The network work runs on the io scheduler and the results are delivered on the main
            // thread, where the view callbacks run.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

            return;
        }
        // For a non-total category no ads are requested, and the page is converted straight into
        // room items.
        Observable<List<MulLiveItem>> observable2 = fetchRooms(getRoomType(category), category.id)
                .map(new Func1<LiveRoomBean, List<MulLiveItem>>() {
                    @Override
                    public List<MulLiveItem> call(LiveRoomBean bean) {
                        if (bean != null && bean.list != null) {
                            loadedCount += bean.list.size();
                        }
                        return toLiveItems(bean);
                    }
                });
        observable2.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * 获取房间的类型
     */
    private int getRoomType(ThirdCategoryBean category) {
        // The total entry (isSelected true) requests room type 2; any other category requests type
        // 3.
        return category.isSelected ? 2 : 3;
    }

    private Observable<List<ThirdCategoryBean>> fetchThirdCategories(String cateId) {
        return ServiceGenerator.create(RoomListApi.class).getThirdCategories(cateId, DYHostAPI.videoApiHost);
    }

    private Observable<LiveRoomBean> fetchRooms(int roomType, String cateId) {
        // loadedCount and PAGE_SIZE are evaluated now, so the request asks for rooms starting at
        // the current offset.
        return ServiceGenerator.create(RoomListApi.class).getRoomListByCate(roomType, cateId, loadedCount, PAGE_SIZE, "android", DYHostAPI.videoApiHost)
                .observeOn(Schedulers.computation())
                // 获得数据后，进行曝光上报（每获取一页数据就需要上报，而不是对总数据的上报）
                .doOnNext(new Action1<LiveRoomBean>() {
                    @Override
                    public void call(LiveRoomBean roomBean) {
                        reportRoomList(roomBean);
                    }

                    private void reportRoomList(LiveRoomBean roomBean) {
                        // If the view is detached the report is still sent, with an empty child
                        // id.
                        String cid = "";
                        CaseBLiveSecondCategoryView view = getView();
                        if (view != null) {
                            cid = view.getSelectedCategoryId();
                        }
                        if (roomBean == null || roomBean.list == null || roomBean.list.isEmpty()) {
                            return;
                        }

                        // The doOnNext step runs before the zip or map step adds this page to
                        // loadedCount, so positions continue across pages. For example, with 20
                        // rooms already loaded, the second page reports positions 21 to 40.
                        for (int pos = 0; pos < roomBean.list.size(); pos++) {
                            reportRoomShow(roomBean.list.get(pos), loadedCount + pos + 1, cid);
                        }
                    }
                });
    }

    private void requestAds(Context context, final Subscriber<? super List<AdBean>> subscriber) {
        // The order of these positions matches the flag indexes used by getAdFlags and the slot
        // rules in buildItemsWithAds.
        String[] positions = new String[]{"7013222", "7013223"};
        AdSdk.loadAds(context, positions, new AdListCallback() {

            @Override
            public void onSuccess(List<AdBean> list) {
                subscriber.onNext(list);
                subscriber.onCompleted();
            }

            @Override
            public void onFailure(int i) {
                // Emitting null instead of an error lets the room page still be shown without ads.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
    }

    public void showCategoryPopup(Context context, View anchor, int selectedPosition, List<ThirdCategoryBean> categories) {
        // The titles are captured only on the first call; later calls reuse the existing popup and
        // only update the highlighted position.
        if (popupWindow == null) {
            ArrayList<String> titles = new ArrayList<>(categories.size());
            for (ThirdCategoryBean category : categories) {
                titles.add(category.name);
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            View popupView = inflater.inflate(R.layout.popwindow_third_category, null);
            RecyclerView rvTitles = popupView.findViewById(R.id.rv_title);
            popupView.findViewById(R.id.up_icon).setOnClickListener(this);
            // The flexbox manager lays the category titles out in rows that wrap onto new lines.
            FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
            manager.setFlexDirection(FlexDirection.ROW);
            manager.setFlexWrap(FlexWrap.WRAP);
            manager.setAlignItems(AlignItems.STRETCH);

            rvTitles.setLayoutManager(manager);
            rvTitles.setOverScrollMode(View.OVER_SCROLL_NEVER);

            adapter = new ThirdCategoryAdapter(titles);
            // Title clicks arrive in onClick as views with id title_text.
            adapter.setItemClickListener(this);

            rvTitles.setAdapter(adapter);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

        }

        adapter.setSelectedPosition(selectedPosition);
        // The negative y offset of the anchor's height lifts the popup so it covers the anchor
        // instead of opening below it.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getMeasuredHeight());
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_icon) {
            dismissPopup();
        } else if (v.getId() == R.id.title_text) {
            dismissPopup();//选择了之后就关闭popup
            if (v.getTag() != null && isViewAttached()) {
                CaseBLiveSecondCategoryView view = getView();
                // The clicked view's tag is parsed as a tab index. Selecting that tab triggers the
                // fragment's tab listener, which loads the rooms.
                view.selectTab(NumberUtils.parseInt(v.getTag().toString()));
            }
        }
    }

    /**
     * Returns null for a null or empty page, which the fragment treats as no data or no more data.
     * Each room becomes a type 1 item.
     */
    public static List<MulLiveItem> toLiveItems(LiveRoomBean roomBean) {
        if (roomBean == null) {
            return null;
        }
        if (roomBean.list == null || roomBean.list.isEmpty()) {
            return null;
        }
        List<LiveRoomBean.RoomInfo> rooms = roomBean.list;
        List<MulLiveItem> items = new ArrayList<>();
        for (LiveRoomBean.RoomInfo room : rooms) {
            items.add(new MulLiveItem(1, 1, room));
        }
        return items;

    }

    /**
     * 将广告插入房间列表：第一个广告插在第6个房间之前，第二个广告插在第9个房间之前；
     * 只有广告位7013223的广告时，插在第10个房间之前
     */
    public static List<MulLiveItem> buildItemsWithAds(LiveRoomBean roomBean, List<AdBean> adBean) {
        // Worked example with 20 rooms and both ads present. Ad 0 goes before room 6 (i == 5) and
        // ad 1 before room 9 (i == 8), giving 22 items. With only a 7013222 ad, only the slot
        // before room 6 is used. With only a 7013223 ad, that single ad (index 0) goes before room
        // 10. Pages of 5 rooms or fewer get no ads.
        if (roomBean == null) {
            return null;
        }
        if (roomBean.list == null || roomBean.list.isEmpty()) {
            return null;
        }

        List<LiveRoomBean.RoomInfo> rooms = roomBean.list;
        List<MulLiveItem> items = new ArrayList<>();
        int roomSize = rooms.size();

        // 类型1为直播房间，类型6为广告
        if (adBean != null) {
            boolean[] adFlags = getAdFlags(adBean);// 获取广告标识
            for (int i = 0; i < roomSize; i++) {
                if (i == 5 && adFlags[0]) {
                    items.add(new MulLiveItem(6, 1, adBean.get(0)));
                }
                // The second slot needs both ads and at least 10 rooms; the else branch handles
                // the case where only the 7013223 ad is present.
                if (i == 8 && adFlags[0] && adFlags[1] && roomSize >= 10) {
                    items.add(new MulLiveItem(6, 1, adBean.get(1)));
                } else if (i == 9 && !adFlags[0] && adFlags[1]) {
                    items.add(new MulLiveItem(6, 1, adBean.get(0)));
                }
                items.add(new MulLiveItem(1, 1, rooms.get(i)));
            }
        } else { // 广告获取失败，那么直插显示房间即可，不要广告
            for (LiveRoomBean.RoomInfo room : rooms) {
                items.add(new MulLiveItem(1, 1, room));
            }
        }

        return items;
    }

    /**
     * 判断是否有广告数据，0表示广告位7013222的，1表示广告位7013223的
     */
    private static boolean[] getAdFlags(List<AdBean> adBean) {
        boolean[] flags = new boolean[2];
        flags[0] = false;
        flags[1] = false;
        if (adBean != null && adBean.size() > 0) {
            // With two or more ads, both flags are set without checking position ids; with one ad,
            // its position id decides which flag is set.
            if (adBean.size() >= 2) { // 两个广告位都有广告
                flags[0] = true;
                flags[1] = true;
            } else {
                AdBean adBean1 = adBean.get(0);
                if (adBean1 != null) {
                    if (adBean1.getDyAdBean() != null) {
                        // 也有可能只有其中的一条广告
                        if ("7013222".equals(adBean1.getDyAdBean().getPosid())) {
                            flags[0] = true;
                        } else if ("7013223".equals(adBean1.getDyAdBean().getPosid())) {
                            flags[1] = true;
                        }
                    }
                }
            }
        }
        return flags;
    }

    /**
     * Sends the tag-click event with the second-level id as the tag id and the given name as an
     * extra field.
     */
    public void reportTagClick(String cid, String bName) {
        DYPointManager.getInstance().track("100700101002.2.1", DotExt.obtain()
                .set_tag_id(cid)
                .putExt("_b_name", bName)
        );
    }

    /**
     * pos is sent as given; the fragment passes the 1-based tab index.
     */
    public void reportRoomExposure(ThirdCategoryBean category, String tagId, int pos) {
        DYPointManager.getInstance().track("100700101001.1.1", DotExt.obtain()
                .set_tag_id(tagId)
                .set_child_id(category.id)
                .set_pos(String.valueOf(pos))
        );
    }

    /**
     * The second argument is sent as the room id and the third as the tag id, in that order.
     */
    public void reportRoomClick(int position, String cid, String rid, String chid) {
        DYPointManager.getInstance().track("100700G02.1.1", DotExt.obtain()
                .set_pos(String.valueOf(position))
                .set_room_id(cid)
                .set_tag_id(rid)
                .set_child_id(chid)
        );
    }

    /**
     * Sends the show event with the room's cid2 as the tag id and the selected third-level id as
     * the child id.
     */
    private void reportRoomShow(LiveRoomBean.RoomInfo roomInfo, int position, String cid) {
        String rid = roomInfo.roomID;
        String chid = cid;
        String tagid = roomInfo.cid2;
        //列表页直播房间展示
        DYPointManager.getInstance().track("100700G02.3.1", DotExt.obtain()
                .set_pos(String.valueOf(position))
                .set_room_id(rid)
                .set_child_id(chid)
                .set_tag_id(tagid)
        );
    }

    public interface NewAdvertiseinterface {
        void onAdsLoaded(List<AdBean> adBeans);
    }

}
