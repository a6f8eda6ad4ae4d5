/*
 * Batches tracking dots and posts them to a server over HTTP; subclasses supply the queue, batch
 * size, URL, encoding and device header. addDot and addDotNow append to the pending list, and when
 * no upload is running and the batch is full or forced, flushBatch moves up to batchSize dots from
 * the head into one request. The success callback then stops, waits for more dots or sends the
 * next batch, chaining uploads until the queue runs low. Failures put the batch back into the
 * queue.
 */
package jalbera;

import com.evmeto.sdk.dot.Dot;

import app.context.AppConfig;
import app.net.http2.HttpClientHolder;
import app.net.http2.JsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDotUploader {

    /**
     * Used only to pick the log tag in uploadBatch; any value other than 0, 1 or 3 logs under the
     * edge tag.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PIVOTAL = 1;
    public static final int TYPE_EDGE = 2;
    public static final int TYPE_LOCAL_EDGE = 3;

    public abstract int batchSize();

    public abstract int dotType();

    public abstract List<Dot> pendingList();

    public abstract DotEnvironment presenter();

    public abstract String uploadUrl();

    public abstract String encodeDots(List<Dot> dots);

    public abstract String deviceInfo();

    /**
     * uploading is set while a batch is in flight and blocks new triggers from addDot, flushIfIdle
     * and setForceUpload. forceUpload makes any non-empty queue send without waiting for a full
     * batch, and a success clears it only once the queue is empty.
     */
    public boolean uploading;
    public boolean forceUpload;

    public void addDot(Dot dot) {
        pendingList().add(dot);
        if (!uploading && (forceUpload || pendingList().size() >= batchSize())) {
            uploading = true;
            flush();
        }
    }

    /**
     * Forcing before adding means this dot goes out even when the batch is not full.
     */
    public void addDotNow(Dot dot) {
        forceUpload = true;
        addDot(dot);
    }

    /**
     * Unlike flushIfIdle, this does not check uploading.
     */
    public void flush() {
        flushBatch(false);
    }

    public void flushIfIdle() {
        if (!uploading) {
            flushBatch(false);
        }
    }

    public void uploadBatch(final List<Dot> dots, final boolean flushExtras) {

        String tag;
        if (dotType() == TYPE_NORMAL) {
            tag = "dy_dot_upload";
        } else if (dotType() == TYPE_PIVOTAL) {
            tag = "dy_pivotal_dot_upload";
        } else if (dotType() == TYPE_LOCAL_EDGE) {
            tag = "dy_local_edge_dot_upload";
        } else {
            tag = "dy_edge_dot_upload";
        }
        //记录上传日志所用的tag
        final String uploadTag = tag;
        JsonCallback uploadBandwidthAction = new JsonCallback() {


            @Override
            public void onSuccess() {
                String uploadUrl = uploadUrl();
                if (uploadUrl != null) {
                    presenter().saveKeyValue(uploadTag, "upload success start");
                    for (int i = 0; i < dots.size(); i++) {
                        Dot dot = dots.get(i);
                        String dotText = "dot [tag] = " + dot.getAc() + " [ext] = " + dot.getE() + " [ct_code] = " + dot.getCt() + " [pro_code] = " + dot.getPro();
                        presenter().saveKeyValue(uploadTag, dotText);
                    }
                    presenter().saveKeyValue(uploadTag, "upload success end");
                }
                // Worked case with batchSize 10 and 25 pending: the first flush takes 10, and
                // success sees 15 left and sends 10 more. The next success sees 5 left and, unless
                // forced, clears uploading so those 5 wait for more dots.
                if (pendingList().isEmpty()) {
                    forceUpload = false;
                    uploading = false;
                    // When the queue drains, flushExtras also makes the presenter save an empty
                    // extras map.
                    if (flushExtras) {
                        presenter().saveExtras(new HashMap<Integer, Object>());
                    }
                } else if (pendingList().size() < batchSize() && !forceUpload) {
                    uploading = false;
                } else {
                    flushBatch(flushExtras);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The failed batch is appended behind any dots added meanwhile, and uploading is
                // cleared so the next trigger retries it.
                pendingList().addAll(dots);
                presenter().saveKeyValue(uploadTag, "upload onFailure");
                uploading = false;
            }
        };
        String serializeStr = encodeDots(dots);
        Map<String, String> params = new HashMap<>();
        params.put("multi", serializeStr);
        params.put("v", "2.0");

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Device", deviceInfo());
        HttpClientHolder.postWithHeaders(uploadUrl(), params, headers, uploadBandwidthAction);
    }

    /**
     * Synchronized on this uploader: it copies up to batchSize dots from the head, removes them
     * from the queue, then starts the request.
     */
    public synchronized void flushBatch(final boolean flushExtras) {
        if (pendingList().isEmpty()) {
            uploading = false;
            return;
        }
        try {
            List<Dot> currentDots = new ArrayList<>();
            for (int i = 0; i < pendingList().size() && currentDots.size() < batchSize(); i++) {
                List<Dot> dots = pendingList();
                // If the list shrinks while it is being read, the flush stops without sending
                // anything.
                if (dots == null || dots.size() <= i) {
                    uploading = false;
                    return;
                } else {
                    currentDots.add(dots.get(i));
                }

            }
            if (currentDots.size() == 0) {
                uploading = false;
                return;
            }
            uploading = true;
            // removeAll drops every element equal to one of the taken dots, not just the first
            // match.
            pendingList().removeAll(currentDots);
            try {
                uploadBatch(currentDots, flushExtras);
            } catch (RuntimeException e) {
                // If starting the request throws a RuntimeException, the batch goes back to the
                // front and uploading is cleared. The outer catch then swallows the exception and
                // prints the trace only in debug builds, so callers never see it.
                pendingList().addAll(0, currentDots);
                uploading = false;
                throw e;
            }
        } catch (Exception ex) {
            if (AppConfig.debug)
                ex.printStackTrace();
        }
    }

    public void setForceUpload(boolean forceUpload) {
        this.forceUpload = forceUpload;
        if (forceUpload && !uploading) {
            flush();
        }
    }
}
