/*
 * Drives the home recommendation list: it fetches sections page by page, parses each section's
 * JSON into a typed model on a computation thread, and hands the rows to the attached
 * CategoryListView on the main thread. Once rows are shown, big and small cover rows (types 1 and
 * 4) get a follow-state query and a font load, and each of these redraws its row when it finishes.
 * Follow clicks, EventBus login, logout and follow events, and changes to the category preference
 * feed back into the same rows or trigger a reload. The page counter and isLoading flag are shared
 * by loadData and its subscriber, so only one request runs at a time and section positions follow
 * the pages already loaded. Navigation helpers open rooms, categories and pictures, and clicks and
 * exposures are tracked with one-based list positions.
 */
package home.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.model.NumberConfusionBean;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.rush.roomlist.activity.PicPreviewActivity;
import com.evmeto.rush.roomlist.activity.RoomPolyActivity;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.model.LiveRecRoom;
import com.evmeto.rush.roomlist.model.RecCate3Bean;
import com.evmeto.rush.roomlist.model.home.HomeBannerData;
import com.evmeto.rush.roomlist.model.home.HomeBigCoverData;
import com.evmeto.rush.roomlist.model.home.HomeBigDataRec;
import com.evmeto.rush.roomlist.model.home.HomeCateThree;
import com.evmeto.rush.roomlist.model.home.HomeH5Data;
import com.evmeto.rush.roomlist.model.home.HomeNotificationData;
import com.evmeto.rush.roomlist.model.home.HomeRecData;
import com.evmeto.rush.roomlist.model.home.HomeSecondCateData;
import com.evmeto.rush.roomlist.model.home.HomeSmallCoverData;
import com.evmeto.rush.roomlist.model.home.HomeStarAnchorData;
import com.evmeto.rush.roomlist.model.home.HomeStarDataList;
import com.evmeto.rush.roomlist.model.home.HomeTopicData;
import com.evmeto.sdk.dot2.DotExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roomlist2.HomeAdapter;
import roomlist.api.RoomListApi;
import mvp.BasePresenter;
import de.greenrobot.event.EventBus;
import dot.DotManager;
import follow.FollowRoomEvent;
import event.LoginEvent;
import event.LogoutEvent;
import ee.FollowableRoom;
import app.font.NumberConfusionFontManager;
import category.model.MultiTypeItem;
import app.logger.AppLog;
import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.jump.RoomJumpHelper;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import subscriber.SimpleSubscriber;
import app.util2.HtmlUtil;
import app.util.NumberUtils;
import app.util.ResourceUtils;
import app.util.ToastUtils;
import app.roomlist.ui.CategoryListView;
import app.roomlist.RecommendCategoryConfigInit;

/**
 * Listens to the recommended-category preference so that a change reloads the list from the first
 * page.
 */
public class HomeRecPresenter extends BasePresenter<CategoryListView> implements SharedPreferences.OnSharedPreferenceChangeListener {
    // Set once the notification section has been closed; it is skipped on later loads.
    public static boolean notificationClosed;
    /**
     * Count of successful loads since the last refresh. loadData resets it to 0 on refresh and
     * onNext increments it. parseData reads it before that increment, so positions use the page
     * that was requested.
     */
    public int page;
    /**
     * Allows only one request at a time. It is cleared in onNext and onFailure.
     */
    public boolean isLoading;
    /**
     * Created on first use by loadTypeface and reused for every later font load.
     */
    public NumberConfusionFontManager typefaceLoader;
    /**
     * Supplies the uid sent with every list request.
     */
    public IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
    /**
     * Used for follow-state queries and for the data fetched on follow and unfollow.
     */
    public IModuleFollowProvider followProvider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
    // Section type -> class its JSON data is parsed into
    public Map<String, Class> typeMap;
    /**
     * Category ids read from the recommendation config. They are sent with each request and read
     * again whenever the preference changes.
     */
    public String prefValue;

    /**
     * Only section types present in typeMap survive parseData; any other type, such as "2" or "5",
     * is dropped. The constructor also reads the initial category ids and registers for preference
     * changes, so onSharedPreferenceChanged can fire from then on.
     */
    public HomeRecPresenter() {
        typeMap = new HashMap<>();
        typeMap.put("1", HomeBigCoverData.class);
        typeMap.put("3", HomeH5Data.class);
        typeMap.put("4", HomeSmallCoverData.class);
        typeMap.put("6", HomeStarDataList.class);
        typeMap.put("7", HomeTopicData.class);
        typeMap.put("8", HomeBannerData.class);
        typeMap.put("9", HomeSecondCateData.class);
        typeMap.put("100", HomeNotificationData.class);
        typeMap.put("101", HomeBigDataRec.class);
        prefValue = RecommendCategoryConfigInit.getInstance().getCate2Ids(true);
        RecommendCategoryConfigInit.getInstance().registerPrefListener(this);
    }

    /**
     * Asks the follow provider for this room's follow detail. When the returned map holds the room
     * id, it sets the local followed flag ("1" means followed, any other value means not followed)
     * and redraws the item. A null observable, a map without the id, or a failure leaves the room
     * unchanged.
     */
    private void checkFollowState(FollowableRoom room, MultiTypeItem item) {
        String roomId = room.getRoomId();
        Observable<Map<String, String>> observable = followProvider.fetchFollowDetail(roomId);
        if (observable == null) {
            return;
        }
        observable.subscribe(new SimpleSubscriber<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> map) {
                if (map != null && map.containsKey(roomId)) {
                    room.setLocalFollowed("1".equals(map.get(roomId)));
                    CategoryListView view = HomeRecPresenter.this.getView();
                    if (view != null) {
                        view.updateItem(item);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, Throwable throwable) {}
        });
    }

    /**
     * Only asks the view to show its confirmation; nothing is unfollowed here.
     */
    private void confirmUnfollow(FollowableRoom room, MultiTypeItem item) {
        CategoryListView view = getView();
        if (view != null) {
            view.showUnfollowDialog(room, item);
        }
    }

    /**
     * Builds the page request from the user's uid, the values 4 and page * 4, and prefValue. page
     * must already be set, as loadData does before calling this.
     */
    private Observable<List<HomeRecData>> requestRecList() {
        return ServiceFactory.createService(RoomListApi.class).getHomeCustomize(ApiConfig.API_URL, userProvider.getUid(), 4, page * 4, prefValue);
    }

    /**
     * Removes the section from the view and sets the static flag, so parseData drops type 100
     * sections on every later load, in any presenter instance, for the life of the process.
     */
    public void closeNotification() {
        CategoryListView view = getView();
        if (view != null) {
            view.removeNotification();
        }
        notificationClosed = true;
    }

    public void dotPageShow() {
        DotManager.getInstance().trackEvent("100700102.2.1");
    }

    /**
     * EventBus delivers this on the main thread. Only cover rows whose rid equals the event's room
     * id are queried again.
     */
    public void onEventMainThread(FollowRoomEvent event) {
        refreshFollowStates(event.roomId, false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Any key change rereads the ids and reloads from page 0 without the loading indicator. If
        // a load is already running, loadData returns at once, and the new ids are used by the
        // next request.
        prefValue = RecommendCategoryConfigInit.getInstance().getCate2Ids(true);
        loadData(true, false);
    }

    /**
     * Runs after rows reach the view. For each big (type 1) or small (type 4) cover it starts a
     * font load and a follow-state query, and each redraws its item when it completes, so one row
     * can be updated twice.
     */
    private void loadCoverExtras(List<MultiTypeItem> list) {
        for (int index = 0; index < list.size(); index++) {
            MultiTypeItem item = list.get(index);
            if ("1".equals(String.valueOf(item.itemType))) {
                HomeBigCoverData data = (HomeBigCoverData) item.data;
                loadTypeface(data, item);
                checkFollowState(data, item);
            } else if ("4".equals(String.valueOf(item.itemType))) {
                HomeSmallCoverData data = (HomeSmallCoverData) item.data;
                loadTypeface(data, item);
                checkFollowState(data, item);
            }
        }
    }

    /**
     * Login can change every follow state, so all cover rows are queried again; the empty room id
     * does not matter because all is true.
     */
    public void onEventMainThread(LoginEvent event) {
        refreshFollowStates("", true);
    }

    public void onEventMainThread(LogoutEvent event) {
        refreshFollowStates("", true);
    }

    @Override
    public void attachView(CategoryListView view) {
        // The isRegistered check keeps repeated attaches from registering the presenter twice. The
        // onEventMainThread handlers only receive events while a view is attached.
        super.attachView(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView(boolean permanent) {
        // Unregisters on every detach, permanent or not, so events posted while detached do not
        // reach the handlers.
        super.detachView(permanent);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // The follower count is drawn with a per-room font identified by its ttf hash id
    private void loadTypeface(FollowableRoom room, MultiTypeItem item) {
        String ttfHashId = room.getTtfHashId();
        // Rooms without a hash id keep their current typeface.
        if (TextUtils.isEmpty(ttfHashId)) {
            return;
        }
        if (typefaceLoader == null) {
            typefaceLoader = new NumberConfusionFontManager();
        }
        // On success the room takes the font and its row is redrawn if a view is still attached;
        // errors are only logged.
        typefaceLoader.loadTypefaceRx(ttfHashId).subscribe(new Action1<Typeface>() {
            @Override
            public void call(Typeface typeface) {
                room.updateTypeFace(typeface);
                CategoryListView view = HomeRecPresenter.this.getView();
                if (view != null) {
                    view.updateItem(item);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                StepLog.log("home_rec", "liveRecPresenter error:" + throwable.getMessage());
            }
        });
    }

    /**
     * Entry point for both refresh and load-more. It returns with no effect while a load is
     * running or when no view is attached. Otherwise it sets isLoading, signals the view, and on
     * refresh resets page to 0 before building the request, because requestRecList reads page.
     */
    public void loadData(boolean refresh, boolean showLoading) {
        if (this.isLoading) {
            return;
        }
        CategoryListView view = getView();
        if (view == null) {
            return;
        }
        // Set only after the view check, so a missing view never leaves the flag set with no
        // request to clear it.
        this.isLoading = true;
        if (showLoading) {
            view.showLoading();
        }
        view.onLoadStart();
        if (refresh) {
            this.page = 0;
        }
        // Runs on the main thread. Both callbacks clear isLoading and end the view's loading
        // state. A refresh with no rows shows an error, and a load-more with no rows shows the
        // no-more footer. Rows that do arrive get their covers' fonts and follow states loaded.
        SimpleSubscriber subscriber = new SimpleSubscriber<List<MultiTypeItem>>() {
            @Override
            public void onNext(List<MultiTypeItem> list) {
                isLoading = false;
                // Incremented even for an empty page, so the next load-more asks for the following
                // offset.
                page++;
                view.onLoadFinish();
                if (refresh) {
                    if (list != null && !list.isEmpty()) {
                        view.setItems(list);
                        loadCoverExtras(list);
                    } else {
                        view.showError(ResourceUtils.getString(com.evmeto.rush.roomlist.R.string.m_list_error));
                    }
                } else if (list != null && !list.isEmpty()) {
                    view.addItems(list);
                    loadCoverExtras(list);
                } else {
                    view.showNoMore();
                }
            }

            @Override
            public void onFailure(int code, String message, Throwable throwable) {
                // A failed refresh shows the server message and a failed load-more shows the
                // footer error. page is left unchanged, so a retry asks for the same page.
                isLoading = false;
                view.onLoadFinish();
                if (refresh) {
                    view.showError(message);
                } else {
                    view.showLoadMoreError();
                }
            }
        };
        // Parsing runs on a computation thread and the result comes back on the main thread. A
        // null list from the server passes through as null and reaches onNext, which treats it
        // like an empty page.
        requestRecList().observeOn(Schedulers.computation()).map(new Func1<List<HomeRecData>, List<MultiTypeItem>>() {
            @Override
            public List<MultiTypeItem> call(List<HomeRecData> list) {
                if (list == null) {
                    return null;
                }
                return parseData(list);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Turns raw sections into MultiTypeItems in server order. A section is kept only when its type
     * is in typeMap, its JSON parses to a non-null object, and its type-specific check passes.
     * Section positions are page * 4 + index + 1: on the second load (page 1) the third section
     * (index 2) gets 7. Any exception ends the loop and returns the items built so far.
     */
    private List<MultiTypeItem> parseData(@NonNull List<HomeRecData> list) {
        List<MultiTypeItem> items = new ArrayList<>();
        if (list.isEmpty()) {
            return items;
        }
        try {
            for (int index = 0; index < list.size(); index++) {
                HomeRecData data = list.get(index);
                if (data != null) {
                    // The int form is stored in MultiTypeItem. Map lookups and branches use the raw
                    // string.
                    int type = NumberUtils.toInt(data.type);
                    if (typeMap.containsKey(data.type)) {
                        Object parsed = JSON.parseObject(data.data, typeMap.get(data.type));
                        if (parsed != null) {
                            if ("9".equals(data.type)) {
                                HomeSecondCateData cateData = (HomeSecondCateData) parsed;
                                // Second-category sections need at least three rooms to be shown.
                                if (cateData.rec == null || cateData.rec.size() < 3) {
                                    continue;
                                }
                                // When a third category is present, a room card built from it is
                                // appended, so three rooms plus the card make four. Without one, a
                                // section of exactly three rooms is dropped, so it needs four or
                                // more.
                                if (cateData.recCate3 != null) {
                                    // The third category is shown as an extra room card
                                    LiveRecRoom room = new LiveRecRoom();
                                    RecCate3Bean recCate3 = cateData.recCate3;
                                    // The card keeps its source bean, and the bean gets the
                                    // section's category id, name and vertical flag ("1" means
                                    // vertical), so the card carries the section's category data.
                                    room.localRecCate3Bean = recCate3;
                                    recCate3.localCate2Id = cateData.cate2Id;
                                    recCate3.localCate2Name = cateData.cate2Name;
                                    recCate3.localIsVertical = "1".equals(cateData.isVertical);
                                    room.roomSrc = cateData.recCate3.coverPic;
                                    cateData.rec.add(room);
                                } else if (cateData.rec.size() == 3) {
                                    continue;
                                }
                                for (int roomIndex = 0; roomIndex < cateData.rec.size(); roomIndex++) {
                                    LiveRecRoom room = cateData.rec.get(roomIndex);
                                    // Every room in the section, the appended card included,
                                    // shares the section's position.
                                    room.localDotPos = page * 4 + index + 1;
                                    formatRoom(room);
                                }
                            } else if ("101".equals(data.type)) {
                                HomeBigDataRec rec = (HomeBigDataRec) parsed;
                                // Hot recommendation sections with no rooms are dropped.
                                if (rec.hotRec == null || rec.hotRec.isEmpty()) {
                                    continue;
                                }
                                for (int roomIndex = 0; roomIndex < rec.hotRec.size(); roomIndex++) {
                                    formatRoom(rec.hotRec.get(roomIndex));
                                }
                            } else if ("100".equals(data.type)) {
                                // Notification sections are dropped once closeNotification has
                                // run.
                                if (notificationClosed) {
                                    continue;
                                }
                            } else if ("1".equals(data.type)) {
                                HomeBigCoverData coverData = (HomeBigCoverData) parsed;
                                // The title is reduced to plain text, hn is formatted, and the
                                // follower text is built from the follower count.
                                coverData.title = HtmlUtil.toPlainText(coverData.title);
                                coverData.hn = NumberUtils.formatHotNum(coverData.hn);
                                coverData.localFollowerStr = String.format(ResourceUtils.getString(com.evmeto.rush.roomlist.R.string.m_list_follow_num),
                                        NumberUtils.formatCount(NumberUtils.toInt(coverData.followers)));
                            } else if ("4".equals(data.type)) {
                                HomeSmallCoverData coverData = (HomeSmallCoverData) parsed;
                                coverData.desc = HtmlUtil.toPlainText(coverData.desc);
                                coverData.localFollowerStr = String.format(ResourceUtils.getString(com.evmeto.rush.roomlist.R.string.m_list_follow_num),
                                        NumberUtils.formatCount(NumberUtils.toInt(coverData.followers)));
                            } else if ("8".equals(data.type)) {
                                ((HomeBannerData) parsed).pos = page * 4 + index + 1;
                            } else if ("7".equals(data.type)) {
                                HomeTopicData topicData = (HomeTopicData) parsed;
                                // Topic sections take the section position, and each topic name is
                                // reduced to plain text.
                                topicData.pos = page * 4 + index + 1;
                                if (topicData.topics != null) {
                                    for (int topicIndex = 0; topicIndex < topicData.topics.size(); topicIndex++) {
                                        topicData.topics.get(topicIndex).name = HtmlUtil.toPlainText(topicData.topics.get(topicIndex).name);
                                    }
                                }
                            } else if ("6".equals(data.type)) {
                                List<HomeStarAnchorData> anchors = ((HomeStarDataList) parsed).anchors;
                                // Star sections with no anchors are dropped. Each anchor gets the
                                // section position and a plain-text desc and nickname.
                                if (anchors == null || anchors.isEmpty()) {
                                    continue;
                                }
                                for (int anchorIndex = 0; anchorIndex < anchors.size(); anchorIndex++) {
                                    HomeStarAnchorData anchor = anchors.get(anchorIndex);
                                    anchor.localDotPos = page * 4 + index + 1;
                                    anchor.desc = HtmlUtil.toPlainText(anchor.desc);
                                    anchor.nickname = HtmlUtil.toPlainText(anchor.nickname);
                                }
                            }
                            // Every section that reaches here is added with its numeric type,
                            // including types 3 and 100, which need no extra handling.
                            items.add(new MultiTypeItem(parsed, type));
                        }
                    }
                }
            }
        } catch (Exception exception) {
            StepLog.log("home_rec", "dealData error:" + exception.getMessage());
        }
        return items;
    }

    /**
     * Strips HTML from the room name, turning an empty or null name into "", and formats the hot
     * number hn.
     */
    private void formatRoom(LiveRecRoom room) {
        room.roomName = TextUtils.isEmpty(room.roomName) ? "" : String.valueOf(Html.fromHtml(room.roomName));
        room.hn = NumberUtils.formatHotNum(room.hn);
    }

    /**
     * Reports a follow click on a big cover. The event id depends on data.from ("bd" or "op"); any
     * other source sends an empty id. The zero-based adapter position is reported one-based.
     */
    public void dotFollowClick(HomeBigCoverData data, int position) {
        String dotId = "bd".equals(data.from) ? "100700102006.1.1" : "op".equals(data.from) ? "100700102005.1.1" : "";
        DotExt ext = DotExt.obtain().set_room_id(data.rid).set_cate_id(data.cate2Id).set_pos(String.valueOf(position + 1))
                .putExt("_b_name", "\u5173\u6ce8");
        DotManager.getInstance().trackEvent(dotId, ext);
    }

    /**
     * Small-cover version of the method above, with its own pair of event ids.
     */
    public void dotFollowClick(HomeSmallCoverData data, int position) {
        String dotId = "bd".equals(data.from) ? "100700102009.1.1" : "op".equals(data.from) ? "100700102008.1.1" : "";
        DotExt ext = DotExt.obtain().set_room_id(data.rid).set_cate_id(data.cate2Id).set_pos(String.valueOf(position + 1))
                .putExt("_b_name", "\u5173\u6ce8");
        DotManager.getInstance().trackEvent(dotId, ext);
    }

    /**
     * Does nothing without a view or an activity. A room that is already followed goes to the
     * unfollow confirmation. Otherwise the follower count is fetched and the room is marked
     * followed with the returned data. A fetch error is shown as a toast of its message.
     */
    public void onFollowClick(Activity activity, FollowableRoom room, MultiTypeItem item) {
        if (getView() != null && activity != null) {
            if (room.localStateIsFollowed()) {
                confirmUnfollow(room, item);
                return;
            }
            followProvider.fetchConfusionCount(room.getRoomId()).subscribe(new Action1<NumberConfusionBean>() {
                @Override
                public void call(NumberConfusionBean bean) {
                    onFollowResult(room, item, bean, true);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    ToastUtils.showShortToast((CharSequence) throwable.getMessage());
                }
            });
        }
    }

    /**
     * Fetches the room's number data and marks the room not followed; errors become a toast.
     * Unlike onFollowClick, it does not check for a view first.
     */
    public void unfollow(FollowableRoom room, MultiTypeItem item) {
        followProvider.fetchConfusionNumber(room.getRoomId()).subscribe(new Action1<NumberConfusionBean>() {
            @Override
            public void call(NumberConfusionBean bean) {
                onFollowResult(room, item, bean, false);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtils.showShortToast((CharSequence) throwable.getMessage());
            }
        });
    }

    /**
     * Applies a follow or unfollow result. The current typeface is cleared first. With a bean, the
     * hash id, follower count and formatted follower text are replaced. Then the flag is set, the
     * row is redrawn, and a font load starts for the room's hash id. A null bean keeps the old
     * hash and counts but still changes the flag.
     */
    private void onFollowResult(FollowableRoom room, MultiTypeItem item, NumberConfusionBean bean, boolean followed) {
        room.updateTypeFace(null);
        if (bean != null) {
            room.updateHashId(bean.hashId);
            room.updateFollows(bean.followNum);
            room.updateLocalFollowStr(String.format(ResourceUtils.getString(com.evmeto.rush.roomlist.R.string.m_list_follow_num),
                    NumberUtils.formatCount(NumberUtils.toInt(bean.followNum))));
        }
        room.setLocalFollowed(followed);
        CategoryListView view = getView();
        if (view != null) {
            view.updateItem(item);
        }
        loadTypeface(room, item);
    }

    /**
     * Opens the live room with the big cover's pic, then reports the click with the same event ids
     * as the big-cover follow click.
     */
    public void openRoom(Context context, HomeBigCoverData data, int position) {
        RoomJumpHelper.jumpToLiveUrl(context, data.rid, data.pic, data.nrt, data.isVertical);
        String dotId = "bd".equals(data.from) ? "100700102006.1.1" : "op".equals(data.from) ? "100700102005.1.1" : "";
        DotExt ext = DotExt.obtain().set_room_id(data.rid).set_cate_id(data.cate2Id).set_pos(String.valueOf(position + 1));
        DotManager.getInstance().trackEvent(dotId, ext);
    }

    /**
     * Same as above for small covers, which pass src instead of pic.
     */
    public void openRoom(Context context, HomeSmallCoverData data, int position) {
        RoomJumpHelper.jumpToLiveUrl(context, data.rid, data.src, data.nrt, data.isVertical);
        String dotId = "bd".equals(data.from) ? "100700102009.1.1" : "op".equals(data.from) ? "100700102008.1.1" : "";
        DotExt ext = DotExt.obtain().set_room_id(data.rid).set_cate_id(data.cate2Id).set_pos(String.valueOf(position + 1));
        DotManager.getInstance().trackEvent(dotId, ext);
    }

    /**
     * jumpType "1" opens the room collection and "4" opens the second category at its third
     * category. Other types open nothing, but the click is still reported.
     */
    public void onH5Click(Context context, HomeH5Data data, int position) {
        if ("1".equals(data.jumpType)) {
            RoomPolyActivity.startRoomPoly(context, data.tid, data.joinTitle);
        } else if ("4".equals(data.jumpType)) {
            SecondCategoryInfoActivity.startSecondCategoryInfoWithCid3(context, data.cate2Id, data.cate2Name, data.cate3Id, data.isVerticalCate());
        }
        DotManager.getInstance().trackEvent("100700102007.1.1", DotExt.obtain().set_pos(String.valueOf(position + 1)));
    }

    /**
     * Copies the URL list into an array for the preview screen, starting at index; a null activity
     * is ignored.
     */
    public void previewPics(Activity activity, List<String> list, int index) {
        if (activity == null) {
            return;
        }
        PicPreviewActivity.startPicPreview(activity, list.toArray(new String[list.size()]), index);
    }

    public void openCate3(Context context, HomeCateThree three, HomeSecondCateData data) {
        // The category ids come from the chosen third category, while the name and vertical flag
        // come from its section.
        SecondCategoryInfoActivity.startSecondCategoryInfoWithCid3(context, three.cate2Id, data.cate2Name, three.cate3Id, "1".equals(data.isVertical));
    }

    public void openCategory(Context context, String cate2Id, String cate2Name, boolean isVertical) {
        SecondCategoryInfoActivity.startSecondCategoryInfo(context, cate2Id, cate2Name, isVertical);
    }

    /**
     * Reports exposure for items on screen. Every item from the first visible position through the
     * last completely visible one is reported once, because item.checked marks it. Item indexes
     * are adapter positions minus the header count, reported one-based: with one header, adapter
     * position 3 is item 2 and is reported as pos 3.
     */
    public void dotVisibleItems(HomeAdapter adapter, LinearLayoutManager manager) {
        if (manager == null) {
            return;
        }
        int position = manager.findFirstVisibleItemPosition();
        int lastComplete = manager.findLastCompletelyVisibleItemPosition();
        int lastVisible = manager.findLastVisibleItemPosition();
        if (adapter != null && manager != null) {
            for (; position <= lastComplete; position++) {
                int itemIndex = position - adapter.getHeaderLayoutCount();
                MultiTypeItem item = adapter.getItem(itemIndex);
                if (item != null && !item.checked) {
                    itemIndex++;
                    dotItemShow(item, String.valueOf(itemIndex));
                }
            }
            // A partly shown second-category section only reports its first two rooms
            if (lastVisible > lastComplete) {
                int itemIndex = lastVisible - adapter.getHeaderLayoutCount();
                MultiTypeItem item = adapter.getItem(itemIndex);
                // The item is not marked checked here. Once it is fully visible, dotItemShow
                // reports its other rooms, and the two already reported are skipped through
                // localIsDoted.
                if (item != null && !item.checked && "9".equals(String.valueOf(item.itemType))) {
                    HomeSecondCateData cateData = (HomeSecondCateData) item.data;
                    List<LiveRecRoom> rec = cateData.rec;
                    if (rec != null && rec.size() > 2) {
                        for (int roomIndex = 0; roomIndex < 2; roomIndex++) {
                            LiveRecRoom room = cateData.rec.get(roomIndex);
                            if (!room.localIsDoted) {
                                room.localIsDoted = true;
                                DotManager.getInstance()
                                        .trackEvent("10070010200C.3.1",
                                        DotExt.obtain().set_room_id(room.roomId).set_cate_id(room.cid2)
                                        .set_pos(String.valueOf(1 + itemIndex)));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the item checked before reporting, so it is not reported again. Big and small covers
     * choose their event id by from ("op" or "bd"), and other sources send an empty id.
     * Second-category sections report each room not yet reported. Types 3, 8, 7 and 6 send one
     * event each with the position, and other types send nothing.
     */
    private void dotItemShow(MultiTypeItem item, String pos) {
        AppLog.d("dev", String.valueOf(item.itemType) + "  pos:" + pos);
        item.checked = true;
        String type = String.valueOf(item.itemType);
        int roomIndex = 0;
        String dotId = "";
        switch (type) {
            case "1":
                {
                    HomeBigCoverData data = (HomeBigCoverData) item.data;
                    if ("op".equals(data.from)) {
                        dotId = "100700102005.3.1";
                    } else if ("bd".equals(data.from)) {
                        dotId = "100700102006.3.1";
                    }
                    DotManager.getInstance().trackEvent(dotId, DotExt.obtain().set_pos(pos).set_room_id(data.getRoomId()).set_cate_id(data.cate2Id));
                    break;
                }
            case "3":
                DotManager.getInstance().trackEvent("100700102007.3.1", DotExt.obtain().set_pos(pos));
                break;
            case "4":
                {
                    HomeSmallCoverData data = (HomeSmallCoverData) item.data;
                    if ("op".equals(data.from)) {
                        dotId = "100700102008.3.1";
                    } else if ("bd".equals(data.from)) {
                        dotId = "100700102009.3.1";
                    }
                    DotManager.getInstance().trackEvent(dotId, DotExt.obtain().set_pos(pos).set_room_id(data.getRoomId()).set_cate_id(data.cate2Id));
                    break;
                }
            case "8":
                DotManager.getInstance().trackEvent("10070010200A.3.1", DotExt.obtain().set_pos(pos));
                break;
            case "7":
                DotManager.getInstance().trackEvent("10070010200B.3.1", DotExt.obtain().set_pos(pos));
                break;
            case "9":
                {
                    HomeSecondCateData data = (HomeSecondCateData) item.data;
                    if (data.rec != null) {
                        for (; roomIndex < data.rec.size(); roomIndex++) {
                            LiveRecRoom room = data.rec.get(roomIndex);
                            if (!room.localIsDoted) {
                                room.localIsDoted = true;
                                DotManager.getInstance()
                                        .trackEvent("10070010200C.3.1",
                                        DotExt.obtain().set_room_id(room.roomId).set_cate_id(room.cid2).set_pos(pos));
                            }
                        }
                    }
                    break;
                }
            case "6":
                DotManager.getInstance().trackEvent("10070010200D.3.1", DotExt.obtain().set_pos(pos));
                break;
            default:
                break;
        }
    }

    // Re-queries the follow state of the matching room, or of every cover when all is set
    private void refreshFollowStates(String roomId, boolean all) {
        CategoryListView view = getView();
        if (view == null) {
            return;
        }
        // Works on the items the view currently holds. Only type 1 and type 4 rows are checked,
        // matched by rid.
        List<MultiTypeItem> list = view.getItems();
        if (list != null && !list.isEmpty()) {
            for (int index = 0; index < list.size(); index++) {
                MultiTypeItem item = list.get(index);
                if ("1".equals(String.valueOf(item.itemType))) {
                    HomeBigCoverData data = (HomeBigCoverData) item.data;
                    if (TextUtils.equals(data.rid, roomId) || all) {
                        checkFollowState(data, item);
                    }
                } else if ("4".equals(String.valueOf(item.itemType))) {
                    HomeSmallCoverData data = (HomeSmallCoverData) item.data;
                    if (TextUtils.equals(data.rid, roomId) || all) {
                        checkFollowState(data, item);
                    }
                }
            }
        }
    }
}
