/*
 * Catches uncaught exceptions for the whole app: init stores the context and the previous default
 * handler, then installs this singleton as the default. On a crash, handleException shows a toast
 * on a fresh looper thread, gathers version and build info into deviceInfo, writes a report to a
 * timestamped file in the crash directory and passes the same text to CrashLog. The crashing
 * thread then sleeps three seconds so the toast can appear, and asks the app to exit. init must
 * run before any crash, since handling relies on the stored context.
 */
package com.evmeto.rush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evmeto.lib.analysis.AnalysisUtils;
import com.evmeto.lib.elsatix.log.CrashLog;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYFileUtils;
import app.util.ToastUtils;
import com.orhanobut.logger.MasterLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    /**
     * This is the handler in place before init; it is called only when handleException returns
     * false.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    /**
     * Filled by collectDeviceInfo and read by both report builders; entries persist between calls
     * and same-named keys overwrite, so it holds at most versionName, versionCode and Build_info.
     */
    private Map<String, String> deviceInfo = new HashMap<>();

    /**
     * Gives a second-resolution stamp in the pattern yyyy-MM-dd-HH-mm-ss for crash file names.
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class CrashHandlerHoldoer {
        public static CrashHandler INSTANCE = new CrashHandler();
    }

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return CrashHandlerHoldoer.INSTANCE;
    }

    public void init(Context ctx) {
        this.context = ctx;
        // Saved before replacement so a crash this class declines can still reach the earlier
        // handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // The saved handler runs only when handling fails; handleException returns true for every
        // non-null throwable, so the else branch is the usual path.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, ex);
        } else {
            try {
                // Gives the toast thread about three seconds to display before exit is requested.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                MasterLog.error("error : ", e.getMessage());
            }
            // Exit is requested with the context saved in init, so init must have been called with
            // a usable context.
            AnalysisUtils.exitApp(context);
        }

    }

    private boolean handleException(Throwable ex) {
        MasterLog.error("[handleException]", ex.getMessage());
        if (ex == null) {
            return false;
        }
        // The toast runs on its own thread with a prepared Looper, because the crashing thread is
        // about to sleep; Looper.loop keeps that thread alive to service the toast.
        new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    ToastUtils.showToast("很抱歉,程序出现异常,即将退出.");
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();
        // Device info is refreshed first so both the saved file and the CrashLog report include
        // it.
        collectDeviceInfo(context);
        saveCrashInfoToFile(ex);
        CrashLog.logCrash(buildErrorReport(ex));
        // Any non-null throwable counts as handled, even when the file write failed.
        return true;
    }

    /**
     * Reads version name and code from the PackageManager, storing a null versionName as the text
     * "null"; Build_info is added even when the package lookup throws.
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            MasterLog.error("an error occurred when collect package info", e.getMessage());
        }
        deviceInfo.put("Build_info", DYAppUtils.getBuildInfo());
    }

    // 构建错误信息
    private String buildErrorReport(Throwable ex) {
        // The report is one key=value line per deviceInfo entry, in HashMap iteration order,
        // followed by the stack traces.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // 借助StackTraceElement打印错误信息
        ex.printStackTrace(printWriter);
        // printStackTrace already prints Caused by sections, so this loop appends each cause's
        // trace again as a separate block.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        return sb.toString();
    }

    // 将收集的错误信息保存到File
    private String saveCrashInfoToFile(Throwable ex) {
        // Builds the same text as buildErrorReport, then logs it and writes it to a file.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // 借助StackTraceElement打印错误信息
        ex.printStackTrace(printWriter);
        // 依次打印所有cause的堆栈
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        FileOutputStream fos = null;
        try {
            long timestamp = System.currentTimeMillis();

            // Names follow crash-yyyy-MM-dd-HH-mm-ss-<millis>.Logger; the millisecond suffix keeps
            // names distinct when two crashes share a second.
            String fileName = "crash-" + dateFormat.format(new Date()) + "-" + timestamp + ".Logger";
            File crashDir = DYFileUtils.getCrashDir();
            // When storage is not ready nothing is written, yet the report is still logged and the
            // file name is still returned.
            if (DYFileUtils.isStorageReady()) {
                File mLogFile = new File(crashDir.getAbsolutePath(), fileName);
                fos = new FileOutputStream(mLogFile);
                fos.write(sb.toString().getBytes());
            }
            MasterLog.error("[Exception]" + sb.toString());
            return fileName;
        } catch (Exception e) {
            MasterLog.error("an error occured while writing file...", e.getMessage());
        } finally {
            // The stream is closed whether or not the write succeeded.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
