/*
 * Queues dots for one upload address and posts them in batches of up to 10. One batch is in flight
 * at a time: sending is set before the request and cleared in the callback, and on success the
 * next batch goes out if the queue is full enough or a forced flush is still active. A failed
 * batch is appended back to the queue and waits for a later flush.
 */
package com.evmeto.dot.sdk.base;

import android.text.TextUtils;

import com.evmeto.dot.sdk.Dot;
import com.evmeto.dot.sdk.callback.PointInitListenter;
import com.evmeto.dot.sdk.net.DotHttpUtils;
import com.evmeto.dot.sdk.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDotEvent {

	public static final int BATCH_SIZE = 10;

	private PointInitListenter listener;

	private List<Dot> pendingDots = new ArrayList<>();
	// 希望上传地址
	private String url;

	// 标记是否正在上传一个batch
	protected boolean sending;

	/**
	 * Kept across callbacks so a forced flush keeps sending batches until the queue is empty, even
	 * with fewer than 10 left.
	 */
	protected boolean forceFlush;

	public BaseDotEvent(PointInitListenter listener) {
		this.listener = listener;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	// 将dot放入队列，凑够一个batch时上传
	public synchronized void addDot(Dot dot, boolean flush) {
		pendingDots.add(dot);
		// A batch goes out here only when the caller asks for it, none is in flight and at least
		// 10 dots are queued.
		if (flush && !sending && pendingDots.size() >= BATCH_SIZE) {
			flush(false);
		}
	}

	// 立即上传所有点
	public void flushAll() {
		flush(true);
	}

	// 尝试上传凑够batch的点
	public void tryFlush() {
		flush(false);
	}

	/**
	 * 等待发送队列
	 *
	 * @param force
	 */
	public synchronized void flush(boolean force) {
		// 是否包含有效参数
		if (TextUtils.isEmpty(url) || pendingDots.isEmpty())
			return;

		// Set before the sending check, so a force requested during an upload is picked up by
		// onSuccess.
		this.forceFlush = force;

		// 是否正在上传？
		if (sending)
			return;

		// 是否需要等待更多点凑够一个batch
		if (pendingDots.size() < BATCH_SIZE && !force)
			return;

		// 上传一个batch
		List<Dot> batchDots = new ArrayList<>();
		try {
			batchDots.addAll(pendingDots.subList(0, Math.min(BATCH_SIZE, pendingDots.size())));
			pendingDots.removeAll(batchDots);

			sendBatch(batchDots);
		} catch (Exception ex) {
			// The batch goes back to the queue and waits for the next flush.
			sending = false;
			pendingDots.addAll(batchDots);
		}
	}

	private String encodeDots(List<Dot> dots) {
		// 回调
		if (listener != null) {
			return listener.buildPayload(dots);
		}
		return "";
	}

	private String getDeviceInfo() {
        // 回调
        if (listener != null) {
			return listener.getEventId();
		}

		return "";
	}

	private void sendBatch(final List<Dot> dots) {
		// Set before the request so that flush calls made while it is in flight return early.
		this.sending = true;

		String multi = encodeDots(dots);
		Map<String, String> params = new HashMap<>();
		params.put("multi", multi);
		params.put("v", "2.0");

		Map<String, String> headers = new HashMap<>();
		headers.put("User-Device", getDeviceInfo());

		DotHttpUtils.postWithHeaders(url, params, headers, new HttpCallback() {
			@Override
			public void onSuccess() {
				synchronized (BaseDotEvent.this) {
					// 如果有接下来的dot，且满足条件，则继续上传
					if (pendingDots.isEmpty()) {
						forceFlush = false;
						sending = false;
						return;
					}

					// 不足以组成一个batch，则先不上传
					if (pendingDots.size() < BATCH_SIZE && !forceFlush) {
						sending = false;
						return;
					}

					// 继续上传
					sending = false;
					// sending must be false first, or flush would return at its sending check.
					flush(forceFlush);
				}
			}

			@Override
			public void onError(int code, String message) {
				synchronized (BaseDotEvent.this) {
					sending = false;
					// The failed dots go to the end, behind any queued during the request, and
					// stay there until a later flush sends them.
					pendingDots.addAll(dots);
				}
			}
		});
	}
}
