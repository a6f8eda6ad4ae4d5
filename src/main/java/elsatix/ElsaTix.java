/*
 * Static logging entry point: init validates the caller's callback, applies its encryption key and
 * server type, registers a per-resume listener that may start a log upload, stores context,
 * callback and config in static fields, and opens the xlog appender under per-package cache and
 * log directories. The log, flush and close methods forward straight to xlog's Log, and
 * PushLogListener reads the stored config and callback, so those fields stay unset until init
 * completes. All state is static and shared across the process.
 */
package elsatix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.BuildConfig;
import app.logupload.LogUploadManager;
import app.util.FileUtil;

import com.evmeto.lib.elsatix.ElsaTixException;
import com.evmeto.lib.elsatix.encryption.ElsaTixEncryptionUtils;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class ElsaTix {
    /**
     * Number of activity resumes seen since init; compared against config.getLogLevel() on every
     * resume and kept bounded by the reset in onActivityResumed.
     */
    public static int resumeCount;

    /**
     * Becomes true once a resume has started the upload-config fetch, so later resumes do not
     * start it again.
     */
    public static boolean consoleEnabled;

    public static int getResumeCount() {
        return resumeCount;
    }

    public static int setResumeCount(int resumeCount) {
        ElsaTix.resumeCount = resumeCount;
        return resumeCount;
    }

    /**
     * Post-increment: returns the count before the increase, e.g. 4 when the field goes from 4 to
     * 5.
     */
    public static int incrementResumeCount() {
        return resumeCount++;
    }

    public static boolean isConsoleEnabled() {
        return consoleEnabled;
    }

    public static boolean setConsoleEnabled(boolean consoleEnabled) {
        ElsaTix.consoleEnabled = consoleEnabled;
        return consoleEnabled;
    }

    static {
        // Both libraries load once, when the class is first initialized and before any Log call.
        // A host without them (the JVM) logs through the Java xlog alone.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    /**
     * Set by the three-argument init after the lifecycle listener is registered; null before that.
     */
    public static Context appContext;
    public static LogInitCallback callback;
    public static LogConfig config;

    public static Context getContext() {
        return appContext;
    }

    public static LogInitCallback getCallback() {
        return callback;
    }

    public static LogConfig getConfig() {
        return config;
    }

    @Deprecated
    public static void init(Context context) {
        init(context, null);
    }

    /**
     * Checks run in order: callback, did, then appKey. A missing value throws ElsaTixException
     * before any state changes.
     */
    public static void init(Application context, LogInitCallback callback, LogConfig config) {
        if (callback == null) {
            throw new ElsaTixException("ElsaTixInitCallback can not null");
        }
        if (TextUtils.isEmpty(callback.getDid())) {
            throw new ElsaTixException("did must set by ElsaTixInitCallback");
        }
        if (TextUtils.isEmpty(callback.getAppKey())) {
            throw new ElsaTixException("AppKey can not null");
        }
        // A null config restarts init with DefaultLogConfig; the callback checks above then run a
        // second time and pass again.
        if (config == null) {
            init(context, callback, new DefaultLogConfig());
            return;
        }
        // An empty or null encrypt key leaves the encryption key as it was, while the server type
        // is always applied.
        if (!TextUtils.isEmpty(callback.getEncryptKey())) {
            ElsaTixEncryptionUtils.setEncryptionKey(callback.getEncryptKey());
        }
        ElsaTixEncryptionUtils.setServerType(callback.getServerType());
        // The listener captures this local rather than the static field, so it keeps using the
        // config it was registered with.
        final LogConfig config1 = config;
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Upload starts only when the resume count has reached the threshold, LogHolder
                // holds an enabled info and no earlier resume has started it. With the default
                // threshold of 2 the counts seen are 0, 1, 2, so the third resume is the first
                // that qualifies.
                if(getResumeCount()>= config1.getLogLevel()){
                    //大于指定级别
                    if(LogHolder.getInfo()!=null&&LogHolder.getInfo().isEnabled()){
                        //处于开启状态，并且还没开启过
                        if(!isConsoleEnabled()){
                            try {
                                LogUploadManager.getInstance().fetchUploadConfig(new LogUploadManager.UploadCallback(){
                                    @Override
                                    public void onResult(boolean result) {
                                        LogUploadManager.getInstance().uploadZippedLogs(result);
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        LogUploadManager.getInstance().uploadZippedLogs(false);
                                    }
                                });
                                // The flag is set only after fetchUploadConfig returns normally;
                                // if it throws, the flag stays false and the next qualifying
                                // resume tries again.
                                setConsoleEnabled(true);
                            }catch (Exception e){
                            }
                        }
                    }
                }
                incrementResumeCount();
                // Past 1000 the count resets to threshold plus one, e.g. 3 for threshold 2, which
                // keeps it at or above the threshold without letting it grow without bound.
                if(getResumeCount()>1000){
                    setResumeCount(config1.getLogLevel()+1);
                }


            }


            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
        appContext = context;
        ElsaTix.callback = callback;
        ElsaTix.config = config;

        // Logs go under FileUtil's app directory and the cache under the app's files directory,
        // both suffixed with the package name.
        String logPath = FileUtil.getAppDir().getAbsolutePath() + "/appdata/info/" + context.getPackageName();
        String cachePath = context.getFilesDir() + "/ElsaTix2/" + context.getPackageName();
        Log.setLogImp(new Xlog());

        // Debug builds open the appender at level 0 with console output on; other builds use level
        // 2 with console output off. Both name files with the ElsaTix prefix.
        if (BuildConfig.DEBUG){
            Log.appenderOpen(0, 0,
                    cachePath, logPath, "ElsaTix", 0);
            Log.setConsoleLogOpen(true);
        }else {
            Log.appenderOpen(2, 0,
                    cachePath, logPath, "ElsaTix", 0);
            Log.setConsoleLogOpen(false);
        }
        Log.setLogImp(new Xlog());
    }



    /**
     * The three-argument init needs an Application to register lifecycle callbacks, so any other
     * Context type is refused.
     */
    public static void init(Context context, LogInitCallback callback) {
        if (!(context instanceof Application)) {
            throw new ElsaTixException("context must instanceof Application");
        }
        init((Application) context, callback, new DefaultLogConfig());
    }

    public static void close() {
        Log.appenderClose();
    }

    public static void flush(boolean isSync) {
        Log.appenderFlush(isSync);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDebug(String tag, String msg, Object arg) {
        Log.d(tag, msg, arg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg, Object arg) {
        Log.i(tag, msg, arg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logWarn(String tag, String msg, Object arg) {
        Log.w(tag, msg, arg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg, Object arg) {
        Log.e(tag, msg, arg);
    }

    public static void logFatal(String tag, String msg) {
        Log.f(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logVerbose(String tag, String msg, Object arg) {
        Log.v(tag, msg, arg);
    }

    public static void logFatal(String tag, String msg, Object arg) {
        Log.f(tag, msg, arg);
    }


}
