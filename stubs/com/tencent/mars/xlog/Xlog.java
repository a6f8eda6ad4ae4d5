// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Xlog (a native log writer; the host has no libmarsxlog).
// Writes plain text lines into <logDir>/<prefix>_yyyyMMdd.xlog instead of the native compressed format.
// Like the native appender, its state is one per process, whichever Xlog instance is set.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    private static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};

    private static int openLevel;
    private static String openDir;
    private static String openPrefix;
    private static Writer writer;
    private static String fileName;
    private static boolean console;

    @Override
    public void appenderOpen(int level, int mode, String cacheDir, String logDir, String prefix, int cacheDays) {
        synchronized (Xlog.class) {
            openLevel = level;
            openDir = logDir;
            openPrefix = prefix;
            fileName = null; // the next line opens its file in this (maybe new) folder
            new File(logDir).mkdirs();
        }
    }

    @Override
    public void appenderClose() {
        synchronized (Xlog.class) {
            appenderFlush(true);
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ignored) {
            }
            writer = null;
            openDir = null;
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (Xlog.class) {
            try {
                if (writer != null) {
                    writer.flush();
                }
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void setConsoleLogOpen(boolean isOpen) {
        console = isOpen;
    }

    @Override
    public void log(int level, String tag, String msg) {
        synchronized (Xlog.class) {
            if (level < openLevel || openDir == null) {
                return;
            }
            Date now = new Date();
            if (console) {
                android.util.Log.println(Math.min(level + 2, 7), tag, msg);
            }
            try {
                String name = openPrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog";
                if (writer == null || !name.equals(fileName)) {
                    if (writer != null) {
                        writer.close();
                    }
                    new File(openDir).mkdirs();
                    writer = new FileWriter(new File(openDir, name), true);
                    fileName = name;
                }
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " "
                        + LEVELS[Math.min(level, 5)] + "/" + tag + ": " + msg + "\n");
            } catch (IOException ignored) {
            }
        }
    }
}
