/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it shows a short
 * toast, gathers version and build details into customInfo, writes a crash log file and a log
 * line, and hands a report string to CrashReporter. It then waits three seconds and exits the app.
 * init must run first, because it supplies the Context used by collectPackageInfo and exitApp and
 * saves the previous default handler. That previous handler only gets the exception when
 * handleException returns false.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.analytics.AnalyticsUtil;
import app.logger.AppLog;
import app.report.CrashReporter;
import app.util.AppInfoUtils;
import app.util.FileUtil;
import app.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * 系统默认的UncaughtExceptionHandler处理
     */
    public Thread.UncaughtExceptionHandler defaultHandler;


    /**
     * 用来存储版本和设备信息
     */
    public Map<String, String> customInfo = new HashMap<String, String>();

    /**
     * 用于格式化日期,作为日志文件名的一部分
     */
    @SuppressLint("SimpleDateFormat")
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    public Context context;


    /**
     * Holder is loaded only when getInstance first reads INSTANCE, so the shared handler is
     * created lazily, once, by the class loader.
     */
    public static class Holder {
        public static CrashHandler INSTANCE = new CrashHandler();
    }

    public static final String TAG = "CrashHandler";

    public static CrashHandler getInstance() {
        return Holder.INSTANCE;
    }

    public CrashHandler() {

    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Saving the current default before replacing it lets uncaughtException fall back to it;
        // calling init twice would record this handler itself as defaultHandler.
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns true for any non-null throwable, so the else branch (sleep, then
        // exit) is the usual path; it also runs when handling returns false and no earlier handler
        // was saved.
        if (!handleException(ex) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {

            try {
                // The three-second pause keeps the crashing thread alive while the toast thread
                // started in handleException runs, before the process is ended.
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                AppLog.logError("error : ", e.getMessage());
            }
            AnalyticsUtil.exitApp(context);
        }
    }

    /**
     * 收集设备参数信息
     */
    public void collectPackageInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // Version values come from the package manager; a missing versionName is stored as the
            // text "null".
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                customInfo.put("versionName", versionName);
                customInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError("an error occurred when collect package info", e.getMessage());
        }
        // Added outside the try, so Build_info is recorded even when the package lookup throws.
        customInfo.put("Build_info", AppInfoUtils.getBuildInfo());
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        AppLog.logError("[handleException]", ex.getMessage());
        if (null == ex) {
            return false;
        }
        // A toast needs a thread with a Looper, so a fresh thread prepares one and then blocks in
        // Looper.loop, which keeps it alive to show the toast while the crashing thread carries
        // on.
        new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    ToastUtils.showShortToast((CharSequence) "很抱歉,程序出现异常,即将退出.");
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // Order matters: customInfo must be filled before saveCrashLog and buildCrashReport, which
        // both copy it into their text. Because the keys are fixed, a later call overwrites the
        // entries instead of duplicating them.
        collectPackageInfo(context);
        saveCrashLog(ex);
        String report = buildCrashReport(ex);
        CrashReporter.logCrash(report);
        return true;
    }


    /**
     * Builds the same text as buildCrashReport, logs it, and writes it to the crash directory only
     * when external storage is mounted. Returns the file name when nothing throws, even if no file
     * was written, and null if anything throws.
     */
    private String saveCrashLog(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        // customInfo is a HashMap, so the order of these key=value lines is not fixed.
        for (Map.Entry<String, String> entry : customInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // After the main trace, each cause's own trace is appended in turn, following getCause
        // until it returns null.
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
            String time = dateFormat.format(new Date());
            // The name joins the dateFormat pattern and epoch milliseconds, giving
            // crash-yyyy-MM-dd-HH-mm-ss-<millis>.Logger; the millisecond part separates two
            // crashes in the same second.
            String fileName = "crash-" + time + "-" + timestamp + ".Logger";
            File dir = FileUtil.getCrashDir();
            if (FileUtil.isExternalStorageMounted()) {
                File crashFile = new File(dir.getAbsolutePath(), fileName);
                fos = new FileOutputStream(crashFile);
                fos.write(sb.toString().getBytes());
            }
            AppLog.logErrorDefault("[Exception]" + sb.toString());
            return fileName;
        } catch (Exception e) {
            AppLog.logError("an error occured while writing file...", e.getMessage());
        } finally {
            // The stream is closed here whether or not the write succeeded; it stays null when
            // storage is not mounted.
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

    /**
     * Returns the text handed to CrashReporter: one key=value line per customInfo entry, then the
     * stack trace of ex and of each of its causes.
     */
    private String buildCrashReport(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : customInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        return sb.toString();
    }
}
