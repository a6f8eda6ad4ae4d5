/*
 * Drives a CategoryView. It fetches a category's sub-tabs and puts an added all tab in front,
 * pages rooms for the chosen tab through RoomListApi, and, for tabs flagged selected, fetches ads
 * alongside and mixes them into the first page. Network work runs on the io and computation
 * schedulers, and results are posted on the main thread to showTabs, showRooms, appendRooms or
 * showEmptyState, each skipped when getView() returns null. The offset field is the paging cursor
 * for every request: a refresh resets it to zero and each response adds its room count, so
 * load-more calls must follow a refresh of the same tab. It also builds the tab-picker popup and
 * sends analytics events for tab clicks, room clicks and room exposures.
 */
package app.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import category.model.IdNamePair;
import category.model.MultiTypeItem;

import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.dot2.DotExt;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import app.util.NumberUtils;
import app.util.ResourceUtils;

import mvp.RxPresenter;

import java.util.ArrayList;
import java.util.List;

import callbacks2.AdListCallback;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import roomlist.api.RoomListApi;
import roomlist2.CategoryAdapter;

import app.ad.manager.AdManager;
import app.context.AppConfig;
import dot.DotManager;
import rxutil.SimpleSubscriber;

public class CategoryRoomPresenter extends RxPresenter<CategoryView> implements View.OnClickListener {
    /**
     * Rooms requested per page; a page with fewer items tells the fragment that no more pages
     * remain.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Number of rooms already received for the current tab; it is sent as the request offset and
     * used to number exposure reports.
     */
    public int offset = 0;

    @Override
    public void onClick(View v) {
        // Both ids belong to the popup. The up icon only closes it, while a title entry closes it
        // and selects the tab whose index is stored in the view's tag, parsed with
        // NumberUtils.toInt.
        if (v.getId() == R.id.up_icon) {
            dismissPopup();
        } else if (v.getId() == R.id.title_text) {
            dismissPopup();
            if (v.getTag() == null || !isViewAttached()) return;
            getView().selectTabAt(NumberUtils.toInt(v.getTag().toString()));
        }
    }

    /**
     * The all tab uses the category's own id and is marked selected, which makes pageType send 2
     * and makes loadRooms fetch ads for it.
     */
    private IdNamePair createAllTab(String secondId) {
        final IdNamePair idNamePair = new IdNamePair();
        idNamePair.id = secondId;
        idNamePair.selected = true;
        idNamePair.name = ResourceUtils.getString(R.string.total);
        return idNamePair;
    }

    /**
     * Built on the first showPopup call and reused afterwards; adapter holds its title list.
     */
    public PopupWindow popupWindow;
    public CategoryAdapter adapter;

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private Observable<List<IdNamePair>> fetchTabs(String id) {
        return ServiceFactory.createService(RoomListApi.class)
                .getTagRecommendations(id, ApiConfig.API_URL);
    }

    public void reportTabClick(String cateId, String tabName) {
        DotManager.getInstance().trackEvent("100700101002.2.1", DotExt
                .obtain()
                .set_tag_id(cateId)
                .putExt("_b_name", tabName));
    }

    public void loadTabs(final String cateId) {
        addRequest(fetchTabs(cateId).subscribe(new SimpleSubscriber<List<IdNamePair>>() {
            @Override
            public void onNext(List<IdNamePair> tags) {
                // The all tab is inserted at index 0, so each tab position the fragment sees is
                // one higher than in the server list.
                if (tags != null) tags.add(0, createAllTab(cateId));
                final CategoryView view = getView();
                if (view != null) {
                    view.showTabs(tags);
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                // A failed tab request still yields the all tab, so the fragment hides the tab bar
                // and loads rooms for the whole category.
                final List<IdNamePair> tabs = new ArrayList<>();
                tabs.add(createAllTab(cateId));
                final CategoryView view = getView();
                if (view != null) {
                    view.showTabs(tabs);
                }
            }
        }));
    }

    public void loadRooms(final boolean refresh, IdNamePair tab) {
        if (tab == null) return;
        if (refresh) {
            // A refresh restarts paging; fetchRooms reads offset when the request is built, so the
            // reset must come before it.
            offset = 0;
        }

        // request rooms
        SimpleSubscriber<List<MultiTypeItem>> subscriber = new SimpleSubscriber<List<MultiTypeItem>>() {
            @Override
            public void onFailure(int code, String msg, Throwable t) {
                final CategoryView view = getView();
                // Load-more failures are dropped; only a failed first page switches the view to
                // its error state.
                if (view == null || !refresh) return;
                view.showEmptyState();
            }

            @Override
            public void onNext(List<MultiTypeItem> items) {
                final CategoryView view = getView();
                if (view == null) return;
                if (refresh) {
                    view.showRooms(items);
                } else {
                    view.appendRooms(items);
                }
            }
        };
        // Wraps the callback-based ad loader as an Observable. Each AdListCallback outcome emits
        // one value and then completes, null on failure, so the zip below still combines when ads
        // fail.
        Observable<List<AdBean>> adsObservable = Observable.create(new Observable.OnSubscribe<List<AdBean>>() {
            @Override
            public void call(Subscriber<? super List<AdBean>> subscriber) {
                fetchAds(AppConfig.application, subscriber);
            }
        });
        // Only tabs flagged selected, such as the all tab, request ads. The ads are merged only on
        // a refresh that returns at least one ad; a load-more page ignores them and uses toItems.
        if (tab.selected) {
            // fetch ads simultaneously
            Observable
                    .zip(fetchRooms(pageType(tab), tab.id), adsObservable,
                            new Func2<LiveRoomBean, List<AdBean>, List<MultiTypeItem>>() {
                                @Override
                                public List<MultiTypeItem> call(LiveRoomBean response, List<AdBean> ads) {
                                    // Offset grows by the raw room count, not by the number of
                                    // list items, so inserted ads do not shift the next page:
                                    // after a first page of 20 rooms plus 2 ads the next request
                                    // uses offset 20.
                                    if (response != null && response.list != null)
                                        offset += response.list.size();
                                    if (refresh) {
                                        if (ads != null && ads.size() > 0) {
                                            return toItemsWithAds(response, ads);
                                        }
                                    }
                                    return toItems(response);
                                }
                            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            // Other tabs fetch rooms alone, with page type 3.
            fetchRooms(pageType(tab), tab.id)
                    .map(new Func1<LiveRoomBean, List<MultiTypeItem>>() {
                        @Override
                        public List<MultiTypeItem> call(LiveRoomBean response) {
                            if (response != null && response.list != null)
                                offset += response.list.size();
                            return toItems(response);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    private int pageType(IdNamePair tab) {
        // 2 for tabs flagged selected and 3 for all others; the same flag also decides whether ads
        // are fetched.
        int type = 2;
        if (!tab.selected) {
            type = 3;
        }
        return type;
    }

    private Observable<LiveRoomBean> fetchRooms(int pageType, String id) {
        // offset is read here, when the request is built, so the query and the exposure numbers in
        // doOnNext both use the value from before this page is counted.
        return ServiceFactory.createService(RoomListApi.class)
                .getRoomList(pageType, id, offset, PAGE_SIZE,
                        "android", ApiConfig.API_URL)
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<LiveRoomBean>() {
                    @Override
                    public void call(LiveRoomBean liveRoomBean) {
                        final CategoryView view = getView();
                        String tab = view != null? view.getCurrentTabId() : "";
                        if (liveRoomBean != null && liveRoomBean.list != null &&
                                !liveRoomBean.list.isEmpty()) {
                            // Positions continue across pages: with offset 20, a page of 20 rooms
                            // is reported as positions 21 to 40, each tagged with the id
                            // getCurrentTabId returns.
                            for (int i = 0 ; i < liveRoomBean.list.size() ; i++) {
                                reportRoomExpose(
                                        liveRoomBean.list.get(i),
                                        i + offset + 1,
                                        tab);
                            }
                        }
                    }
                });
    }

    private void fetchAds(Context context, final Subscriber<? super List<AdBean>> subscriber) {
        // Requests ads for two position ids; adFlags maps each returned ad back to the first or
        // second id.
        AdManager.loadAds(context, new String[]{
                "7013222", "7013223"
        }, new AdListCallback() {
            @Override
            public void onSuccess(List<AdBean> ads) {
                subscriber.onNext(ads);
                subscriber.onCompleted();
            }

            @Override
            public void onFail(int code) {
                // A failure emits null instead of an error, so the zip still produces the room
                // list.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
    }

    public void showPopup(Context context, View tabLayout, int index, List<IdNamePair> tabs) {
        if (popupWindow == null) { // reuse it if we can
            // Tab names are copied only when the popup is first built, so later calls keep those
            // names and only change the highlighted index.
            final ArrayList<String> stringTabs = new ArrayList<>(tabs.size());
            for (IdNamePair namePair : tabs) stringTabs.add(namePair.name);
            final View view = LayoutInflater
                    .from(context)
                    .inflate(R.layout.popwindow_third_category, null);
            final RecyclerView tvTitle = (RecyclerView) view.findViewById(R.id.rv_title);
            view.findViewById(R.id.up_icon).setOnClickListener(this);
            FlexboxLayoutManager fl = new FlexboxLayoutManager(context);
            fl.setFlexDirection(FlexDirection.ROW);
            fl.setFlexWrap(FlexWrap.WRAP);
            fl.setAlignItems(AlignItems.STRETCH);
            tvTitle.setLayoutManager(fl);
            tvTitle.setOverScrollMode(View.OVER_SCROLL_NEVER);
            adapter = new CategoryAdapter(stringTabs);
            adapter.setClickListener(this);
            tvTitle.setAdapter(adapter);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes the popup
            // focusable.
            popupWindow = new PopupWindow(view, -1, -2, true);
        }
        adapter.setSelected(index);
        // A negative y offset equal to the tab layout's measured height makes the popup open over
        // the tab layout instead of below it.
        popupWindow.showAsDropDown(tabLayout, 0, - tabLayout.getMeasuredHeight());
    }

    public static List<MultiTypeItem> toItems(LiveRoomBean source) {

        // Returns null rather than an empty list for a missing or empty room list, and showRooms
        // treats null as the empty state.
        if (source == null) return null;
        if (source.list == null || source.list.isEmpty()) return null;

        final List<LiveRoomBean.RoomInfo> items = source.list;
        final List<MultiTypeItem> things = new ArrayList<>();
        for (LiveRoomBean.RoomInfo item : items) {
            // Every room becomes an item of type 1, the type the fragment opens on click.
            MultiTypeItem multiTypeItem = new MultiTypeItem(1, 1, item);
            things.add(multiTypeItem);
        }
        return things;
    }

    public static List<MultiTypeItem> toItemsWithAds(LiveRoomBean source, List<AdBean> ads) {
        if (source == null) return null;
        if (source.list == null || source.list.isEmpty()) return null;

        final List<LiveRoomBean.RoomInfo> items = source.list;
        final List<MultiTypeItem> things = new ArrayList<>();
        final int itemsCount = items.size();

        if (ads != null) {
            boolean[] flags = adFlags(ads);

            // Ads go before fixed room indexes. Ad 0 goes before room 5 when the first slot is
            // filled; ad 1 goes before room 8 when both slots are filled and the page has at least
            // 10 rooms; with only the second slot, the single ad goes before room 9. For 20 rooms
            // and both ads the list reads rooms 0-4, ad, rooms 5-7, ad, rooms 8-19, which is 22
            // items; a page of 5 rooms or fewer gets no ad.
            for (int i = 0 ; i < itemsCount ; i++) {
                if (i == 5) {
                    if (flags[0]) {
                        things.add(new MultiTypeItem(6, 1, ads.get(0)));
                    }
                }
                if (i == 8 && flags[0] && flags[1] && itemsCount >= 10) {
                    things.add(new MultiTypeItem(6, 1, ads.get(1)));
                } else if (i == 9 && !flags[0] && flags[1]) {
                    things.add(new MultiTypeItem(6, 1, ads.get(0)));
                }
                MultiTypeItem multiTypeItem = new MultiTypeItem(1, 1, items.get(i));
                things.add(multiTypeItem);
            }
        } else {
            for (LiveRoomBean.RoomInfo item : items) {
                MultiTypeItem multiTypeItem = new MultiTypeItem(1, 1, item);
                things.add(multiTypeItem);
            }
        }
        return things;
    }

    /**
     * Two or more ads fill both slots whatever their ids. A single ad fills the slot matching its
     * position id; a null ad, missing ad info or an unknown id fills none.
     */
    public static boolean[] adFlags(List<AdBean> ads) {
        boolean[] flags = { false, false };
        if (ads != null && ads.size() > 0) {
            if (ads.size() >= 2) {
                flags[0] = flags[1] = true; // 【两个都要】
            } else {
                AdBean ad = ads.get(0);
                if (ad != null && ad.getDyAdBean() != null) {
                    final String posId = ad.getDyAdBean().getPosid();
                    if ("7013222".equals(posId)) {
                        flags[0] = true;
                    } else if ("7013223".equals(posId)) {
                        flags[1] = true;
                    }
                }
            }
        }
        return flags;
    }

    /**
     * 标签点击
     */
    public void reportCategoryClick(IdNamePair tab, String secondId, int pos) {
        // pos is the 1-based tab position from the fragment; tab.id is sent as the child id under
        // the category id.
        DotManager.getInstance().trackEvent("100700101001.1.1", DotExt
                .obtain()
                .set_tag_id(secondId)
                .set_child_id(tab.id)
                .set_pos(String.valueOf(pos)));
    }

    /**
     * 推荐内容点击
     */
    public void reportRoomClick(int pos, String roomId,
                                 String secondId, String firstId) {
        // The fragment passes the room's cid2 as secondId and the selected tab's id as firstId.
        DotManager.getInstance().trackEvent("100700G02.1.1", DotExt
                .obtain()
                .set_pos(String.valueOf(pos))
                .set_room_id(roomId)
                .set_tag_id(secondId)
                .set_child_id(firstId));
    }

    private void reportRoomExpose(LiveRoomBean.RoomInfo roomInfo, int pos, String tabId) {
        // Exposures carry the room's own cid2 as tag id and the view's current tab id as child id,
        // which is empty when the tab bar is hidden.
        DotManager.getInstance().trackEvent("100700G02.3.1", DotExt.obtain()
                .set_pos(String.valueOf(pos))
                .set_room_id(roomInfo.roomID)
                .set_child_id(tabId)
                .set_tag_id(roomInfo.cid2));
    }

    public interface AdLoadListener {
        void onAdsLoaded(List<AdBean> ads);
    }
}
