/*
 * Turns room chat events into danmu entries on the attached danmu view: chat messages, failed send
 * receipts, user and anchor level changes, and a one-time welcome line. Each handler returns early
 * when no view is attached, asks DanmuMessageFactory for a span using the subclass's getRoomType,
 * and adds it only when the factory returns non-null. Room data comes from the RoomInfoHolder in
 * ContextStore, keyed by the activity; handlers that need the anchor nickname do nothing until
 * that info exists. onRetry clears welcomeSent and empties the danmu view so the next refresh
 * greets again.
 */
package app.room;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.liveplayer.danmu.bean.ChatMsgBean;
import com.evmeto.liveplayer.danmu.bean.ChatResBean;
import com.evmeto.liveplayer.danmu.bean.DgbcBean;
import com.evmeto.liveplayer.danmu.bean.UpbcBean;
import com.evmeto.liveplayer.danmu.bean.UpgradeBean;
import com.evmeto.liveplayer.danmu.bean.UserInfoBean;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.WelcomeMsgBean;
import com.evmeto.module.liveplayer.util.constant.LiveType;

import app.context.AppConfig;
import app.danmu.DanmuConverter;
import app.live.view.DanmuContract;
import app.liveview.DanmuSpanBuilder;
import app.logger.AppLog;
import app.beldafen.RoomInfoHolder;
import pelsatia.PelsaTiaDispatcher;
import danmu.report.DanmuReportController;
import danmu.report.DanmuReportUtils;
import danmu2.DanmuMessageFactory;
import eventbus.ContextStore;

/*
* 弹幕消息展示
* */
public abstract class ChatPresenter extends BasePresenter<DanmuContract.DanmuView>
        implements DanmuContract.UserInfoListener {

    public boolean welcomeSent; //是否已发送欢迎信息
    /**
     * Created on the first onUserInfo call and reused for every later report.
     */
    public DanmuReportController reportController;

    public ChatPresenter(Context context) {
        super(context);
        PelsaTiaDispatcher.getInstance().register(this);
    }

    @Override
    public void onHide() {
        super.onHide();
        PelsaTiaDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // Without room info the method returns with welcomeSent still false, so a later refresh
        // tries again.
        if (!isViewAttached())
            return;
        //尚未发送欢迎弹幕时发送
        if (!welcomeSent) {
            RoomInfoBean info = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
            if (info == null) {
                return;
            }
            String chat;
            // An empty configured template falls back to the bundled string resource; a non-empty
            // one is used as a format pattern with the nickname as its single argument.
            if (TextUtils.isEmpty(WelcomeMsgBean.CONFIG.welcomeChatMsg)) {
                chat = DYBaseApplication.getInstance().getString(
                        R.string.lp_cm_welcome_share, info.nickname);
                if (AppConfig.debug) {
                    AppLog.logInfoWithTag("进房欢迎信息", "默认串:" + chat);
                }
            } else {
                try {
                    chat = String.format(WelcomeMsgBean.CONFIG.welcomeChatMsg, info.nickname);
                    if (AppConfig.debug) {
                        AppLog.logInfoWithTag("进房欢迎信息", "配置串:" + chat);
                    }
                } catch (Exception e) {
                    chat = DYBaseApplication.getInstance().getString(R.string.lp_cm_welcome_share, info.nickname);
                }
            }
            // welcomeSent is set only after the message is added, so an exception in the factory
            // leaves the welcome pending.
            getView().addMessage(DanmuMessageFactory.createPlainMessage(getActivity(), getRoomType(), chat));
            welcomeSent = true;
        }
    }

    public abstract LiveType getRoomType();


    /**
     * Success receipts produce no entry; of the rest, only receipts that
     * DanmuConverter.isIgnorable accepts are converted and shown.
     */
    public void onChatRes(ChatResBean chatRes) {
        if (!isViewAttached())
            return;
        //成功回执不添加弹幕
        if (DanmuConverter.isSuccess(chatRes)) {
            return;
        }
        if (!DanmuConverter.isIgnorable(chatRes)) {
            return;
        }
        DanmuSpanBuilder danmuSpan = DanmuMessageFactory.createDanmuMessage(
                getActivity(), getRoomType(), DanmuConverter.fromChatRes(chatRes));

        if (danmuSpan != null) {
            getView().addMessage(danmuSpan);
        }

    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Cleared so the next onRefresh shows the welcome line again for the reloaded room.
        welcomeSent = false;
        if (isViewAttached()) {
            getView().clearDanmu();
        }
    }

    public void onChatMsg(ChatMsgBean bean) {
        if (!isViewAttached())
            return;
        DanmuSpanBuilder danmuSpan = DanmuMessageFactory.createDanmuMessage(
                getActivity(), getRoomType(), DanmuConverter.fromChatMsg(bean));
        if (danmuSpan != null) {
            getView().addMessage(danmuSpan);
        }
    }

    public void onUpgrade(UpgradeBean bean) {
        if (!isViewAttached())
            return;
        DanmuSpanBuilder upgradeMsg = DanmuMessageFactory.createUpgradeMessage(getActivity(),
                getRoomType(), bean);
        if (upgradeMsg != null) {
            getView().addMessage(upgradeMsg);
        }
    }

    public void onUpbc(UpbcBean upbc) {
        if (!isViewAttached())
            return;
        // The anchor nickname from the stored room info is passed to the factory; without room
        // info the broadcast is dropped.
        RoomInfoBean info = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        if (info == null)
            return;
        DanmuSpanBuilder upgradeMsg = DanmuMessageFactory.createAnchorUpgradeMessage(
                getActivity(), getRoomType(), upbc, info.nickname);
        if (upgradeMsg != null) {
            getView().addMessage(upgradeMsg);
        }
    }

    public void onDgbc(DgbcBean dgbc) {
        if (!isViewAttached())
            return;
        // Same rule as onUpbc: the keep-level-failed line needs the anchor nickname, so it is
        // skipped until room info is stored.
        RoomInfoBean info = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        if (info == null)
            return;
        DanmuSpanBuilder keepLevelFailed = DanmuMessageFactory.createKeepLevelFailedMessage(
                getActivity(), getRoomType(), dgbc, info.nickname);
        if (keepLevelFailed != null) {
            getView().addMessage(keepLevelFailed);
        }
    }

    @Override
    public void onUserInfo(UserInfoBean info) {
        // Unlike the other handlers, this one does not check isViewAttached before reporting.
        if (reportController == null) {
            reportController = new DanmuReportController(getActivity());
        }
        // The room id from the stored room info is bundled with the user info into a single
        // report.
        String roomId = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomIdOrEmpty();

        reportController.report(DanmuReportUtils.createReportInfo(roomId, info));
    }
}
