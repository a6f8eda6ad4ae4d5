/*
 * Collects timestamped debug lines in memory between `start` and `saveToFile`. `saveToFile` writes
 * them out on a `TaskExecutor` thread under the log directory. One shared instance comes from
 * `getInstance`. Entries are added only while recording is on and the list exists, so `start` must
 * come first. `saveToFile` switches recording off once the text has been gathered.
 */
package app.logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 调试模式日志写入器
 */

public class DebugLogWriter {

    /**
     * Used only to pretty-print JSON in `appendJsonResponse`.
     */
    public DefaultLogPrinter printer = new DefaultLogPrinter();
    public List<String> logs; // 每条日志前面带一个换行符
    public boolean recording = false;
    public String tag;

    public static DebugLogWriter instance;
    /**
     * Shared by every instance; the pattern has no year, so entries show month, day and time only.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");

    public synchronized static DebugLogWriter getInstance() {
        if (instance == null) {
            instance = new DebugLogWriter();
        }
        return instance;
    }


    /**
     * Replaces any earlier list, so calling `start` again drops entries not yet saved.
     */
    public void start(String tag) {
        this.tag = tag;
        recording = true;
        logs = new ArrayList<>();
    }

    public synchronized void saveToFile(final String fileName) {
        if (isRecording()) {
            final String path = FileUtils.getLogDirectory() + File.separator + "nimbus_debug_log" + File.separator;

            // The entries are concatenated and written on a pool thread, so the method returns
            // before the file exists.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < logs.size(); i++) {
                        builder.append(logs.get(i));
                    }
                    recording = false;
                    // The recording tag becomes the file name, and `writeLogFile` adds "_log.log"
                    // to it.
                    FileUtils.writeLogFile(path, tag, builder.toString());
                }
            });

        }
    }

    public void append(String logMessage) {
        if (isRecording()) {
            logs.add("\n" + tag + " " + dateFormat.format(new Date(System.currentTimeMillis())) + ":" + logMessage);
        }
    }

    public void appendJsonResponse(String json) {
        if (isRecording()) {
            String prettyJson = printer.formatJson(json);
            logs.add("\n" + tag + " " + dateFormat.format(new Date(System.currentTimeMillis())) + ":" + "接口返回json:" + prettyJson);
        }
    }


    /**
     * Both the list and the flag must be set; after `saveToFile` runs, appends stop until `start`
     * is called again.
     */
    private boolean isRecording() {
        return logs != null && recording;
    }

    /**
     * Returns the entries in insertion order, each beginning with its newline, or "" if `start`
     * was never called.
     */
    public String getContent() {
        if (logs != null) {
            StringBuilder result = new StringBuilder();
            for (String content : logs) {
                result.append(content);
            }
            return result.toString();
        }
        return "";
    }
}
