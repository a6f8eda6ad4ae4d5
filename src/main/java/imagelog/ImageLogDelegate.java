/*
 * Implements Fresco's LoggingDelegate by forwarding every log call to a LogWriter, with the tag
 * prefixed by the delegate's own tag. The level-specific methods map to Android Log levels, with
 * wtf sent as ERROR. Variants that take a Throwable append its stack trace to the message.
 * minLevel is only reported through isLoggable and getMinimumLoggingLevel; dispatch does not check
 * it.
 */
package imagelog;

import android.util.Log;

import com.facebook.common.logging.LoggingDelegate;

import logging.LogWriter;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ImageLogDelegate implements LoggingDelegate {
    public LogWriter writer;
    /**
     * Starts at WARN until setMinimumLoggingLevel changes it.
     */
    public int minLevel = Log.WARN;
    public String tag = "FrescoLoggingDelegate";

    public ImageLogDelegate(LogWriter writer) {
        this.writer = writer;
    }

    private String prefixedTag(String tag) {
        // With the default tag, an incoming tag such as ImagePipeline becomes
        // FrescoLoggingDelegate:ImagePipeline. A null own tag passes the incoming tag through.
        return this.tag != null ? this.tag + ":" + tag : tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void d(String tag, String msg) {
        dispatch(Log.DEBUG, tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        dispatch(Log.ERROR, tag, msg);
    }

    @Override
    public int getMinimumLoggingLevel() {
        return minLevel;
    }

    @Override
    public void i(String tag, String msg) {
        dispatch(Log.INFO, tag, msg);
    }

    @Override
    public boolean isLoggable(int level) {
        // True for any level at or above minLevel. For example, with WARN (5), both WARN and ERROR
        // (6) pass but DEBUG (3) does not.
        return minLevel <= level;
    }

    @Override
    public void log(int level, String tag, String msg) {
        dispatch(level, tag, msg);
    }

    @Override
    public void setMinimumLoggingLevel(int level) {
        this.minLevel = level;
    }

    @Override
    public void v(String tag, String msg) {
        dispatch(Log.VERBOSE, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        dispatch(Log.WARN, tag, msg);
    }

    @Override
    public void wtf(String tag, String msg) {
        // wtf is sent at ERROR rather than Log.ASSERT.
        dispatch(Log.ERROR, tag, msg);
    }

    private void dispatch(int level, String tag, String msg) {
        // With a null writer the message is dropped silently.
        if (null != writer) {
            this.writer.log(level, prefixedTag(tag), msg);
        }
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        dispatchWithThrowable(Log.DEBUG, tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        dispatchWithThrowable(Log.ERROR, tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        dispatchWithThrowable(Log.INFO, tag, msg, tr);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        dispatchWithThrowable(Log.VERBOSE, tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        dispatchWithThrowable(Log.WARN, tag, msg, tr);
    }

    @Override
    public void wtf(String tag, String msg, Throwable tr) {
        dispatchWithThrowable(Log.ERROR, tag, msg, tr);
    }

    private void dispatchWithThrowable(int level, String tag, String msg, Throwable tr) {
        if (null != writer) {
            this.writer.log(level, prefixedTag(tag), formatWithStack(msg, tr));
        }
    }

    public static String formatWithStack(String message, Throwable tr) {
        // The message and the stack trace are joined by a newline; with a null throwable the
        // message simply gains a trailing newline.
        return message + "\n" + stackTraceToString(tr);
    }

    public static String stackTraceToString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        // printStackTrace also prints the chain of causes, so nested exceptions appear in full.
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
