/*
 * Turns image load results into lines sent to a LogWriter: INFO for success and ERROR for failure,
 * each giving the view's size and the URL. On the first result after the writer is enabled, it
 * also routes Fresco's FLog output into the same writer, through an ImageLogDelegate at VERBOSE
 * level.
 */
package imagelog;

import android.util.Log;

import com.evmeto.lib.image.view.DYImageView;
import com.facebook.common.logging.FLog;

import logging.LogWriter;

public class ImageLoadLogger implements ImageLoadListener{
    public static final String LOG_TAG = "DYImageLoader-Log";
    public LogWriter writer;
    /**
     * Set once the Fresco delegate is installed. While the writer is disabled it stays false, so
     * installation is tried again on every result.
     */
    public boolean loggedOnce = false;

    public ImageLoadLogger(LogWriter writer) {
        this.writer = writer;
    }

    public void ensureDelegateInstalled(){
        if(!loggedOnce){
            if (null != writer && writer.isEnabled()){
                FLog.setLoggingDelegate(new ImageLogDelegate(this.writer));
                // VERBOSE lowers FLog's threshold so that Fresco messages of every level are
                // handed on.
                FLog.setMinimumLoggingLevel(Log.VERBOSE);
                loggedOnce = true;
            }
        }
    }

    @Override
    public void onSuccess(DYImageView imageView, String url) {
        if(null == writer){
            return;
        }
        ensureDelegateInstalled();
        // imageView must be non-null. Width and height are read when the callback runs and are 0
        // if the view has not been laid out yet.
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        // Example line: success:[w:200, h:100, url:a.jpg].
        StringBuilder sb = new StringBuilder();
        sb.append("success:[");
        sb.append("w:").append(w);
        sb.append(", h:").append(h);
        sb.append(", url:").append(url);
        sb.append("]");
        writer.log(Log.INFO, LOG_TAG,
                sb.toString());
    }

    @Override
    public void onFailure(DYImageView imageView, String url, String exception) {
        if(null == writer){
            return;
        }
        ensureDelegateInstalled();
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        StringBuilder sb = new StringBuilder();
        sb.append("failure:[");
        sb.append("w:").append(w);
        sb.append(", h:").append(h);
        sb.append(", url:").append(url);
        sb.append(", exception:").append(exception);
        sb.append("]");
        writer.log(Log.ERROR, LOG_TAG,
                sb.toString());
    }
}
