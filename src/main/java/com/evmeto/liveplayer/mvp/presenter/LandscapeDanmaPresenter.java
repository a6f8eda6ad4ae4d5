/*
 * Feeds live chat messages into the landscape danmaku view as right-to-left scrolling items, and
 * forwards playback settings to that view through getView(). On first use, onDanmakuStart inflates
 * the view from a ViewStub, links the two sides with attachView, prepares the view and registers
 * for messages. onDanmakuShown releases the view and unregisters. onConfigurationChanged chooses
 * between the two by orientation, so messages are taken only while the screen is landscape.
 * Chatmsg payloads reach onChatMessage on the main thread, where they are filtered, cleaned and
 * built into a BaseDanmaku for the view.
 */
package com.evmeto.liveplayer.mvp.presenter;

import app.beldafen.RoomInfoHolder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewStub;

import eventbus.ContextStore;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.liveplayer.danmu.bean.ChatMsgBean;
import com.evmeto.module.base.model.UserInfo;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import app.util.ResourceUtils;
import app.util.StringUtils;

import pelsatia.PelsaTiaDispatcher;

import app.logger.AppLog;

import app.room.BasePresenter;

import danmu.report.DanmuReportController;
import danmu.report.DanmuReportUtils;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmuInfoBean;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

import app.danmu.DanmuConverter;

import live.report.LandscapeControlPresenter;

import liveplayer.contract.DanmakuContract;

/**
 * 横屏弹幕栈模块
 */
@InjectPelsaTiaClient()
public class LandscapeDanmaPresenter extends BasePresenter<DanmakuContract.DanmakuPresenter> implements DanmakuContract.DanmakuView2 {
    /**
     * Resolved once from the theme in the constructor and applied to every danmaku built in
     * onChatMessage.
     */
    public int textColor;
    /**
     * Cast from the constructor's Context, so the presenter must be created with an Activity; any
     * other Context makes the cast throw ClassCastException.
     */
    public Activity activity;
    /**
     * Created lazily on the first addDanmaku call and reused after that.
     */
    public DanmuReportController danmaHelper;// 弹幕举报交互类

    public LandscapeDanmaPresenter(Context context) {
        super(context);
        textColor = ResourceUtils.getThemeColor(R.color.white);
        activity=(Activity)context;
    }

    /**
     * Copies the ids, the nickname and the pg and rg fields from the chat message onto the info
     * bean attached to each danmaku.
     */
    private DanmuInfoBean convertToDanmuInfo(ChatMsgBean chatMsgBean) {
        DanmuInfoBean danmuInfo = new DanmuInfoBean();
        danmuInfo.danmuId = chatMsgBean.cid;
        danmuInfo.sendUserId = chatMsgBean.uid;
        danmuInfo.sendUserNickname = chatMsgBean.nickName;
        danmuInfo.pg = chatMsgBean.pg;
        danmuInfo.rg = chatMsgBean.rg;
        return danmuInfo;
    }

    @Override
    public void onDanmakuShown() {
        DanmakuContract.DanmakuPresenter danmakuPresenter = getView();

        if (danmakuPresenter != null) {
            danmakuPresenter.release();
        }

        // Unregistering stops chatmsg delivery, so no danmaku is built while the view is released.
        PelsaTiaDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onDanmakuStart() {
        // 检查是否需要创建弹幕控制器

        DanmakuContract.DanmakuPresenter danmakuPresenter = getView();

        // A null view means the stub has not been inflated yet. The inflated root must implement
        // DanmakuPresenter or the cast throws, and both attachView calls link the presenters to
        // each other before prepare runs.
        if (danmakuPresenter == null) {
            ViewStub playerDanmaViewStub = (ViewStub) activity.findViewById(R.id.vs_player_danma);
            danmakuPresenter = (DanmakuContract.DanmakuPresenter) playerDanmaViewStub.inflate();
            danmakuPresenter.attachView(this);
            this.attachView(danmakuPresenter);
            danmakuPresenter.prepare();
        } else {
            danmakuPresenter.prepare();
        }

        PelsaTiaDispatcher.getInstance().register(this);
    }

    @Override
    public void setDanmakuAlpha(int alpha) {
        DanmakuContract.DanmakuPresenter danmakuPresenter = getView();

        // A setting that arrives before the view exists is dropped, not queued; the speed, size
        // and visibility setters use the same null check.
        if (danmakuPresenter != null) {
            danmakuPresenter.setAlpha(alpha);
        }
    }

    @Override
    public void setDanmakuVisible(boolean visible) {
        DanmakuContract.DanmakuPresenter danmakuPresenter = getView();

        if (danmakuPresenter != null) {
            danmakuPresenter.setDanmakuEnabled(visible);
        }
    }

    @Override
    public void setDanmakuSpeed(int speed) {
        DanmakuContract.DanmakuPresenter danmakuPresenter = getView();

        if (danmakuPresenter != null) {
            danmakuPresenter.setSpeed(speed);
        }
    }

    @Override
    public void setDanmakuSize(int size) {
        DanmakuContract.DanmakuPresenter danmakuPresenter = getView();

        if (danmakuPresenter != null) {
            danmakuPresenter.setMaxLines(size);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotating to landscape starts the view and registers for messages; any other orientation,
        // portrait included, releases the view and unregisters.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (isLandscape) {
            onDanmakuStart();
        } else {
            onDanmakuShown();
        }
    }

    @InjectPelsaTiaSolver(value = "chatmsg")
    public void onChatMessage(ChatMsgBean chatMsgBean) {
        // The method returns early at each guard: no attached view, a message flagged by
        // needFilter, empty content, or a missing factory or danmaku.
        if (!isViewAttached()) {
            return;
        }

        DanmakuContract.DanmakuPresenter danmakuPresenter = getView();

        if (danmakuPresenter == null) {
            return;
        }

        if (chatMsgBean.needFilter()) {
            AppLog.logInfoWithTag("danmuFilter", "filter danmu");
            return;
        }

        // The nickname stays empty when the user provider or its user info is missing, so in that
        // case only a message whose nickName is also an empty string counts as the user's own.
        String nickName = "";
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider != null) {
            UserInfo userInfo = userProvider.getUserInfo();
            if (userInfo != null) {
                nickName = userInfo.nickname;
            }
        }

        boolean isMySelf = TextUtils.equals(nickName, chatMsgBean.nickName);

        String content = chatMsgBean.Content;

        if (TextUtils.isEmpty(content)) {
            return;
        }

        // 过滤房间号
        if (content.contains("[room=")) {
            content = StringUtils.removeBracketSegment(content, "\\[room=\\]");
        }

        DanmakuFactory danmakuFactory = danmakuPresenter.getDanmakuContext().mDanmakuFactory;

        if (danmakuFactory == null) {
            return;
        }

        BaseDanmaku baseDanmaku = danmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);

        if (baseDanmaku == null) {
            return;
        }

        // Removes emoticon tokens after the room filter; for example "hi[emot:smile]!" becomes
        // "hi!". The empty check runs before this step, so content made only of emoticons is still
        // sent as an empty danmaku.
        content = content.replaceAll("\\[emot:\\w+\\]", "");

        baseDanmaku.text = content;
        baseDanmaku.textShadowColor = Color.BLACK;
        baseDanmaku.textColor = textColor;
        baseDanmaku.isLive = true;

        // 是自己的弹幕
        if(isMySelf){
            // This border color marks the viewer's own messages; no border color is set here for
            // anyone else's.
            baseDanmaku.borderColor = Color.argb(255, 152, 245 ,255);
        }

        baseDanmaku.danmuInfoBean = convertToDanmuInfo(chatMsgBean);
        danmakuPresenter.sendDanmaku(baseDanmaku);
    }

    /**
     * Builds report info from the current room id, which is empty when unknown, and from the
     * danmaku's user info, then hands it to the report controller. After that it refreshes the
     * landscape controls if that presenter is stored for this activity.
     */
    @Override
    public void addDanmaku(BaseDanmaku baseDanmaku) {
        if(danmaHelper==null){
            danmaHelper = new DanmuReportController(activity);
        }
        String rid = ContextStore.getInstance(activity, RoomInfoHolder.class).getRoomIdOrEmpty();
        danmaHelper.report(DanmuReportUtils.createReportInfo(rid, DanmuConverter.toUserInfo(baseDanmaku)));
        LandscapeControlPresenter controlPresenter = ContextStore.getInstance(activity, LandscapeControlPresenter.class);
        if(controlPresenter!=null){
            controlPresenter.refreshControls(true);
        }
    }

    @Override
    public void onDanmakuHidden() {

    }

}
