// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Xlog (a native log writer; the host has no libmarsxlog).
// Writes plain text lines into <logDir>/<prefix>_yyyyMMdd.xlog instead of the native compressed format.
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

    private int level;
    private String logDir;
    private String prefix;
    private Writer writer;
    private String fileName;
    private boolean console;

    @Override
    public synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String prefix, int cacheDays) {
        this.level = level;
        this.logDir = logDir;
        this.prefix = prefix;
        new File(logDir).mkdirs();
    }

    @Override
    public synchronized void appenderClose() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException ignored) {
        }
        writer = null;
        logDir = null;
    }

    @Override
    public synchronized void appenderFlush(boolean isSync) {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void setConsoleLogOpen(boolean isOpen) {
        console = isOpen;
    }

    @Override
    public synchronized void log(int level, String tag, String msg) {
        if (level < this.level || logDir == null) {
            return;
        }
        Date now = new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " " + LEVELS[Math.min(level, 5)]
                + "/" + tag + ": " + msg + "\n";
        if (console) {
            android.util.Log.println(Math.min(level + 2, 7), tag, msg);
        }
        try {
            String name = prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog";
            if (writer == null || !name.equals(fileName)) {
                if (writer != null) {
                    writer.close();
                }
                new File(logDir).mkdirs();
                writer = new FileWriter(new File(logDir, name), true);
                fileName = name;
            }
            writer.write(line);
        } catch (IOException ignored) {
        }
    }
}
