/*
 * Presenter for the streamer tab. It fetches the user's avatar status, pages recommended rooms for
 * the current room's cid2, opens the rank page with a click report, formats large counts and
 * applies a font taken from followed_count messages. loadRooms and its async callbacks share
 * loading, endReached and loadedCount, which together form an offset pager that allows one request
 * at a time. Each response callback checks for an attached view before touching it.
 */
package com.evmeto.liveplayer.mvp.presenter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.font.NumberConfusionFontManager;
import net.SimpleSubscriber;
import app.room.BasePresenter;
import app.beldafen.RoomInfoHolder;
import app.util.NumberUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.liveplayer.model.bean.AvatarStatusBean;
import com.evmeto.liveplayer.model.bean.RoomBean2;
import com.evmeto.module.base.provider.IModuleRankProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.FollowedCountBean;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import dot.DotManager;

import eventbus.ContextStore;

import live.api2.LiveApi;

import liveplayer.contract.AvatarContract;

import pelsatia.PelsaTiaDispatcher;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

@InjectPelsaTiaClient
public class StreamerTabPresenter extends BasePresenter<AvatarContract.AvatarPresenter> implements AvatarContract.AvatarView {
    public LiveApi service;
    /**
     * True while a room page request is in flight; loadRooms returns early meanwhile, and both
     * callbacks clear it.
     */
    public boolean loading;
    /**
     * Set when a page comes back empty; only a page-1 call clears it.
     */
    public boolean endReached;
    /**
     * Number of rooms received so far, used as the offset of the next page request.
     */
    public int loadedCount;
    public int selectedTab;
    public NumberConfusionFontManager typefaceLoader;

    public StreamerTabPresenter(Context context) {
        super(context);
        PelsaTiaDispatcher.getInstance().register(this);
        typefaceLoader = new NumberConfusionFontManager();
    }

    private LiveApi getService() {
        if (service == null) {
            service = ServiceFactory.createService(LiveApi.class);
        }
        return service;
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        if (!isViewAttached()) {
            return;
        }
        getView().hideAvatarBadge();
    }

    @Override
    public void onHide() {
        super.onHide();
        PelsaTiaDispatcher.getInstance().unregister(this);
    }

    public void loadAvatarStatus() {
        IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (provider == null) {
            return;
        }
        // On error the view gets null instead of a bean, so one view method handles both outcomes.
        getService().getAvatarStatus(ApiConfig.API_URL, provider.getUid())
                .subscribe(new SimpleSubscriber<AvatarStatusBean>() {
                    @Override
                    public void onError(int code, String msg, Throwable error) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showAvatarStatus(null);

                    }

                    @Override
                    public void onNext(AvatarStatusBean bean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showAvatarStatus(bean);

                    }
                });
    }

    public void reportTabClick() {
        IModuleRankProvider rank = DYRouter.getInstance().navigation(IModuleRankProvider.class);
        if (rank == null) {
            return;
        }
        RoomInfoHolder roomInfoHolder = ContextStore.getInstance(getActivity(), RoomInfoHolder.class);
        RoomInfoBean roomInfo = roomInfoHolder.getRoomInfo();
        // Stays "0" in the click report when room info is missing, and the general rank page then
        // opens instead of the cid1 category.
        String roomId = "0";
        if (roomInfo != null) {
            roomId = roomInfo.roomId;
            rank.openRankCategory(getActivity(), roomInfo.cid1);
        } else {
            rank.openRank(getActivity());
        }
        DotManager.getInstance().trackEvent("100700E02002.1.1", DotExt.obtain().set_room_id(roomId));
    }

    public void loadRooms(final int page) {
        if (loading) {
            return;
        }
        RoomInfoHolder roomInfoHolder = ContextStore.getInstance(getActivity(), RoomInfoHolder.class);
        RoomInfoBean roomInfo = roomInfoHolder.getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        // Page 1 restarts paging before the endReached check, so a refresh works even after the
        // end was reached. Example: after two pages of 20, loadedCount is 40 and the next call
        // asks for 20 rooms from offset 40.
        if (page == 1) {
            endReached = false;
            loadedCount = 0;
            getView().loadAvatar();
        }
        if (endReached) {
            return;
        }
        // Set before subscribing, so a second call made before the response arrives returns at the
        // first check.
        loading = true;
        getService().getRecommendRoomList(ApiConfig.API_URL, roomInfo.cid2, loadedCount, 20)
                .subscribe(new SimpleSubscriber<List<RoomBean2>>() {
                    @Override
                    public void onError(int code, String msg, Throwable error) {
                        // Cleared before the attachment check, so a detached view cannot leave
                        // loading stuck at true and block later pages.
                        loading = false;
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onAvatarLoaded();
                        // With rooms already shown the view gets onAvatarClicked; with none, the
                        // list is cleared.
                        if (loadedCount != 0) {
                            getView().onAvatarClicked();
                        } else {
                            getView().clearAvatar();
                        }
                    }

                    @Override
                    public void onNext(List<RoomBean2> roomList) {
                        loading = false;
                        if (!isViewAttached()) {
                            return;
                        }
                        // An empty page ends paging; otherwise the offset grows by the page size.
                        // The view still receives the list and its page number, even when the list
                        // is empty.
                        if (roomList.size() <= 0) {
                            endReached = true;
                        } else {
                            loadedCount += roomList.size();
                        }
                        getView().onAvatarLoaded();
                        getView().showAvatarList(roomList, page);

                    }
                });
    }

    public void selectTab(int position) {
        if (!isViewAttached()) {
            return;
        }
        getView().setAvatarSize(position);
        // Stored only after the view took the size, so a detached view leaves selectedTab
        // unchanged.
        selectedTab = position;
    }

    public String formatCount(Context context, int count) {
        // "#.0" with RoundingMode.DOWN truncates to one decimal, with the separator following the
        // default locale. For example, 123456 gives "12.3" in the ten_thousand string and
        // 150000000 gives "1.5" in the hundred_million string; 9999 and negative counts print as
        // plain integers.
        DecimalFormat df = new DecimalFormat("#.0");
        df.setRoundingMode(RoundingMode.DOWN);
        if (count >= 100000000) {
            return context.getString(R.string.hundred_million, df.format(count / 100000000.0));
        } else if (count >= 10000) {
            return context.getString(R.string.ten_thousand, df.format(count / 10000.0));
        } else {
            return String.valueOf(count);
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        if (!isViewAttached()) {
            return;
        }
        getView().showAvatarBadge();
    }

    @Override
    public void showMessage(int msgId, String msg) {
        super.showMessage(msgId, msg);
        if (!isViewAttached()) {
            return;
        }
        getView().clearAvatar();
    }

    @Override
    public void attachView(AvatarContract.AvatarPresenter view) {
        super.attachView(view);
    }

    @Override
    public void onResult(Object result) {
        super.onResult(result);
    }

    /**
     * 关注数|字体混淆
     */
    @InjectPelsaTiaSolver("followed_count")
    public void onFollowedCount(FollowedCountBean bean) {
        // ci is used as the font URL and cfdc as the size string.
        applyFontStyle(bean.ci, bean.cfdc);
    }

    public void applyFontStyle(String url, String avatarSize) {
        boolean hasFont = !TextUtils.isEmpty(url);
        final int fontSize = NumberUtils.parseIntOrZero(avatarSize);
        // With a URL, the font loads asynchronously: success applies the typeface and size,
        // failure sets the size to -1, and both skip a detached view. Without a URL, the parsed
        // size goes to selectTab, which also stores it in selectedTab.
        if (hasFont) {
            typefaceLoader.loadTypeface(url, new NumberConfusionFontManager.FontLoadCallback() {
                @Override
                public void onLoaded(Typeface typeface) {
                    if (isViewAttached()) {
                        getView().applyAvatarFont(typeface, fontSize);
                    }
                }

                @Override
                public void onFailed() {
                    if (isViewAttached()) {
                        getView().setAvatarSize(-1);
                    }
                }
            });
        } else {
            selectTab(fontSize);
        }
    }
}
