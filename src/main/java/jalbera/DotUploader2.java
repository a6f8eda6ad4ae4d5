package jalbera;

import com.evmeto.sdk.dot.Dot;

import app.net.http2.HttpClientHolder;
import app.net.http2.JsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 2.0的批量上报
 */
public class DotUploader2 {

	public static final int MAX_BATCH_SIZE = 5;
	public static final long FLUSH_INTERVAL_MS = 2 * 60 * 1000;
	public static DotUploader2 instance;
	public boolean uploading;
	public boolean forceFlush;
	public List<Dot> pending = new ArrayList<Dot>();
	public DotEnvironment config;
	public Timer timer;

	public static synchronized DotUploader2 getInstance() {
		if (instance == null) {
			instance = new DotUploader2();
		}
		return instance;
	}

	public void setConfig(DotEnvironment config) {
		this.config = config;
	}

	public void enqueue(Dot dot) {
		pending.add(dot);

		// Sends only when no request is in flight and either a flush is forced or at least five
		// dots wait; otherwise the dot just queues.
		if (!uploading && (forceFlush || pending.size() >= MAX_BATCH_SIZE)) {
			flushBatch();
		}
	}

	private void flushBatch() {
		if (pending.isEmpty())
			return;

		// Takes at most the first five pending dots; the rest wait for a later round.
		List<Dot> batch = new ArrayList<Dot>();
		for (int i =0; i < pending.size(); i++)
			if (batch.size() < MAX_BATCH_SIZE) {
				batch.add(pending.get(i));
			}
		if (batch.size() == 0) {
			return;
		}

		try{
			pending.removeAll(batch);
		}catch (Exception e){
		}
		upload(batch);
	}

	public void upload(final List<Dot> dots) {
		// Set before posting so that enqueue calls during the request only queue.
		uploading = true;
		JsonCallback callback = new JsonCallback() {
			@Override
			public void onSuccess() {
				// Keeps chaining batches while five or more dots wait or a flush is forced;
				// otherwise the flag is cleared.
				if (DotUploader2.this.pending.isEmpty()) {
					DotUploader2.this.uploading = false;
				}else if(pending.size() < MAX_BATCH_SIZE && !forceFlush){
					DotUploader2.this.uploading = false;
				}else {
					flushBatch();
				}
			}

			@Override
			public void onError(int errorCode, String message) {
				// A failed batch goes to the end of the queue and waits for a later enqueue or a
				// forced flush.
				pending.addAll(dots);
				uploading = false;
			}
		};
		String encoded = config.serializeDots(dots);
		Map<String, String> params = new HashMap<>();
		params.put("multi", encoded);
		params.put("v","2.0");
		Map<String, String> headers = new HashMap<>();
		headers.put("User-Device", config.getUserDevice());
		HttpClientHolder.postWithHeaders(config.getBatchUrl(), params, headers, callback);
	}

	public void setForceFlush(boolean force) {
		forceFlush = force;
		if (force && !uploading) {
			flushBatch();
		}
	}
}
