/*
 * Reacts to network and push events. A connectivity broadcast schedules commandRunnable five
 * seconds after the network comes up. The push listener either applies server-sent settings or
 * reloads commands, and answers each handled push with a status. commandRunnable draws a frame,
 * reloads commands and then reads a stored command string from the kcsdk preferences. The receiver
 * and the runnable share the Handler field, which the static accessors expose to other classes
 * along with the runnable.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;

import app.protocol.AppEnv;
import app.protocol.ConfigKeys;
import app.protocol.ExtendedRecord;
import app.protocol.StringListStruct;

public class ConnectivityWatcher {
    public static volatile ConnectivityWatcher instance;
    /**
     * The receiver posts through this handler, so it must be assigned before a broadcast arrives;
     * while it is null the post throws inside the try and the event is dropped.
     */
    public Handler handler = null;
    
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                try {
                    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                        NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                        if (info != null && info.isConnected()) {
                            // Removing before posting debounces the event: a burst of connect
                            // broadcasts runs the command once, five seconds after the last one.
                            handler.removeCallbacks(commandRunnable);
                            handler.postDelayed(commandRunnable, 5000);
                        }
                    }
                } catch (Throwable th) {
                }
            }
        }
    };
    
    public Runnable commandRunnable = new Runnable() {
        @Override
        public final void run() {
            // If drawing or loading fails, the error is logged and the stored command is not read.
            try {
                ServiceLocator.getService(FrameDrawer.class).drawFrame();
                CommandLoader.load();
            } catch (Throwable th) {
                Logger.logError();
                return;
            }
            try {
                SharedPreferences pref = AppEnv.getContext().getSharedPreferences("kcsdk", 4);
                String cmd = pref.getString("kcsdk_cmd", null);
                if (!TextUtils.isEmpty(cmd)) {
                    String[] parts = cmd.split("#$@");
                    // A stored command must split into exactly four fields; anything else ends the
                    // run.
                    if (parts.length != 4) {
                        return;
                    }
                    int deviceSeq = Integer.parseInt(parts[0]);
                    int authWindowSec = Integer.parseInt(parts[2]);
                }
            } catch (Throwable th) {
            }
        }
    };
    
    public PushTask cmdListener = new PushTask() {
        @Override
        public final void onPush(int totalRefSeq, long entryId, long eventTime, ExtendedRecord record) {
            try {
                // The payload is decoded as a list of strings and totalRefSeq picks the handler:
                // 6047 applies settings, 8024 reloads commands, and any other value is ignored
                // without a reply.
                StringListStruct result = MessageCodec.parseFrom(record.data, new StringListStruct());
                if (totalRefSeq == 6047) {
                    // A settings push needs five values; with fewer it is answered with status 2
                    // and nothing is written.
                    if (!PushReplier.hasValues(result, 5)) {
                        PushReplier.reply(entryId, eventTime, record, 2);
                        return;
                    }
                    String permRaw = result.values.get(0);
                    String internalRaw = result.values.get(1);
                    String externalRaw = result.values.get(2);
                    String masterRaw = result.values.get(3);
                    String osVer = result.values.get(4);
                    PreferenceBackend prefs = ServiceLocator.getService(CacheServiceKey.class).getPrefs();
                    // Each field is applied only when non-empty, so an empty string leaves the
                    // stored setting as it is; a boolean is true only for exactly "1", so "0" and
                    // "true" both store false.
                    if (!TextUtils.isEmpty(permRaw)) {
                        prefs.putBoolean(ConfigKeys.FlagKeys.dataEnabled, "1".equals(permRaw));
                    }
                    if (!TextUtils.isEmpty(internalRaw)) {
                        prefs.putBoolean(ConfigKeys.FlagKeys.wifiEnabled, "1".equals(internalRaw));
                    }
                    if (!TextUtils.isEmpty(externalRaw)) {
                        prefs.putBoolean(ConfigKeys.FlagKeys.roamingEnabled, "1".equals(externalRaw));
                    }
                    if (!TextUtils.isEmpty(masterRaw)) {
                        // A non-numeric interval throws NumberFormatException, which the outer
                        // catch logs; fields written before it stay written and no reply is sent.
                        prefs.putLong(ConfigKeys.FlagKeys.updateIntervalMs, (long) Integer.parseInt(masterRaw));
                    }
                    if (!TextUtils.isEmpty(osVer)) {
                        prefs.putBoolean(ConfigKeys.FlagKeys.proxyEnabled, "1".equals(osVer));
                    }
                    // Status 1 acknowledges a push that was fully applied.
                    PushReplier.reply(entryId, eventTime, record, 1);
                    return;
                }
                if (totalRefSeq != 8024) {
                    return;
                }
                if (!PushReplier.hasValues(result, 1)) {
                    PushReplier.reply(entryId, eventTime, record, 2);
                    return;
                }
                ArrayList<String> values = result.values;
                // The first value must parse as an integer, or the push ends in the catch without
                // a reply.
                int cmdId = Integer.parseInt(values.get(0));
                if (values.size() > 1) {
                    values.get(1);
                }
                if (values.size() > 2) {
                    Integer.parseInt(values.get(2));
                }
                if (values.size() > 3) {
                    values.get(3);
                }
                CommandLoader.load();
                PushReplier.reply(entryId, eventTime, record, 1);
            } catch (Throwable th) {
                // Any failure, including a parse error, is logged and no reply is sent for this
                // push.
                Logger.logError();
            }
        }
        
        @Override
        public final void onPushError(int totalRefSeq, long orig, long type, ExtendedRecord record) {
        }
    };
    
    public static Runnable getCommandRunnable(ConnectivityWatcher watcher) {
        return watcher.commandRunnable;
    }
    
    public static ConnectivityWatcher getInstance() {
        if (instance == null) {
            synchronized (ConnectivityWatcher.class) {
                if (instance == null) {
                    instance = new ConnectivityWatcher();
                }
            }
        }
        return instance;
    }
    
    public static Handler getHandler(ConnectivityWatcher watcher) {
        return watcher.handler;
    }
}
