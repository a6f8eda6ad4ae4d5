/*
 * Decides whether the current SIM has an order, preferring stored results and falling back to a
 * network fetch. getOrder serves the single cached order while it is valid and the ICCID is
 * unchanged. Otherwise it builds a request from the app environment and calls getOrderAndReport,
 * which runs checkOrder in forced mode and reports the outcome. checkOrder holds the class lock,
 * applies network, operator, ICCID and per-ICCID cache gates, refuses the main thread, fetches,
 * and writes into whichever of two slots is empty or older. checkPhoneOrder decrypts a phone
 * number from JSON and runs the check on a background executor through OrderCheckTask.
 */
package app.core;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

import app.protocol.AccountInfo;
import app.protocol.AppEnv;
import app.protocol.ConfigKeys;

import org.json.JSONObject;

public class SimOrderManager {
    
    /**
     * Returns null when the SIM manager throws.
     */
    public static String getIccId(Context c) {
        String s = null;
        try {
            s = SimManager.getInstance().getSingleIccId(c);
            return s;
        } catch (Throwable th) {
            return s;
        }
    }

    public static AccountInfo getOrder() {
        OrderStore.getInstance();
        // The single-order cache is on by default; when it is off, every call takes the forced
        // network path.
        boolean cacheEnabled = OrderStore.getPrefs().getBoolean(ConfigKeys.OrderKeys.cacheEnabled, true);
        if (cacheEnabled) {
            OrderStore.getInstance();
            String savedOrder = OrderStore.getPrefs().getString(ConfigKeys.OrderKeys.orderCache);
            AccountInfo ai = null;
            if (!TextUtils.isEmpty(savedOrder) && (ai = OrderStore.parseOrder(savedOrder)) != null) {
                // A cached order with an invalid check time is discarded, so a fresh check
                // follows.
                if (!OrderStore.isValidTimestamp(ai.checkTime)) {
                    ai = null;
                }
            }
            if (ai != null) {
                String currentIccId = getIccId(AppEnv.getContext());
                OrderStore.getInstance();
                // The cache is returned when the ICCID matches the last stored one (null and empty
                // count as equal) or when no ICCID is stored; otherwise the new ICCID is saved and
                // a fresh check runs.
                if (!TextUtil.isDifferent(currentIccId, OrderStore.getLastIccId())) {
                    return ai;
                }
                OrderStore.getInstance();
                if (OrderStore.getLastIccId() == null) {
                    return ai;
                }
                OrderStore.getInstance();
                OrderStore.getPrefs().putString(ConfigKeys.OrderKeys.lastIccId, currentIccId);
            }
        }
        
        // The request has no phone number, so the fetch relies on the app fields alone.
        OrderRequest req = new OrderRequest(null, AppEnv.appId, AppEnv.channel, AppEnv.extra);
        return getOrderAndReport(req);
    }
    
    public static AccountInfo getOrderFor(OrderRequest req) {
        // Non-forced mode skips the offline, operator, ICCID and per-ICCID cache gates, but a SIM
        // and a background thread are still required.
        return checkOrder(req, false);
    }
    
    public static AccountInfo checkOrder(OrderRequest req, boolean forceCheck) {
        // The class lock makes checks run one at a time, so two callers never fetch or write the
        // slots concurrently.
        synchronized (SimOrderManager.class) {
            AccountInfo ai;
            try {
                boolean hasNetwork = NetworkUtils.isOnline(AppEnv.getContext());
                PreferenceBackend prefs = ServiceLocator.getService(CacheServiceKey.class).getPrefs();
                // In forced mode, being offline returns -10001 unless allowNoNetwork is set.
                if (!hasNetwork && !prefs.getBoolean(ConfigKeys.FlagKeys.allowNoNetwork, false) && forceCheck) {
                    return new AccountInfo(-10001);
                }
                
                String iccId = null;
                
                // The operator and cache gates run only in forced mode while simOperatorCheck is
                // false; setting that flag skips them and leaves iccId null.
                if (!prefs.getBoolean(ConfigKeys.FlagKeys.simOperatorCheck, false) && forceCheck) {
                    try {
                        TelephonyManager tm = (TelephonyManager) AppEnv.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                        int operator = OperatorResolver.resolveOperator(tm.getSimOperator());
                        DeviceInfo.reportStat(3, String.valueOf(operator));
                        // A SIM whose operator does not resolve to 1 gets a result built from byte
                        // 0, and no fetch happens.
                        if (operator != 1) {
                            return new AccountInfo((byte) 0);
                        }
                        iccId = SimManager.getInstance().getSingleIccId(AppEnv.getContext());
                        // Errors while scanning the cache are swallowed, and the check goes on to
                        // the fetch with the ICCID already read.
                        try {
                            Logger.info("SimOrder", "order iccid:" + iccId);
                            // Only ICCIDs with this prefix are supported
                            if (!TextUtils.isEmpty(iccId) && !(iccId != null && iccId.startsWith("898601"))) {
                                return new AccountInfo(0, -20011);
                            }
                            // Reached with a prefixed ICCID or an empty or null one; a null ICCID
                            // matches no stored order, because the equals call needs a non-null
                            // receiver.
                            OrderStore.getInstance();
                            if (OrderStore.isEnabled()) {
                                List<AccountInfo> orders = OrderStore.getInstance().getOrders();
                                if (orders.size() > 0) {
                                    // Only stored orders for the same ICCID with a code other than
                                    // -1 count, and the first one that qualifies returns.
                                    for (AccountInfo order : orders) {
                                        int code = order.code;
                                        if (order.code != -1 && (iccId != null && iccId.equals(order.iccId))) {
                                            if (code == 0) {
                                                OrderStore.getInstance();
                                                long timeoutVal = OrderStore.getPrefs().getLong(ConfigKeys.OrderKeys.cacheTimeoutSec, -1L);
                                                // A timeout of -1 means a successful cached order
                                                // never expires; otherwise it is in seconds, so 3600
                                                // keeps the order for an hour after its check time.
                                                if (timeoutVal == -1 || System.currentTimeMillis() - order.checkTime < timeoutVal * 1000) {
                                                    Logger.info("SimOrder", "order check use cache:" + order);
                                                    return order;
                                                }
                                            } else if (KingCardUtils.shouldRetry(code)) {
                                                OrderStore.getInstance();
                                                long retryWindowVal = OrderStore.getPrefs().getLong(ConfigKeys.OrderKeys.retryWindowSec, 1800L);
                                                if (System.currentTimeMillis() - order.checkTime < retryWindowVal * 1000) {
                                                    return new AccountInfo(-10007, code);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Throwable th) {
                        }
                    } catch (Throwable th) {
                        // If the telephony lookup fails, the check continues to the fetch without
                        // an ICCID.
                        iccId = null;
                    }
                }
                
                // These gates apply in both modes: no SIM gives -10001, offline in forced mode
                // gives -10012 with -20009, and the main thread gives -20016, so the fetch never
                // runs on the UI thread.
                if (!NetworkUtils.hasSimCard(AppEnv.getContext())) {
                    return new AccountInfo(-10001);
                }
                if (!NetworkUtils.isOnline(AppEnv.getContext()) && forceCheck) {
                    return new AccountInfo(-10012, -20009);
                }
                if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                    return new AccountInfo(-20016);
                }
                // An empty ICCID in the request is normalized to null before the fetch.
                if (TextUtils.isEmpty(req.iccId)) {
                    req.iccId = null;
                }
                Logger.info("SimOrder", "order reall check...");
                ai = new OrderFetcher().fetch(req);
                // The ICCID recorded is the one read in the forced gates, not the request's, so
                // non-forced results carry null.
                ai.iccId = iccId;
                ai.checkTime = System.currentTimeMillis();
                // Non-retriable failures return without being stored; successes and retriable
                // failures go on to the slot write, which is what the retry window above reads.
                if (ai.code != 0 && !KingCardUtils.shouldRetry(ai.code)) {
                    return ai;
                }
                OrderStore.getInstance();
            } catch (Throwable t) {
                Logger.error("SimOrder", t);
                // Any unexpected error returns -10004 and nothing is stored.
                return new AccountInfo(-10004);
            }
            
            try {
                // Slot A is filled when it is empty, then B; when both hold results, the one with
                // the smaller checkTime is replaced. With A at 100 and B at 200, A is replaced,
                // and equal times also replace A.
                String jsonString1 = OrderStore.getPrefs().getString(ConfigKeys.OrderKeys.orderSlotA);
                PreferenceBackend slotPrefs;
                String slotKey;
                if (TextUtils.isEmpty(jsonString1)) {
                    slotPrefs = OrderStore.getPrefs();
                    slotKey = ConfigKeys.OrderKeys.orderSlotA;
                } else {
                    String jsonString2 = OrderStore.getPrefs().getString(ConfigKeys.OrderKeys.orderSlotB);
                    if (TextUtils.isEmpty(jsonString2)) {
                        slotPrefs = OrderStore.getPrefs();
                        slotKey = ConfigKeys.OrderKeys.orderSlotB;
                    } else {
                        AccountInfo info1 = OrderStore.parseOrder(jsonString1);
                        AccountInfo info2 = OrderStore.parseOrder(jsonString2);
                        // Overwrite the older of the two stored slots
                        if (info1.checkTime > info2.checkTime) {
                            slotPrefs = OrderStore.getPrefs();
                            slotKey = ConfigKeys.OrderKeys.orderSlotB;
                        } else {
                            slotPrefs = OrderStore.getPrefs();
                            slotKey = ConfigKeys.OrderKeys.orderSlotA;
                        }
                    }
                }
                // Write failures are ignored; the fetched result is returned either way.
                slotPrefs.putString(slotKey, OrderStore.serializeOrder(ai));
            } catch (Throwable th) {
            }
            return ai;
        }
    }

    /**
     * Expects JSON with a phoneNumber string; a missing field or bad JSON is caught and printed,
     * and no check starts.
     */
    public static void checkPhoneOrder(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            String encryptedPhone = jsonObj.getString("phoneNumber");
            String decryptedPhone = CardUrlHelper.decryptString(encryptedPhone);
            // Path 399351 records "1" when decryption gave nothing and "0" otherwise, before the
            // check is decided.
            ServiceLocator.getService(ItemStore.class).setPath(399351, TextUtils.isEmpty(decryptedPhone) ? "1" : "0");
            if (TextUtils.isEmpty(decryptedPhone)) {
                return;
            }
            OrderRequest orderRequest = new OrderRequest(decryptedPhone, AppEnv.appId, AppEnv.channel, AppEnv.extra);
            
            // The callback stores the result's success and the current time, and records it under
            // path 399352; errors there are swallowed.
            OrderCallback callback = new OrderCallback() {
                @Override
                public final void onResult(AccountInfo ai) {
                    try {
                        OrderStore.getInstance();
                        boolean success = ai.success;
                        OrderStore.getPrefs().putBoolean(ConfigKeys.OrderKeys.lastCheckResult, success);
                        OrderStore.getInstance();
                        long currentTime = System.currentTimeMillis();
                        OrderStore.getPrefs().putLong(ConfigKeys.OrderKeys.lastCheckTime, currentTime);
                        ServiceLocator.getService(ItemStore.class).setPath(399352, ai.success ? "1" : "0");
                    } catch (Throwable t) {
                    }
                }
            };
            
            try {
                boolean flag;
                OrderCheckTask oct = new OrderCheckTask(orderRequest, callback);
                // If the executor refuses the task or throws, the callback runs at once with
                // -10004, so a result is recorded even when the task never runs.
                if (ServiceLocator.getService(HandlerExecutor.class).post(oct, "checkOrder")) {
                    flag = true;
                } else {
                    flag = false;
                }
                if (!flag) {
                    callback.onResult(new AccountInfo(-10004));
                    Logger.error("SimOrder", "checkOrder exe failed.");
                }
            } catch (Throwable th) {
                callback.onResult(new AccountInfo(-10004));
                Logger.error("SimOrder", th);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AccountInfo getOrderAndReport(OrderRequest req) {
        AccountInfo result = checkOrder(req, true);
        try {
            // Stage 3 marks a result that has an order reference but no order id, and every other
            // case is stage 2. Only code 0 results are reported, and a reporting error does not
            // change the returned result.
            int stage = TextUtils.isEmpty(result.orderId) && !TextUtils.isEmpty(result.orderRef) ? 3 : 2;
            if (result.code == 0) {
                DrawableBitmapResourceFactory.reportOrder(result.success, result.detail.source, result.orderId, result.orderRef, stage, result.attempts >= 10);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }
    
    /**
     * Request for a fetch; iccId always starts null, and checkOrder only normalizes it and never
     * fills it.
     */
    public static final class OrderRequest {
        public String phone;
        public String iccId;
        public String appId;
        public String channel;
        public String extra;
        
        public OrderRequest(String p, String aid, String ch, String ex) {
            this.phone = p;
            this.iccId = null;
            this.appId = aid;
            this.channel = ch;
            this.extra = ex;
        }
    }
}
