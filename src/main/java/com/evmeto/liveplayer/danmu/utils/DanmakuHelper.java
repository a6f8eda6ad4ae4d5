/*
 * Gates danmu sending on network, connection, login, account binding, repeated content and a send
 * cooldown, and tracks the limits the server sends back. Once registered by the constructor, the
 * handlers are called on the main thread. initcl sets the length limit and cooldowns, and chatres
 * and chatmessage turn result codes into toasts. muteinfo and ntmet report a mute end and start a
 * countdown to onMuteExpired. cdLeft is shared by sendDanmaku, the handlers and a Timer thread
 * that lowers it each second. release unregisters and stops both timers.
 */
package com.evmeto.liveplayer.danmu.utils;

import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.liveplayer.danmu.bean.ChatResBean;
import com.evmeto.liveplayer.danmu.bean.DanmuSendResponseBean;
import com.evmeto.liveplayer.danmu.bean.DanmukuBean;
import com.evmeto.liveplayer.danmu.bean.MuteInfoBean;
import com.evmeto.liveplayer.danmu.bean.NtmetBean;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import danmu.BaseDanmuClient;
import danmu.ConnectionChecker;

import app.util.ResourceUtils;
import app.util.ToastUtils;
import app.util.NumberUtils;

import pelsatia.PelsaTiaDispatcher;

import java.util.Timer;
import java.util.TimerTask;

import app.logger.AppLog;

import app.danmu.TickCountdown;

import app.config.ServerTime;

/**
 * Decides whether a danmu may be sent and reacts to the server's send, cooldown and mute messages,
 * which are delivered through PelsaTiaDispatcher.
 */
@InjectPelsaTiaClient
public class DanmakuHelper {
    /**
     * Text of the last send the server answered; sendDanmaku refuses an identical message.
     */
    public String lastContent;
    /**
     * Text of the send in flight, copied to lastContent when chatres arrives, whatever its result
     * code.
     */
    public String sendingContent;
    public Timer cdTimer;
    /**
     * Cooldown in seconds applied after each send, set by initcl and again by each chatres.
     */
    public int cdTime;
    /**
     * Seconds until sending is allowed again; 0 means no wait.
     */
    public int cdLeft;
    public int maxLength;
    public BaseDanmuClient danmuClient;
    public TickCountdown muteCountdown;
    public DanmakuListener listener;

    public interface DanmakuListener {
        void onMuteExpired();

        void onLengthLimitChanged(int length);

        void onMuteStateChanged(String endTime, boolean mtypeTwo);

        void onChatDisabled();
    }

    public DanmakuHelper(BaseDanmuClient danmuClient, DanmakuListener danmakuListener) {
        this.danmuClient = danmuClient;
        this.listener = danmakuListener;
        registerPelsaTia();
    }

    private void registerPelsaTia() {
        PelsaTiaDispatcher.getInstance().register(this);
    }

    // Counts the send cooldown down once per second until it reaches zero.
    private void startCdTimer() {
        // The guard keeps a single timer; if one is already running, it simply counts down from
        // the new cdLeft.
        if (this.cdTimer == null) {
            this.cdTimer = new Timer();
            // First tick after one second; e.g. cdLeft 3 reaches 0 on the third tick, and the
            // timer then cancels itself.
            this.cdTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    DanmakuHelper.this.cdLeft = DanmakuHelper.this.cdLeft - 1;
                    // <= 0 also catches a value that was already zero, clamping it to 0 and
                    // stopping the timer.
                    if (DanmakuHelper.this.cdLeft <= 0) {
                        DanmakuHelper.this.cdLeft = 0;
                        DanmakuHelper.this.cdTimer.cancel();
                        DanmakuHelper.this.cdTimer = null;
                    }
                }
            }, 1000, 1000);
        }
    }

    private void cancelMuteCountdown() {
        if (this.muteCountdown != null) {
            this.muteCountdown.cancel();
            this.muteCountdown = null;
        }
    }

    public void cancelCdTimer() {
        if (this.cdTimer != null) {
            this.cdTimer.cancel();
            this.cdTimer = null;
        }
    }

    /**
     * Clears cooldown, mute and repeat state but stays registered, unlike release.
     */
    public void reset() {
        cancelCdTimer();
        cancelMuteCountdown();
        this.cdLeft = 0;
        this.cdTime = 0;
        this.lastContent = null;
    }

    public void release() {
        // Unregisters first, so no further messages reach the handlers.
        PelsaTiaDispatcher.getInstance().unregister(this);
        cancelCdTimer();
        cancelMuteCountdown();
    }

    @InjectPelsaTiaSolver("initcl")
    public void onSendResponse(DanmuSendResponseBean danmuSendResponseBean) {
        // An empty maxl falls back to 20; otherwise NumberUtils.toInt parses it.
        if (TextUtils.isEmpty(danmuSendResponseBean.maxl)) {
            this.maxLength = 20;
        } else {
            this.maxLength = NumberUtils.toInt(danmuSendResponseBean.maxl);
        }
        // fcd is the cooldown left on joining; e.g. fcd 5 blocks sends for about five seconds.
        this.cdLeft = danmuSendResponseBean.getFcd();
        if (this.cdLeft > 0) {
            startCdTimer();
        }
        this.cdTime = danmuSendResponseBean.getCdtime();
    }

    @InjectPelsaTiaSolver("chatres")
    public void onChatResponse(ChatResBean chatResBean) {
        int code = NumberUtils.toInt(chatResBean.resCode);
        AppLog.logDebug("Corvin onChatResponse code :" + code);
        handleResponseCode(code);
        // Every reply, success or error, marks the sent text as last, so sending it again is
        // refused as a repeat.
        this.lastContent = this.sendingContent;
        this.cdTime = NumberUtils.toInt(chatResBean.cd);
        if (this.listener != null) {
            // len goes to the listener rather than to maxLength.
            this.listener.onLengthLimitChanged(NumberUtils.toInt(chatResBean.len));
        }
    }

    @InjectPelsaTiaSolver("chatmessage")
    public void onDanmakuResponse(DanmukuBean danmukuBean) {
        int code = NumberUtils.toInt(danmukuBean.resCode);
        AppLog.logDebug("Corvin onDanmakuResponse code :" + code);
        handleResponseCode(code);
    }

    @InjectPelsaTiaSolver("muteinfo")
    public void onMuteInfo(MuteInfoBean muteInfoBean) {
        if (this.listener != null) {
            long muteEnd = NumberUtils.toLong(muteInfoBean.met);
            this.listener.onMuteStateChanged(DYDateUtils.formatTime(muteEnd), TextUtils.equals(muteInfoBean.mtype, "2"));
            // met and server time share a unit, taken as seconds by the countdown; e.g. 60 left
            // gives (60 + 20) * 1000 = 80000 ms.
            startMuteCountdown(muteEnd - ServerTime.getCurrentServerTime());
        }
    }

    @InjectPelsaTiaSolver("ntmet")
    public void onNtmetInfo(NtmetBean ntmetBean) {
        if (this.listener != null) {
            long muteEnd = NumberUtils.toLong(ntmetBean.met);
            this.listener.onMuteStateChanged(DYDateUtils.formatTime(muteEnd), TextUtils.equals(ntmetBean.mtype, "2"));
            startMuteCountdown(muteEnd - ServerTime.getCurrentServerTime());
            // Differs from onMuteInfo only by this toast.
            ToastUtils.showShortResToast(R.string.lp_cm_speak_forbidden);
        }
    }

    /**
     * Codes not listed do nothing; 290 quotes the local cdLeft, and 391 tells the listener chat is
     * disabled.
     */
    private void handleResponseCode(int code) {
        switch (code) {
            case 2:
                ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_speak_forbidden));
                return;
            case 5:
                ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_speak_forbidden_all));
                return;
            case 289:
                ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_speak_repeat));
                return;
            case 290:
                ToastUtils.showShortToast(DYBaseApplication.getInstance().getString(R.string.lp_cm_speak_cd, new Object[]{Integer.valueOf(this.cdLeft)}));
                return;
            case 391:
                if (this.listener != null) {
                    this.listener.onChatDisabled();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Checks run in order, and the first to fail shows its toast and returns false; only a send
     * that passes every check starts the cooldown and returns true.
     */
    public boolean sendDanmaku(String content) {
        if (!DYNetUtils.hasNetwork()) {
            ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_speak_no_network));
            return false;
        } else if (!ConnectionChecker.isConnected()) {
            ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_speak_disconnect));
            return false;
        } else {
            IModuleUserProvider iModuleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
            if (iModuleUserProvider == null || !iModuleUserProvider.isLogin()) {
                ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_speak_no_login));
                return false;
            } else if (iModuleUserProvider.isAccountBound()) {
                if (TextUtils.equals(this.lastContent, content)) {
                    ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_speak_repeat));
                    return false;
                } else if (this.cdLeft > 0) {
                    ToastUtils.showShortToast(DYBaseApplication.getInstance().getString(R.string.lp_cm_speak_cd, new Object[]{Integer.valueOf(this.cdLeft)}));
                    return false;
                } else {
                    this.danmuClient.sendDanmuMessage(content, 0, 0, 0L);
                    // The cooldown starts locally at send time; e.g. cdTime 10 makes the next send
                    // wait ten seconds, and chatres may change cdTime for later sends.
                    this.cdLeft = this.cdTime;
                    this.sendingContent = content;
                    startCdTimer();
                    return true;
                }
            } else {
                ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_speak_no_bind));
                return false;
            }
        }
    }

    /**
     * Passes the batch straight to the client, skipping the checks in sendDanmaku and leaving
     * cooldown and repeat state unchanged; any exception is only printed.
     */
    public void sendMessages(String[] messages) {
        try {
            if (this.danmuClient != null) {
                this.danmuClient.sendBatch(messages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Notifies the listener once the remaining mute time plus 20 seconds has passed.
    private void startMuteCountdown(long remaining) {
        // Replaces any running countdown, so only the latest mute end fires onMuteExpired.
        if (this.muteCountdown != null) {
            this.muteCountdown.cancel();
            this.muteCountdown = null;
        }
        // Ticks every 100 ms, but onTick does nothing and only onFinish matters; e.g. 30 seconds
        // remaining gives 50000 ms.
        this.muteCountdown = new TickCountdown(((remaining + 20) * 1000), 100);
        this.muteCountdown.startWithListener(new TickCountdown.Listener() {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                if (DanmakuHelper.this.listener != null) {
                    DanmakuHelper.this.listener.onMuteExpired();
                }
            }
        });
    }
}
