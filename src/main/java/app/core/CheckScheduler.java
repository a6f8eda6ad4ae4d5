/*
 * Drives periodic checks from a daily schedule of time slots, using broadcast alarms and messages
 * handled on one Handler thread. requestStart leads to APPLY_CFG, which registers a receiver for
 * the check and clear actions and posts SCHEDULE_NEXT; that picks the slot for the current time of
 * day, takes a reference and arms a clear alarm when checking is allowed, and always arms the next
 * check alarm. Clear broadcasts release a reference, check broadcasts repeat the scheduling, and
 * the reference count decides when the host hears it is active or idle. The config is read from
 * storage once and cached.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import app.protocol.AlarmHelper;
import app.protocol.ReceiverBase;
import app.protocol.ScheduleSlot;
import app.protocol.SchedulerConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 检测调度器。
 * <p>
 * 按时间段配置设定闹钟，通过广播与 Handler 消息驱动检测的开始与结束，
 * 并以引用计数通知宿主进入活跃或空闲状态。
 * </p>
 */
public final class CheckScheduler {

    // ===== 消息类型 =====
    static final class Msg {
        /**
         * Posted by scheduleNext when checking is allowed; the handler increments refCount and
         * calls host.onActive for each one.
         */
        static final int ACQUIRE_REF   = 1;
        static final int RELEASE_REF   = 2;
        static final int SCHEDULE_NEXT = 3;
        /**
         * Posted by requestStart after removing any queued copy, so several calls within 100 ms
         * lead to one.
         */
        static final int APPLY_CFG     = 4;
        static final int CLEANUP       = 5;
        /**
         * Posted 5000 ms after timeoutTask runs and removed by AlarmTask before each re-arm; it
         * releases only while alarmPending is set.
         */
        static final int ALARM_TIMEOUT = 10;
    }

    // ===== 宿主接口 =====
    public interface SchedulerHost {
        RequestClient getSdkConfig();
        void onActive();
        void onIdle();
        /**
         * Called when APPLY_CFG arrives while the receiver is already registered, in place of
         * registering again.
         */
        void onRefresh();
    }

    public AlarmScheduler alarmScheduler;

    // ===== 字段 =====
    public IpCacheStore store;
    public SchedulerHost host;
    /**
     * Once set, loadConfig returns this object without reading storage again.
     */
    public SchedulerConfig cachedConfig;
    public Context context;
    public PowerManager powerManager;
    public AlarmHelper alarmHelper;

    // ===== 引用计数 =====
    public AtomicInteger refCount = new AtomicInteger(0);
    /**
     * ase 闹钟是否已申请引用计数，ALARM_TIMEOUT 到达时据此释放。
     */
    public boolean alarmPending = false;

    // ===== 广播 Action =====
    public String actionClear;
    public String actionCheck;
    // ===== 广播接收器 =====
    public ActionReceiver receiver;
    /**
     * Set only after APPLY_CFG has a receiver and has posted SCHEDULE_NEXT; CLEANUP acts only
     * while it is true and then clears it.
     */
    public boolean receiverRegistered = false;

    // ===== 调度Handler =====
    public Handler handler;

    // ===== ase 超时 =====
    public String actionAse;
    /**
     * Only posts ALARM_TIMEOUT with a 5000 ms delay, so the reference held for the ase alarm is
     * released on the handler's looper.
     */
    public Runnable timeoutTask = new NamedTask() {
        @Override
        public void execute() {
            handler.sendEmptyMessageDelayed(Msg.ALARM_TIMEOUT, 5000L);
        }
    };


    // ============ 构造 ============

    public CheckScheduler(IpCacheStore store, SchedulerHost host) {
        this.store = store;
        // The context comes from AppInfo.appContext, not from a parameter, so it must be set
        // before construction.
        this.context = AppInfo.appContext;
        this.host = host;
        RequestClient sdkConfig = host.getSdkConfig();
        // host.getSdkConfig() must return non-null here, since its config and prefix feed the
        // alarm budget, the action names and the looper.
        this.alarmScheduler = new AlarmScheduler(sdkConfig.config.alarmBudget);
        alarmHelper = new AlarmHelper(alarmScheduler);

        try {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        } catch (Throwable e) {
        }

        String base = sdkConfig.getPrefix();
        // All three actions share the SDK prefix; e.g. prefix "p" gives "p_action.ka.cy",
        // "p_action.ka.cl" and "p_action.ka.ase".
        actionCheck = base + "_action.ka.cy";
        actionClear = base + "_action.ka.cl";
        actionAse = base + "_action.ka.ase";

        // Every message is handled on this SDK-supplied looper, so message-driven refCount
        // changes, receiver registration and scheduling run on that one thread.
        Handler h = new InternalHandler(sdkConfig.getLooper());
        handler = h;
    }

    // ============ 调度内核（基于 Handler 消息总线） ============

    /**
     * 延迟 100ms 发送 APPLY_CFG：注册广播接收器并开始调度，已注册时通知宿主刷新。
     */
    public void requestStart() {
        handler.removeMessages(Msg.APPLY_CFG);
        handler.sendEmptyMessageDelayed(Msg.APPLY_CFG, 100L);
    }

    /**
     * 释放一次引用计数，计数归零时通知宿主进入空闲。
     */
    public void releaseRef() {
        // Counts that drop below zero are clamped back to 0, and onIdle fires each time the count
        // ends at or below zero; e.g. 1 becomes 0 and notifies, and a further release from 0 goes
        // to -1, is reset to 0 and notifies again.
        if (refCount.decrementAndGet() <= 0) {
            refCount.set(0);
            host.onIdle();
        }
    }

    /**
     * 是否允许执行检测。
     * <p>无配置时允许；否则需配置启用或网络类型为 2，
     * 且在不允许熄屏检测时要求屏幕亮起。</p>
     */
    private boolean isCheckAllowed() {
        SchedulerConfig c = loadConfig();
        if (c == null) return true;

        // 1) 配置总开关或网络类型
        boolean result = c.enabled || 2 == ConnectivityUtils.getNetworkType();
        // 2) 无屏检测开关
        if (result && !c.screenOffAllowed && powerManager != null) {
            try {
                // Without a PowerManager, or if isScreenOn throws, result keeps the value from
                // step 1.
                boolean screenOn = powerManager.isScreenOn();
                // 屏幕关闭 → 禁止
                result = screenOn;
            } catch (Throwable ignored) {
            }
        }
        return result;
    }

    // ============ 工作线程（消息驱动调度） ============

    private final class InternalHandler extends Handler {
        InternalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Msg.SCHEDULE_NEXT:
                    // 安排下次检测
                    CheckScheduler.scheduleNext(CheckScheduler.this);
                    break;
                case Msg.CLEANUP:
                    // 取消闹钟、注销广播接收器并释放引用
                    if (receiverRegistered) {
                        // Only the clear and check alarms and queued schedule messages are
                        // cancelled; the ase alarm and ALARM_TIMEOUT are left alone.
                        cancelAlarms();
                        if (receiver != null) {
                            try {
                                context.unregisterReceiver(receiver);
                                // If unregistering throws, receiver keeps its value, and a later
                                // APPLY_CFG skips creating and registering a new one.
                                receiver = null;
                            } catch (Throwable ignored) {
                            }
                        }
                        // Releases one reference whether or not a clear alarm was still pending.
                        releaseRef();
                        receiverRegistered = false;
                    }
                    break;
                case Msg.APPLY_CFG:
                    // 已注册时通知宿主刷新，否则注册广播接收器并安排调度
                    if (receiverRegistered) {
                        host.onRefresh();
                    } else {
                        if (receiver == null) {
                            receiver = new ActionReceiver();
                            IntentFilter filter = new IntentFilter();
                            filter.addAction(actionClear);
                            filter.addAction(actionCheck);
                            try {
                                // Broadcasts must come from a holder of AppInfo.getPermission();
                                // on failure receiver goes back to null, nothing is scheduled and
                                // receiverRegistered stays false, so a later requestStart tries
                                // again.
                                context.registerReceiver(receiver, filter, AppInfo.getPermission(), null);
                            } catch (Throwable e) {
                                receiver = null;
                            }
                        }
                        if (receiver != null) {
                            // Posted before the flag is set, but both run on this thread, so
                            // SCHEDULE_NEXT cannot be handled in between.
                            handler.sendEmptyMessage(Msg.SCHEDULE_NEXT);
                            receiverRegistered = true;
                        }
                    }
                    break;
                case Msg.ACQUIRE_REF:
                    CheckScheduler.acquireRef(CheckScheduler.this);
                    host.onActive();
                    break;
                case Msg.RELEASE_REF:
                    releaseRef();
                    break;
                case Msg.ALARM_TIMEOUT:
                    // 仅当 ase 闹钟申请过引用时才释放
                    if (alarmPending) {
                        releaseRef();
                        alarmPending = false;
                    }
                    break;
            }
        }
    }

    public static void acquireRef(CheckScheduler scheduler) {
        // A negative count is reset to 0 first, so after the increment it is at least 1.
        if (scheduler.refCount.get() < 0) scheduler.refCount.set(0);
        scheduler.refCount.incrementAndGet();
    }

    /**
     * 安排下一次检测：按当前时间找到所在时间段，重新设定闹钟。
     */
    public static void scheduleNext(CheckScheduler self) {
        SchedulerConfig c = self.loadConfig();
        ScheduleSlot slot = null;

        if (c != null && c.schedule != null && c.schedule.size() > 0) {
            Calendar cal = Calendar.getInstance();
            int nowSec = 0;
            if (cal != null) {
                // Seconds since local midnight; e.g. 09:30:15 gives 9*3600 + 30*60 + 15 = 34215.
                nowSec = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60
                        + cal.get(Calendar.SECOND);
            }
            // Scanning from the end yields the last slot starting at or before now, which is the
            // current slot only when the list is ascending, as normalizeSchedule leaves it; with
            // the defaults, 34215 picks the 28800 slot (900, 900). Lists that have a slot at 0, as
            // defaults and normalised lists do, always give a match.
            for (int i = c.schedule.size() - 1; i >= 0; i--) {
                ScheduleSlot s = c.schedule.get(i);
                if (s.startSecond <= nowSec) {
                    slot = s;
                    break;
                }
            }
        }

        // With no slot found nothing is armed, so the check cycle stops until SCHEDULE_NEXT is
        // posted again.
        if (slot != null) {
            // Clears alarms and queued messages from the previous round, so only this round's
            // alarms stay armed.
            self.cancelAlarms();

            if (self.isCheckAllowed()) {
                self.handler.sendEmptyMessage(Msg.ACQUIRE_REF);
                // Intervals are multiplied by 1000 as int, e.g. 900 becomes 900000, and values
                // above 2147483 overflow. The clear alarm later posts RELEASE_REF, which balances
                // this round's ACQUIRE_REF.
                self.alarmScheduler.scheduleAlarm(self.context, self.actionClear,
                        slot.normalInterval * 1000);
            }
            // Armed even when checking is not allowed, so rounds keep coming; in the 08:00 slot
            // the next one is (900 + 900) * 1000 = 1800000 later.
            self.alarmScheduler.scheduleAlarm(self.context, self.actionCheck,
                    (slot.normalInterval + slot.extraInterval) * 1000);

        }
    }

    /**
     * 加载当前调度配置（懒初始化）。
     * 从 store 读取序列化配置 → 解析为 SchedulerConfig → 填写默认值。
     * 无已存配置时创建默认配置。
     *
     * @return SchedulerConfig 当前有效配置（永不为 null）
     */
    public synchronized SchedulerConfig loadConfig() {
        if (cachedConfig != null) return cachedConfig;

        CacheStorage storage = store.storage;
        SchedulerConfig parsed = null;
        // An empty or undecodable stored value leaves raw null or empty, and the default branch
        // below is used.
        String encoded = storage.prefs.getString("key_s_c", "");
        byte[] raw = storage.codec.decode(encoded);
        if (raw != null && raw.length > 0) {
            parsed = ConfigParser.parse(raw, new SchedulerConfig());
        }
        cachedConfig = parsed;
        if (cachedConfig != null) {
            // A parsed config is kept, with zero fields filled and its schedule normalised.
            fillDefaults(cachedConfig);
        } else {
            // Defaults come from the SDK config, with an empty host list, the built-in schedule
            // and both switches on.
            cachedConfig = new SchedulerConfig();
            cachedConfig.interval = host.getSdkConfig().config.baseInterval;
            cachedConfig.retryDelay = host.getSdkConfig().config.retryDelay;
            cachedConfig.hosts = new ArrayList<>();
            cachedConfig.schedule = defaultSchedule();
            cachedConfig.enabled = true;
            cachedConfig.screenOffAllowed = true;
            cachedConfig.sessionInterval = host.getSdkConfig().config.sessionInterval;
            cachedConfig.idleInterval = host.getSdkConfig().config.idleInterval;
        }
        return cachedConfig;
    }

    /**
     * 取消所有定时器与消息（不释放 refCount）。
     */
    public void cancelAlarms() {
        // Alarms are cancelled by action name; the ase alarm and a queued ALARM_TIMEOUT are not
        // touched.
        AlarmScheduler.cancelAlarm(context, actionClear);
        AlarmScheduler.cancelAlarm(context, actionCheck);
        handler.removeMessages(Msg.RELEASE_REF);
        handler.removeMessages(Msg.SCHEDULE_NEXT);
        handler.removeMessages(Msg.ACQUIRE_REF);
    }

    // ============ 广播接收器 ============

    public final class ActionReceiver extends ReceiverBase {
        @Override
        public void handleReceive(Context c, Intent i) {
            String action = i.getAction();
            String pkg = i.getPackage();
            // Only intents whose package is set explicitly to this app's package are handled; an
            // intent with no package is ignored.
            if (action == null || pkg == null || !pkg.equals(AppInfo.appContext.getPackageName())) {
                return;
            }
            if (action.equals(actionCheck)) {
                // A check alarm starts the next scheduling round, a clear alarm releases one
                // reference.
                handler.sendEmptyMessage(Msg.SCHEDULE_NEXT);
            } else if (action.equals(actionClear)) {
                handler.sendEmptyMessage(Msg.RELEASE_REF);
            }
        }
    }

    // ============ 默认配置 ============

    /**
     * 默认时间段配置。
     */
    public static ArrayList<ScheduleSlot> defaultSchedule() {
        ArrayList<ScheduleSlot> arr = new ArrayList<ScheduleSlot>();
        ScheduleSlot independence = new ScheduleSlot();
        // Slots from 00:00 (600, 3600), 08:00 (900, 900) and 15:00 (600, 1200); they are ascending
        // and start at 0, so normalizeSchedule leaves them unchanged.
        independence.startSecond = 00 * 3600;
        independence.normalInterval = 600;
        independence.extraInterval = 3600;
        arr.add(independence);
        independence = new ScheduleSlot();
        independence.startSecond = 8 * 3600;
        independence.normalInterval = 900;
        independence.extraInterval = 900;
        arr.add(independence);
        independence = new ScheduleSlot();
        independence.startSecond = 15 * 3600;
        independence.normalInterval = 600;
        independence.extraInterval = 20 * 60;
        arr.add(independence);
        return arr;
    }

    public void fillDefaults(SchedulerConfig c) {
        if (c == null) return;
        if (c.schedule != null && c.schedule.size() > 0) {
            normalizeSchedule(c.schedule);
        } else {
            c.schedule = defaultSchedule();
        }
        // interval has a floor of 30; e.g. 10 becomes 30 and 45 stays.
        if (c.interval <= 30) c.interval = 30;
        // Zero or negative values fall back to the SDK config's values.
        if (c.retryDelay <= 0) c.retryDelay = host.getSdkConfig().config.retryDelay;
        if (c.sessionInterval <= 0) c.sessionInterval = host.getSdkConfig().config.sessionInterval;
        if (c.idleInterval <= 0) c.idleInterval = host.getSdkConfig().config.idleInterval;
    }

    /**
     * 标准化时间段列表。
     * 若首节点不从 0 开始，以最后一个节点的间隔在 0 点处插入一个首节点（循环延续）。
     * 按 startSecond 升序排序。
     *
     * @param list 时间段列表（就地修改）
     */
    public static void normalizeSchedule(List<ScheduleSlot> list) {
        if (list == null || list.size() == 0) return;
        // The test looks at the list as given, before sorting; e.g. [08:00, 15:00] gets a 0 slot
        // with the 15:00 slot's intervals, giving [0, 08:00, 15:00]. The list must support add.
        if (list.get(0).startSecond > 0) {
            ScheduleSlot last = list.get(list.size() - 1);
            ScheduleSlot first = new ScheduleSlot();
            first.startSecond = 0;
            first.normalInterval = last.normalInterval;
            first.extraInterval = last.extraInterval;
            list.add(0, first);
        }
        try {
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    // startSecond values within one day keep this subtraction from overflowing; an
                    // exception during sorting is swallowed.
                    return ((ScheduleSlot) o1).startSecond - ((ScheduleSlot) o2).startSecond;
                }
            });
        } catch (Exception ignored) {
        }
    }

}
