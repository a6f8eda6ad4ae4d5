/*
 * Drives the home recommendation list. loadData requests pages of four typed records, and
 * buildLiveItems parses each record's JSON into the model class registered for its type and
 * formats its text off the main thread. The view receives the items, and every big or small cover
 * item then gets its encrypted-font typeface and follow state fetched one by one. Follow and
 * unfollow calls, click navigation and exposure tracking all report changes back through
 * view.updateItem. The shared state is pageIndex, the isLoading lock and a static notification
 * flag. Preference changes force a reload, and follow, login and logout bus events re-query follow
 * states.
 */
package com.evmeto.rush.roomlist.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.dyrouter.api.DYRouter;
import app.util.NumberUtils;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.lib.utils.DYStrUtils;
import app.util.ToastUtils;
import com.evmeto.list.common.RoomJumpHelper;
import com.evmeto.module.base.confusion.NumberConfusionManager;
import com.evmeto.module.base.event.FollowEvent;
import com.evmeto.module.base.event.LoginSuccessMsgEvent;
import com.evmeto.module.base.event.LogoutMsgEvent;
import com.evmeto.module.base.model.NumberConfusionBean;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.activity.PicPreviewActivity;
import com.evmeto.rush.roomlist.activity.RoomPolyActivity;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.adapter.LiveRecAdapter;
import com.evmeto.rush.roomlist.manager.CustomHomeInfoManager;
import com.evmeto.rush.roomlist.model.LiveRecRoom;
import com.evmeto.rush.roomlist.model.MulLiveItem;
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
import com.evmeto.rush.roomlist.model.home.ISupportFollow;
import com.evmeto.rush.roomlist.view.ILiveRecView;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the preference listener so that a change to the custom home categories triggers a
 * fresh first-page load.
 */
public class LiveRecPresenter extends MvpRxPresenter<ILiveRecView> implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Static, so once a notification is dismissed it stays hidden for every presenter instance in
     * the process, including after refreshes.
     */
    private static boolean notificationDismissed;
    private IModuleUserProvider userProvider;
    private IModuleFollowProvider followProvider;
    private Map<String, Class> typeClassMap = new HashMap<>();
    /**
     * Zero-based page counter: a forced load resets it to 0, and each successful result increments
     * it after the page has been built.
     */
    private int pageIndex;
    private boolean isLoading;//加载数据锁
    /**
     * Created lazily by loadTypeFace on the first cover that carries a font hash id.
     */
    private NumberConfusionManager numberConfusionManager;
    /**
     * Category id string sent with every request, refreshed when the preference changes.
     */
    private String customHomeInfo;

    public LiveRecPresenter() {
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        followProvider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);

        // Record types missing from this map are skipped by buildLiveItems, so a new card type
        // needs an entry here and a model class.
        typeClassMap.put("1", HomeBigCoverData.class);
        typeClassMap.put("3", HomeH5Data.class);
        typeClassMap.put("4", HomeSmallCoverData.class);
        typeClassMap.put("6", HomeStarDataList.class);
        typeClassMap.put("7", HomeTopicData.class);
        typeClassMap.put("8", HomeBannerData.class);
        typeClassMap.put("9", HomeSecondCateData.class);

        typeClassMap.put("100", HomeNotificationData.class);//通知提示

        typeClassMap.put("101", HomeBigDataRec.class);//大数据

        // Read before registering, so the first request already uses the saved categories and
        // later edits go through onSharedPreferenceChanged.
        this.customHomeInfo = CustomHomeInfoManager.getInstance().getCate2Ids(true);
        CustomHomeInfoManager.getInstance().registerPrefListener(this);
    }

    @Override
    public void attachView(ILiveRecView mvpView) {
        super.attachView(mvpView);
        // Registering lets the onEventMainThread handlers receive follow, login and logout events
        // while a view is attached.
        if (!EventBus.a().b(this))
            EventBus.a().register(this);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (EventBus.a().b(this))
            EventBus.a().c(this);
    }

    /**
     * PV打点
     */
    public void reportPageView() {
        DYPointManager.getInstance().track("100700102.2.1");
    }

    /**
     * 数据请求
     */
    public void loadData(final boolean forceToServer, boolean showLoading) {
        // Drops the call while a request is in flight, so a scroll-triggered load-more and a
        // refresh never overlap; both the result and error paths clear the lock. If there is no
        // view, it returns before taking the lock.
        if(isLoading)
            return;
        final ILiveRecView view = getView();
        if (view == null)return;
        isLoading=true;
        if (showLoading) view.showLoading();
        view.onLoadStart();
        // A forced load restarts paging, so the request asks for offset 0 and the result replaces
        // the list instead of appending.
        if (forceToServer) pageIndex = 0;
        APISubscriber<List<MulLiveItem>> dataSubscriber = new APISubscriber<List<MulLiveItem>>() {
            @Override
            public void onNext(List<MulLiveItem> strings) {
                onResult(strings);
            }

            // On a refresh an empty page counts as an error; when loading more, it only means
            // there are no more pages. pageIndex advances even in those empty cases.
            public void onResult(List<MulLiveItem> items) {
                isLoading=false;
                pageIndex++;
                view.onLoadFinish();
                if (forceToServer) {
                    if (items == null || items.isEmpty()) {
                        view.showError(DYResUtils.getString2(R.string.m_list_error));
                        return;
                    }
                    view.setData(items);
                    loadCoverFollowState(items);
                } else {
                    if (items == null || items.isEmpty()) {
                        view.showNoMore();
                        return;
                    }
                    view.addData(items);
                    loadCoverFollowState(items);
                }
            }

            @Override
            protected void handleError(int code, String msg, Throwable e) {
                isLoading=false;
                view.onLoadFinish();
                if (forceToServer) {
                    view.showError(msg);
                } else {
                    view.showLoadMoreFail();
                }
            }
        };
        // Parsing and formatting run on the computation scheduler, and the subscriber runs on the
        // main thread so it can touch the view.
        requestRecData().observeOn(Schedulers.computation())
                .map(new Func1<List<HomeRecData>, List<MulLiveItem>>() {
                    @Override
                    public List<MulLiveItem> call(List<HomeRecData> homeRecDatas) {
                        return toItems(homeRecDatas);
                    }

                    public List<MulLiveItem> toItems(List<HomeRecData> list) {
                        // A null response stays null so onResult reports it like an empty page.
                        if (list == null) return null;
                        return buildLiveItems(list);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataSubscriber);
    }

    /**
     * 请求首页推荐数据
     */
    private Observable<List<HomeRecData>> requestRecData() {
        // Requests four records per page at offset pageIndex*4; for example, pageIndex 2 asks for
        // records 8 to 11.
        return ServiceGenerator.create(RoomListApi.class)
                .getHomeCustomize(DYHostAPI.videoApiHost, userProvider.getUid(),
                        4, pageIndex * 4, customHomeInfo);
    }

    /**
     * 数据处理
     */
    private List<MulLiveItem> buildLiveItems(@NonNull List<HomeRecData> datas) {
        List<MulLiveItem> items = new ArrayList<>();
        if (datas.isEmpty()) return items;

        // Any exception ends the loop, and the items built so far are still returned, so one bad
        // record can cut the page short without failing it.
        try {
            for (int i = 0; i < datas.size(); i++) {
                HomeRecData data = datas.get(i);
                if (data == null) continue;
                // The numeric type is stored on the item, and later type checks compare
                // String.valueOf(itemType) against these same strings.
                int itemType = NumberUtils.parseInt(data.type);
                //没有该type对应的实体类，不解析
                if (!typeClassMap.containsKey(data.type))
                    continue;
                Object model = JSON.parseObject(data.data, typeClassMap.get(data.type));
                if (model == null)
                    continue;

                if ("9".equals(data.type)) {
                    HomeSecondCateData secondCateData = (HomeSecondCateData) model;
                    // A second-category card needs at least three rooms. If it has a
                    // third-category recommendation, that is appended as an extra room with its
                    // cover picture; otherwise exactly three rooms is rejected, so at least four
                    // are needed. For example, three rooms plus recCate3 makes four and is kept,
                    // while three rooms alone are dropped.
                    if (secondCateData.rec == null || secondCateData.rec.size() < 3)
                        continue;
                    if (secondCateData.recCate3 != null) {
                        LiveRecRoom room = new LiveRecRoom();
                        room.localRecCate3Bean = secondCateData.recCate3;
                        room.localRecCate3Bean.localCate2Id = secondCateData.cate2Id;
                        room.localRecCate3Bean.localCate2Name = secondCateData.cate2Name;
                        room.localRecCate3Bean.localIsVertical = "1".equals(secondCateData.isVertical);

                        room.roomSrc = secondCateData.recCate3.coverPic;
                        secondCateData.rec.add(room);
                    } else {
                        if (secondCateData.rec.size() == 3)
                            continue;
                    }
                    for (int j = 0; j < secondCateData.rec.size(); j++) {
                        LiveRecRoom room = secondCateData.rec.get(j);
                        // One-based overall position used in tracking; with pageIndex 1 and i 2 it
                        // is 1*4+2+1 = 7.
                        room.localDotPos = pageIndex * 4 + i + 1;
                        formatRoomInfo(room);
                    }
                } else if ("101".equals(data.type)) {
                    HomeBigDataRec homeBigDataRec = (HomeBigDataRec) model;
                    if (homeBigDataRec.hotRec == null || homeBigDataRec.hotRec.isEmpty())
                        continue;
                    for (int j = 0; j < homeBigDataRec.hotRec.size(); j++) {
                        LiveRecRoom room = homeBigDataRec.hotRec.get(j);
                        formatRoomInfo(room);
                    }
                } else if ("100".equals(data.type)) {
                    // Only the dismissal flag matters here, and a dismissed notification never
                    // comes back during this process.
                    if (notificationDismissed) continue;//重新拉取的时候，如果手动关闭了则不展示
                } else if ("1".equals(data.type)) {
                    HomeBigCoverData bigCoverData = (HomeBigCoverData) model;
                    bigCoverData.title = DYStrUtils.formatText(bigCoverData.title);
                    bigCoverData.hn = NumberUtils.formatHotNum(bigCoverData.hn);
                    // The follower count arrives as a string and is parsed, number-formatted, then
                    // inserted into the localized follow-count template.
                    bigCoverData.localFollowerStr = String.format(DYResUtils.getString2(R.string.m_list_follow_num),
                            NumberUtils.formatNumber(NumberUtils.parseInt(bigCoverData.followers)));
                } else if ("4".equals(data.type)) {
                    HomeSmallCoverData smallCoverData = (HomeSmallCoverData) model;
                    smallCoverData.desc = DYStrUtils.formatText(smallCoverData.desc);
                    smallCoverData.localFollowerStr = String.format(DYResUtils.getString2(R.string.m_list_follow_num),
                            NumberUtils.formatNumber(NumberUtils.parseInt(smallCoverData.followers)));
                } else if ("8".equals(data.type)) {
                    HomeBannerData bannerData = (HomeBannerData) model;
                    bannerData.pos = pageIndex * 4 + i + 1;
                } else if ("7".equals(data.type)) {
                    HomeTopicData topicData = (HomeTopicData) model;
                    topicData.pos = pageIndex * 4 + i + 1;
                    if (topicData.topics != null) {
                        for (int j = 0; j < topicData.topics.size(); j++) {
                            topicData.topics.get(j).name = DYStrUtils.formatText(topicData.topics.get(j).name);
                        }
                    }
                } else if ("6".equals(data.type)) {
                    HomeStarDataList starDataList = (HomeStarDataList) model;
                    List<HomeStarAnchorData> anchors = starDataList.anchors;
                    if (anchors == null || anchors.isEmpty()) continue;
                    for (int j = 0; j < anchors.size(); j++) {
                        HomeStarAnchorData anchorData = anchors.get(j);
                        anchorData.localDotPos = pageIndex * 4 + i + 1;
                        anchorData.desc = DYStrUtils.formatText(anchorData.desc);
                        anchorData.nickname = DYStrUtils.formatText(anchorData.nickname);
                    }
                }
                // Types with no branch above (such as the H5 card) are added as parsed, with no
                // formatting.
                items.add(new MulLiveItem(model, itemType));
            }

        } catch (Exception e) {
            StepLog.log("home_rec", "dealData error:" + e.getMessage());
        }
        return items;
    }

    /**
     * 过滤标题一些特殊字符
     * @param roomBean
     */
    private void formatRoomInfo(LiveRecRoom roomBean) {
        roomBean.roomName = TextUtils.isEmpty(roomBean.roomName) ? "" :
                String.valueOf(Html.fromHtml(roomBean.roomName));
        roomBean.hn = NumberUtils.formatHotNum(roomBean.hn);
    }

    /**
     * 首页移除通知
     */
    public void dismissNotification() {
        ILiveRecView view = getView();
        if (view != null)
            view.removeNotification();
        notificationDismissed = true;
    }

    /**
     * 大Banner图 关注 item 事件
     */
    public void reportBigCoverFollow(HomeBigCoverData data, int position) {
        String pointId = "";
        if ("bd".equals(data.from)) {
            pointId = "100700102006.1.1";
        } else if ("op".equals(data.from)) {
            pointId = "100700102005.1.1";
        }
        DotExt dotExt = DotExt.obtain().set_room_id(data.rid).
                set_cate_id(data.cate2Id).set_pos(String.valueOf(position + 1))
                .putExt("_b_name", "关注");
        DYPointManager.getInstance().track(pointId, dotExt);
    }

    /**
     * 小Banner图 关注 item 事件
     */
    public void reportSmallCoverFollow(HomeSmallCoverData data, int position) {
        String pointId = "";
        if ("bd".equals(data.from)) {
            pointId = "100700102009.1.1";
        } else if ("op".equals(data.from)) {
            pointId = "100700102008.1.1";
        }
        DotExt dotExt = DotExt.obtain().set_room_id(data.rid).
                set_cate_id(data.cate2Id).set_pos(String.valueOf(position + 1))
                .putExt("_b_name", "关注");
        DYPointManager.getInstance().track(pointId, dotExt);
    }

    /**
     * 关注的点击事件
     */
    public void onFollowClick(Activity activity, final ISupportFollow follow, final MulLiveItem item) {
        ILiveRecView view = getView();
        if (view == null || activity == null)
            return;
        // Tapping an already-followed item does not unfollow it directly; the view decides what
        // happens via onFollowedClick. Only an unfollowed item calls follow, and any error message
        // is shown as a toast.
        if (follow.localStateIsFollowed()) {
            notifyFollowView(follow, item);
        } else {
            followProvider.follow(follow.getRoomId()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object data) {
                    applyResult((NumberConfusionBean) data);
                }

                public void applyResult(NumberConfusionBean bean) {
                    applyFollowResult(follow, item, bean, true);
                }
            }, new Action1<Object>() {
                @Override
                public void call(Object throwable) {
                    handleError((Throwable) throwable);
                }

                public void handleError(Throwable throwable) {
                    ToastUtils.showToast((CharSequence) throwable.getMessage());
                }
            });
        }
    }

    /**
     * 已关注，更新页面
     */
    private void notifyFollowView(ISupportFollow follow, final MulLiveItem item) {
        ILiveRecView view = getView();
        if (view != null) {
            view.onFollowedClick(follow, item);
        }
    }

    /**
     * 取消关注接口
     */
    public void followRoom(final ISupportFollow follow, final MulLiveItem item) {
        followProvider.unfollow(follow.getRoomId()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object data) {
                applyResult((NumberConfusionBean) data);
            }

            public void applyResult(NumberConfusionBean bean) {
                applyFollowResult(follow, item, bean, false);
            }
        }, new Action1<Object>() {
            @Override
            public void call(Object throwable) {
                handleError((Throwable) throwable);
            }

            public void handleError(Throwable throwable) {
                ToastUtils.showToast((CharSequence) throwable.getMessage());
            }
        });
    }

    private void applyFollowResult(ISupportFollow follow, MulLiveItem item,
                                   NumberConfusionBean data, boolean isFollow) {
        // Clears the old typeface before the new hash id and count are stored, so the count is not
        // drawn with the previous font; loadTypeFace at the end fetches the one for the new hash
        // id. With a null bean, only the followed flag changes.
        follow.updateTypeFace(null);
        if (data != null) {
            follow.updateHashId(data.hashId);
            follow.updateFollows(data.followNum);
            follow.updateLocalFollowStr(String.format(DYResUtils.getString2(R.string.m_list_follow_num),
                    NumberUtils.formatNumber(NumberUtils.parseInt(data.followNum))));
        }
        follow.setLocalFollowed(isFollow);

        ILiveRecView mvpView = getView();
        if (mvpView != null)//更新状态
            mvpView.updateItem(item);
        //加载加密字体
        loadTypeFace(follow, item);
    }

    /**
     * 大封面点击事件
     */
    public void onBigCoverClick(Context context, HomeBigCoverData bigCoverData, int position) {
        RoomJumpHelper.openRoomById(context, bigCoverData.rid, bigCoverData.pic, bigCoverData.nrt, bigCoverData.isVertical);
        String pointId = "";
        if ("bd".equals(bigCoverData.from)) {
            pointId = "100700102006.1.1";
        } else if ("op".equals(bigCoverData.from)) {
            pointId = "100700102005.1.1";
        }
        DotExt dotExt = DotExt.obtain().set_room_id(bigCoverData.rid).
                set_cate_id(bigCoverData.cate2Id).set_pos(String.valueOf(position + 1));
        DYPointManager.getInstance().track(pointId, dotExt);
    }

    /**
     * 小封面点击事件
     */
    public void onSmallCoverClick(Context context, HomeSmallCoverData smallCoverData, int position) {
        RoomJumpHelper.openRoomById(context, smallCoverData.rid, smallCoverData.src, smallCoverData.nrt, smallCoverData.isVertical);
        String pointId = "";
        if ("bd".equals(smallCoverData.from)) {
            pointId = "100700102009.1.1";
        } else if ("op".equals(smallCoverData.from)) {
            pointId = "100700102008.1.1";
        }
        DotExt dotExt = DotExt.obtain().set_room_id(smallCoverData.rid).
                set_cate_id(smallCoverData.cate2Id).set_pos(String.valueOf(position + 1));
        DYPointManager.getInstance().track(pointId, dotExt);
    }

    /**
     * H5卡片点击事件
     */
    public void onH5Click(Context context, HomeH5Data data, int position) {
        // Only jumpType "1" and "4" navigate, but the click is tracked for every H5 card.
        if ("1".equals(data.jumpType)) {
            RoomPolyActivity.start(context, data.tid, data.joinTitle);
        } else if ("4".equals(data.jumpType)) {
            SecondCategoryInfoActivity.startWithCate3(context, data.cate2Id, data.cate2Name,
                    data.cate3Id, data.isVerticalCate());
        }
        DYPointManager.getInstance().track("100700102007.1.1", DotExt.obtain().set_pos(String.valueOf(position + 1)));
    }

    /**
     * Copies the URL list into an array for the preview activity, opening at the given index; a
     * null activity does nothing.
     */
    public void previewPics(Activity context, List<String> list, int position) {
        if (context == null)
            return;
        String[] array = new String[list.size()];
        array = list.toArray(array);
        PicPreviewActivity.start(context, array, position);
    }

    /******************************************************************************************
     *                                     加载加密字体
     ******************************************************************************************/

    /**
     * 加载关注状态
     */
    private void loadCoverFollowState(List<MulLiveItem> list) {
        // Only big cover (type 1) and small cover (type 4) items carry follow counts and fonts, so
        // every other item is skipped.
        for (int i = 0; i < list.size(); i++) {
            MulLiveItem item = list.get(i);
            if ("1".equals(String.valueOf(item.itemType))) {
                HomeBigCoverData coverData = (HomeBigCoverData) item.data;
                loadTypeFace(coverData, item);
                loadFollowState(coverData, item);
            } else if ("4".equals(String.valueOf(item.itemType))) {
                HomeSmallCoverData coverData = (HomeSmallCoverData) item.data;
                loadTypeFace(coverData, item);
                loadFollowState(coverData, item);
            }
        }
    }

    /**
     * Without a font hash id nothing is fetched. On success the item is redrawn with the typeface;
     * on failure the error is only logged and the item keeps its current font.
     */
    private void loadTypeFace(final ISupportFollow follow, final MulLiveItem item) {
        String hashId = follow.getTtfHashId();
        if (TextUtils.isEmpty(hashId)) return;
        if (numberConfusionManager == null) {
            numberConfusionManager = new NumberConfusionManager();
        }
        //更新字体
        numberConfusionManager.getTypeface(hashId).subscribe(new Action1<Object>() {
            @Override
            public void call(Object data) {
                applyTypeface((Typeface) data);
            }

            public void applyTypeface(Typeface data) {
                follow.updateTypeFace(data);
                ILiveRecView mvpView = getView();
                if (mvpView != null)//更新状态
                    mvpView.updateItem(item);
            }
        }, new Action1<Object>() {
            @Override
            public void call(Object throwable) {
                handleError((Throwable) throwable);
            }

            public void handleError(Throwable throwable) {
                StepLog.log("home_rec", "liveRecPresenter error:" + throwable.getMessage());
            }
        });
    }


    /**
     * The provider's map is keyed by room id, and the value "1" means followed. A null observable,
     * a missing key or an error leaves the item's state unchanged.
     */
    private void loadFollowState(final ISupportFollow follow, final MulLiveItem item) {
        final String roomId = follow.getRoomId();
        Observable<Map<String, String>> states = followProvider.getFollowStates(roomId);
        if (states == null) return;
        //加载关注状态
        states.subscribe(new APISubscriber<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> states) {
                applyStates(states);
            }

            public void applyStates(Map<String, String> states) {
                if (states == null || !states.containsKey(roomId))
                    return;
                follow.setLocalFollowed("1".equals(states.get(roomId)));
                ILiveRecView mvpView = getView();
                if (mvpView != null)//更新状态
                    mvpView.updateItem(item);
            }

            @Override
            protected void handleError(int i, String s, Throwable throwable) {

            }
        });

    }

    /**
     * 第二分类中的第三分类点击事件
     */
    public void onCateThreeClick(Context context, HomeCateThree cateThree, HomeSecondCateData cateData) {
        // Only the cate2Id and cate3Id come from the third-category entry; the name and vertical
        // flag come from the parent card.
        SecondCategoryInfoActivity.startWithCate3(context, cateThree.cate2Id, cateData.cate2Name,
                cateThree.cate3Id, "1".equals(cateData.isVertical));
    }

    /**
     * 第二分类点击
     */
    public void openSecondCategory(Context context, String cate2Id, String cate2Name, boolean isVertical) {
        SecondCategoryInfoActivity.start(context, cate2Id, cate2Name, isVertical);
    }


    /**
     * 上报可见区域的Item
     */
    public void reportVisibleItems(LiveRecAdapter adapter, LinearLayoutManager lm) {
        if (lm == null) return;
        //可见区域
        int firstComPos = lm.findFirstCompletelyVisibleItemPosition();
        int lastComPos = lm.findLastCompletelyVisibleItemPosition();
        int lastVisible = lm.findLastVisibleItemPosition();
        if (adapter == null || lm == null) return;
        for (int i = firstComPos; i <= lastComPos; i++) {
            int pos = i - adapter.getHeaderCount();
            MulLiveItem data = (MulLiveItem) adapter.getItem(pos);
            if (data == null || data.selected) continue;
            reportItemExposure(data, String.valueOf(pos + 1));
        }

        //需要上报的数据，第二分类推荐第三分类的第一，第二
        if (lastVisible > lastComPos) {
            int pos = lastVisible - adapter.getHeaderCount();
            MulLiveItem data = (MulLiveItem) adapter.getItem(pos);
            if (data == null || data.selected) return;
            if ("9".equals(String.valueOf(data.itemType))) {
                HomeSecondCateData cateData = (HomeSecondCateData) data.data;
                if (cateData.rec != null && cateData.rec.size() > 2) {
                    for (int i = 0; i < 2; i++) {
                        LiveRecRoom room = cateData.rec.get(i);
                        if (room.localIsDoted) continue;
                        room.localIsDoted = true;
                        DotExt dotExt = DotExt.obtain().set_room_id(room.roomId).set_cate_id(room.cid2).set_pos(String.valueOf(pos + 1));
                        DYPointManager.getInstance().track("10070010200C.3.1", dotExt);
                    }
                }
            }
        }
    }

    /**
     * Marks the item as reported before tracking. Types without a case, such as 100 and 101, are
     * marked without sending any event. For type 9, each room is reported once through its own
     * flag.
     */
    private void reportItemExposure(MulLiveItem data, String pos) {
        MasterLog.infoWithTag("gang", String.valueOf(data.itemType) + "  pos:" + pos);
        data.selected = true;
        String pointId = "";
        switch (String.valueOf(data.itemType)) {
            case "1": {
                HomeBigCoverData bigCoverData = (HomeBigCoverData) data.data;
                if ("op".equals(bigCoverData.from)) {
                    pointId = "100700102005.3.1";
                } else if ("bd".equals(bigCoverData.from)) {
                    pointId = "100700102006.3.1";
                }
                DotExt dotExt = DotExt.obtain().set_pos(pos).set_room_id
                        (bigCoverData.getRoomId()).set_cate_id(bigCoverData.cate2Id);
                DYPointManager.getInstance().track(pointId, dotExt);
            }
            break;
            case "3":
                DYPointManager.getInstance().track("100700102007.3.1", DotExt.obtain().set_pos(pos));
                break;
            case "4": {
                HomeSmallCoverData smallCoverData = (HomeSmallCoverData) data.data;
                if ("op".equals(smallCoverData.from)) {
                    pointId = "100700102008.3.1";
                } else if ("bd".equals(smallCoverData.from)) {
                    pointId = "100700102009.3.1";
                }
                DotExt dotExt = DotExt.obtain().set_pos(pos).set_room_id
                        (smallCoverData.getRoomId()).set_cate_id(smallCoverData.cate2Id);
                DYPointManager.getInstance().track(pointId, dotExt);
            }
            break;
            case "8":
                DYPointManager.getInstance().track("10070010200A.3.1", DotExt.obtain().set_pos(pos));
                break;
            case "7":
                DYPointManager.getInstance().track("10070010200B.3.1", DotExt.obtain().set_pos(pos));
                break;
            case "9": {
                HomeSecondCateData secondCateData = (HomeSecondCateData) data.data;
                if (secondCateData.rec != null) {
                    for (int i = 0; i < secondCateData.rec.size(); i++) {
                        LiveRecRoom room = secondCateData.rec.get(i);
                        if (room.localIsDoted) continue;
                        room.localIsDoted = true;
                        DotExt dotExt = DotExt.obtain().set_room_id(room.roomId).set_cate_id(room.cid2).set_pos(pos);
                        DYPointManager.getInstance().track("10070010200C.3.1", dotExt);
                    }
                }
            }
            break;
            case "6":
                DYPointManager.getInstance().track("10070010200D.3.1", DotExt.obtain().set_pos(pos));
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change rereads the category ids and forces a silent first-page reload; if a load
        // is already running, loadData drops this one.
        customHomeInfo = CustomHomeInfoManager.getInstance().getCate2Ids(true);
        loadData(true, false);
    }

    /****************************************************************************************
     *                                     BUS
     ****************************************************************************************/

    public void onEventMainThread(FollowEvent event) {
        refreshFollowState(event.roomId, false);
    }

    public void onEventMainThread(LoginSuccessMsgEvent event) {
        refreshFollowState("", true);
    }

    public void onEventMainThread(LogoutMsgEvent event) {
        refreshFollowState("", true);
    }

    /**
     * A room id match or the all flag selects which cover items re-query their follow state. A
     * follow event refreshes only the matching room, while login and logout pass all to refresh
     * every cover, since the account has changed.
     */
    private void refreshFollowState(String roomId, boolean all) {
        ILiveRecView view = getView();
        if (view == null) return;

        List<MulLiveItem> list = view.getData();
        if (list == null || list.isEmpty())
            return;
        for (int i = 0; i < list.size(); i++) {
            MulLiveItem item = list.get(i);
            if ("1".equals(String.valueOf(item.itemType))) {
                HomeBigCoverData coverData = (HomeBigCoverData) item.data;
                if (TextUtils.equals(coverData.rid, roomId) || all) {
                    loadFollowState(coverData, item);
                }
            } else if ("4".equals(String.valueOf(item.itemType))) {
                HomeSmallCoverData coverData = (HomeSmallCoverData) item.data;
                if (TextUtils.equals(coverData.rid, roomId) || all) {
                    loadFollowState(coverData, item);
                }
            }
        }
    }
}
