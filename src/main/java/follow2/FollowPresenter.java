/*
 * Loads, pages and cancels followed rooms for a FollowView, choosing between two data paths with
 * the loggedIn flag fixed in the constructor. When loggedIn is set, the remind list and bulk
 * cancel go to the remote FollowApi. Otherwise the followed room ids are read from the local
 * FollowRepository, their details are fetched by id, and cancels delete the local records. The
 * offset field carries paging state: refresh resets it to 0 and each successful page adds its
 * size. editMode pauses paging and decides whether a tap opens a room or shows the item menu, and
 * every successful cancel ends by resetting the cancel button.
 */
package follow2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import follow.api.FollowApi;
import com.evmeto.follow.R;
import com.evmeto.follow.model.FollowBean;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import app.config.ApiConfig;
import app.config.ServiceFactory;
import follow.dao.Follow;
import follow.dao.FollowRepository;
import app.util.ToastUtils;

import mvp.RxPresenter;
import net.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 关注模块 presenter，登录与未登录分别走两条数据加载流程。
 */

public class FollowPresenter extends RxPresenter<FollowView> {

    //描述管理模式
    public boolean editMode;
    //分页加载的偏移量
    public int offset;
    /**
     * Providers come from the router and may be null; each use below checks for null before
     * calling.
     */
    public IModuleUserProvider userProvider;
    public IModuleLiveProvider liveProvider;
    public IModuleWebProvider webProvider;
    public boolean loggedIn;

    public FollowPresenter() {
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);

        // loggedIn is set only here, from isVip, and it picks the remote or the local path for
        // both loading and cancelling.
        if (userProvider != null && userProvider.isVip()) {
            loggedIn = true;
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    private String getUserId() {
        // Falls back to an empty uid when no user provider is available.
        return userProvider == null ? "" : userProvider.getUid();
    }

    public void loadNextPage() {
        // No page is requested in edit mode, so the list stays fixed while items are being
        // selected.
        if (!editMode) {
            // Requests 20 rows starting at the running offset, as a load-more and without a
            // loading indicator.
            loadFollowList(offset, 20, false, true);
        }
    }

    private void loadFollowList(
            final int offset,
            final int limit,
            boolean needLoading,
            final boolean isLoadMore) {
        FollowView fl = getView();
        // Nothing is loaded when no view is attached.
        if (fl == null) return;

        if (needLoading) {
            fl.showLoading();
        }

        // One subscriber serves both data paths, so the remote list and the local-then-remote
        // lookup report their results the same way.
        final SimpleSubscriber<List<FollowBean>> subscriber = new SimpleSubscriber<List<FollowBean>>() {
            @Override
            public void onError(int code, String error, Throwable e) {
                fl.stopRefreshing();
                // A failed load-more only marks the footer and keeps the rows already shown; a
                // failed first page shows the error state.
                if (isLoadMore) {
                    fl.setLoadState(false, false);
                } else {
                    fl.showLoadError();
                }
            }

            @Override
            public void onNext(List<FollowBean> followBeen) {
                fl.stopRefreshing();
                // Updates the field, not the parameter of the same name. After refresh loads 20
                // rows the field becomes 20, and the next loadNextPage asks for offset 20.
                FollowPresenter.this.offset += followBeen == null ? 0 : followBeen.size();
                fl.setRefreshEnabled(true);
                if (isLoadMore) {
                    // An empty load-more page calls setLoadState(true, true) to mark the end; an
                    // empty first page shows the empty state and setItems is not called.
                    if (followBeen == null || followBeen.size() == 0) {
                        fl.setLoadState(true, true);
                    } else {
                        fl.setLoadState(false, true);
                        fl.appendItems(followBeen);
                    }
                } else {
                    if (followBeen == null || followBeen.size() == 0) {
                        fl.showEmpty();
                    } else {
                        fl.setItems(followBeen);
                    }
                }
            }
        };
        // The remote list is requested by uid, offset and limit, all passed as strings.
        if (loggedIn) {
            ServiceFactory.createService(FollowApi.class)
                    .getRemindList(ApiConfig.CAPI_API_URL,
                            getUserId(),
                            String.valueOf(offset),
                            String.valueOf(limit))
                    .subscribe(subscriber);
        } else {
            // 未登陆的情况下根据关注的房间 Id，获取最新的数据
            FollowRepository.getFollowPage(offset, limit)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Follow>>() {
                        @Override
                        public void call(List<Follow> follows) {
                            // With no local follows there is nothing to look up, so an empty list
                            // goes straight to onNext, which shows the empty state or ends paging.
                            if (follows == null || follows.size() == 0) {
                                subscriber.onNext(new ArrayList<FollowBean>());
                                return;
                            }

                            // The room ids of this local page are joined into one request for
                            // their current details.
                            ServiceFactory.createService(FollowApi.class)
                                    .listFollowManageByRid(joinSelectedIds(follows),
                                            ApiConfig.API_URL)
                                    .subscribe(subscriber);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failure reading the local page is passed to the shared
                            // subscriber's onError.
                            subscriber.onError(throwable);
                        }
                    });
        }

        addSubscriber(subscriber);
    }

    private String joinSelectedIds(List<Follow> follows) {
        StringBuilder sb = new StringBuilder();
        for (Follow follow : follows) {
            sb.append(follow.roomId).append(",");
        }

        // Drops the final comma: room ids 12 and 34 give "12,34", and an empty list gives "".
        return sb.length() > 0 ? sb.deleteCharAt(sb.length() - 1).toString() : sb.toString();
    }

    public void refresh(final boolean needLoading) {
        // The offset resets before the load, so the first page starts at 0 and replaces the list.
        // Pull-to-refresh stays disabled until onNext turns it back on.
        offset = 0;
        FollowView fl = getView();
        if (fl != null) {
            fl.setRefreshEnabled(false);
        }
        loadFollowList(offset, 20, needLoading, false);
    }

    public void cancelSelectedFollows(Context context) {
        if (isViewAttached()) {
            FollowView view = getView();
            // getSelectedIds returns an int, which is used here as the count for the cancel
            // button's text and color; the selection is cleared afterwards.
            cancelFollowAt(context, view.getSelectedIds());
            //取消关注以后
            view.clearSelection();
        }
    }

    //根据房间类型进入对应的直播间
    public void openFollowItem(Activity context, FollowBean followBean) {
        // When offline, a tap shows a toast and opens nothing.
        if (!DYNetUtils.isConnected()) {
            ToastUtils.showShortResToast(R.string.module_base_error_net_disconnected);
            return;
        }

        String sPublicWeb = followBean.jumpUrl;
        String isVertical = followBean.isVertical;

        // Order of checks: a non-empty jumpUrl opens a web page. Otherwise roomType "1" opens a
        // record, and roomType "0" opens either a vertical room with its cover source or a
        // horizontal room by category. Any other roomType does nothing.
        if (!TextUtils.isEmpty(sPublicWeb)) {
            // 跳转到 H5 房间
            if (webProvider != null) {
                webProvider.openWeb(context,
                        sPublicWeb,
                        followBean.roomName);
            }
        } else if ("1".equals(followBean.roomType)) {
            if (liveProvider != null) {
                liveProvider.openLiveRecord(context, followBean.roomId);
            }
        } else if (TextUtils.equals(followBean.roomType, "0")) {
            if ("1".equals(isVertical)) {
                if (liveProvider != null) {
                    // 竖版直播
                    liveProvider.enterLiveRoomWithSource(context, followBean.roomId, followBean.roomSrc);
                }
            } else {
                // 横版直播
                if (liveProvider != null) {
                    liveProvider.openLiveCategory(context, followBean.roomId);
                }
            }
        }
    }

    //取消关注给定的房间，登录时走接口，未登录时删除本地记录
    public void cancelFollows(final Context context, final String ownerUids,
                              final String cancelIds) {
        // Without a view nothing happens, and no loading dialog is shown.
        if (!isViewAttached()) {
            return;
        }

        final FollowView view = getView();
        view.showCancelLoading();
        // Both paths call cancelFollowRooms only after success, so the view and the push tags
        // change only for cancels that went through.
        if (loggedIn) {
            final SimpleSubscriber<String> subscriber = new SimpleSubscriber<String>() {
                @Override
                public void onError(int code, String error, Throwable e) {
                    // On a remote failure the error text is toasted and cancelFollowRooms is not
                    // called.
                    view.hideLoading();
                    ToastUtils.showShortToast(error);
                }

                @Override
                public void onNext(String s) {
                    view.hideLoading();
                    cancelFollowRooms(context, ownerUids, cancelIds);
                }
            };

            ServiceFactory.createService(FollowApi.class)
                    .cancelFollowMany(ApiConfig.API_URL, getUserId(), cancelIds)
                    .subscribe(subscriber);

            addSubscriber(subscriber);
        } else {
            Observable.just(cancelIds)
                    .map(new Func1<String, List<Follow>>() {
                        @Override
                        public List<Follow> call(String cancelRoomIds) {
                            // String.split drops trailing empty strings, so "12,34," from the
                            // adapter yields two ids, not three.
                            String[] split = cancelRoomIds.split(",");
                            List<Follow> follows = new ArrayList<>();
                            for (String aSplit : split) {
                                //将取消关注的 ID 转换为 Follow
                                follows.add(new Follow(aSplit, true));
                            }
                            return follows;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<List<Follow>>() {
                        @Override
                        public void call(List<Follow> follows) {
                            FollowRepository.unfollowAll(follows)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Integer>() {
                                        @Override
                                        public void call(Integer integer) {
                                            view.hideLoading();
                                            cancelFollowRooms(context, ownerUids, cancelIds);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // A failed local delete only hides the loading dialog.
                                            view.hideLoading();
                                        }
                                    });
                        }
                    });
        }
    }

    //取消关注成功后的处理
    private void cancelFollowRooms(Context context, String ownerUids,
                                   String cancelIds) {
        if (!isViewAttached()) {
            return;
        }
        final FollowView view = getView();
        // Tells the view which room ids were cancelled, then stops push for them and resets the
        // button to its zero-selection state.
        view.setRoomIds(cancelIds);

        //取消接收取消关注的房间推送
        IModulePushProvider provider = DYRouter.getInstance().navigation(IModulePushProvider.class);
        if (provider != null) {
            provider.removePushTag(cancelIds);
        }
        //取消后取消数改变重置色
        updateCancelButton(context, view, 0);
    }

    //取消关注按钮状态的改变
    public void cancelFollowAt(Context context, int count) {
        if (isViewAttached()) {
            final FollowView view = getView();
            updateCancelButton(context, view, count);
        }
    }

    /**
     * A count above 0 gives blue text with the count formatted in, so 3 fills the format string
     * with "3". A count of 0 or less gives grey text and the plain label.
     */
    private void updateCancelButton(Context context, FollowView view, int count) {
        //取消关注的变色
        int color =
                count > 0
                        ? context.getResources().getColor(R.color.lib_text_color_blue)
                        : context.getResources()
                        .getColor(R.color.lib_text_color_grey);
        view.setCancelColor(color);

        //取消关注的文字
        String cancelText =
                count > 0
                        ? String.format(
                        context.getResources()
                                .getString(
                                        R.string.module_follow_cancel_some_follow),
                        String.valueOf(count))
                        : context.getResources()
                        .getString(R.string.module_follow_cancel_follow);

        view.setCancelText(cancelText);
    }

    public void cancelFollowItem(Context context, int position) {
        if (isViewAttached()) {
            final FollowView view = getView();
            // A missing item shows a data-error toast instead of the dialog.
            FollowBean curItem = view.getFollowItem(position);
            if (curItem == null) {
                view.showToast(R.string.module_follow_mod_error_data);
                return;
            }
            //显示取消关注确认框
            view.showCancelDialog(curItem.roomId,
                    curItem.ownerUid,
                    context
                            .getResources()
                            .getString(R.string.module_follow_mod_is_cancel_follow));
        }
    }

    public void confirmCancelSelected(Context context) {
        if (!isViewAttached()) {
            return;
        }

        final FollowView view = getView();
        int count = view.getSelectedCount();
        // With nothing selected, a toast asks for a selection and no dialog appears.
        if (count > 0) {
            String roomIds = view.getSelectedRoomIds();
            String ownerUids = view.getSelectedOwnerUids();
            String text =
                    context.getResources()
                            .getString(R.string.module_follow_confirm_cancel_follows);
            view.showCancelDialog(roomIds,
                    ownerUids,
                    String.format(text, String.valueOf(count)));
        } else {
            ToastUtils.showShortResToast(R.string.module_follow_please_select_author);
        }
    }

    public void onItemClick(Context context, View view, int position) {
        if (!isViewAttached()) return;
        FollowView fl = getView();
        boolean isConnectNet = DYNetUtils.isConnected();
        if (!isConnectNet) {
            fl.showToast(R.string.module_base_error_subtitle_net_unavailable);
            return;
        }

        FollowBean item = fl.getFollowItem(position);
        if (item == null) {
            fl.showToast(R.string.module_follow_mod_error_data);
            return;
        }

        // In edit mode a tap opens the item menu; otherwise the room opens, but only when the
        // context is an Activity.
        if (editMode) {
            //单选选择取消
            fl.showItemMenu(position, view);
        } else if ((context instanceof Activity)) {
            //跳转到直播间
            openFollowItem((Activity) context, item);
        }
    }

    public void toggleEditMode(Context context) {
        if (!isViewAttached()) return;

        final FollowView v = getView();

        // Entering edit mode needs at least one followed item; leaving it is always allowed.
        if (v.getFollowCount() == 0 && !editMode) {
            v.showToast(R.string.module_follow_mod_no_followed_anchor);
            return;
        }
        // The cancel button is reset both on entry and on exit.
        updateCancelButton(context, v, 0);

        // The assignment flips editMode first, and the new value then picks enterEditMode or
        // exitEditMode.
        if (editMode = !editMode) {
            v.enterEditMode();
        } else {
            v.exitEditMode();
        }
    }

    //拼接选中项的 roomId，以逗号分隔
    public String getRoomIds(List<FollowBean> mItems) {
        // Same trailing-comma format as the adapter: checked rooms 12 and 34 give "12,34,", and
        // none gives "".
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < mItems.size(); i++) {
            FollowBean c = mItems.get(i);
            if (c.isCheck) {
                res.append(c.roomId).append(",");
            }
        }

        return res.toString();
    }

    /**
     * Same trailing-comma format, built from owner uids.
     */
    public String getOwnerUids(List<FollowBean> mItems) {
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < mItems.size(); i++) {
            FollowBean c = mItems.get(i);
            if (c.isCheck) {
                res.append(c.ownerUid).append(",");
            }
        }
        return res.toString();
    }
}
