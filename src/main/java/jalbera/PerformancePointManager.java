package jalbera;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.sdk.dot.Dot;

import app.context.AppConfig;
import app.util.AppInfoUtils;
import app.net.http2.HttpClientHolder;
import app.net.http2.JsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 性能统计打点
 */

public class PerformancePointManager {

	/**
	 * With a size of one, every enqueue sends at once whenever no request is in flight.
	 */
	public static final int BATCH_SIZE = 1;
	public static final long FLUSH_INTERVAL_MS = 2 * 60 * 1000;
	public static PerformancePointManager instance;
	public boolean uploading;
	public boolean forceFlush;
	public List<Dot> pending = new ArrayList<Dot>();
	public DotEnvironment config;
	public FlushTask flushTask = new FlushTask();
	public Timer timer;
	public static final String TAG = "PerformancePointManager";


	private void startTimer() {
		if (timer != null)
			return;

		timer = new Timer();
		timer.schedule(flushTask, 0L, FLUSH_INTERVAL_MS);
	}

	public static synchronized PerformancePointManager getInstance() {
		if (instance == null) {
			instance = new PerformancePointManager();
		}
		return instance;
	}

	public void setConfig(DotEnvironment config) {
		this.config = config;
	}

	
	/**
	 * 自定义事件->性能数据
	 * 
	 * @param eventName 事件name
	 */
	public void reportEvent(String eventName, String params) {
		recordDot(eventName, null, params);
	}

	/**
	 * 事件->性能数据
	 * @param event 事件name
	 * @param rid        房间id
	 * @param onlineList   扩展参数(json)
	 */
	public synchronized void recordDot(String event, String rid, String onlineList) {
		// 无法创建打点时不记录
		Dot dot = Dot.newInstace(event);
		if (dot == null) {
			return;
		}
		
		// 非法状态不记录日志.
		if (config == null) {
			return;
		}
		
		// Adds the app version code as avn. If params are null or not a JSON object, the exception
		// is caught and params are sent unchanged.
		try {
			JSONObject json = JSON.parseObject(onlineList);
			// 添加应用版本号
			json.put("avn", String.valueOf(AppInfoUtils.getVersionCode()));
			onlineList = json.toJSONString();
			
		} catch (Exception e) {
			if(AppConfig.debug) {
				e.printStackTrace();
			}
		}
		
		// rid falls back in this order: the argument, the dot's own rid, the session id when
		// logged in, else empty. Empty is sent as "0".
		if (TextUtils.isEmpty(rid)) {
			if (TextUtils.isEmpty(dot.getRid())) {
				if (config.isLoggedIn()) {
					rid = SessionHolder.getInstance().getSessionId();
				} else {
					rid = "";
				}
			} else {
				rid = dot.getRid();
			}
		}

		dot.setPc("")
				.setPro("")
				.setOct("")
				.setPt("")
				.setUp("").setRid(TextUtils.isEmpty(rid) ? "0" : rid)
				.setE(TextUtils.isEmpty(onlineList) ? "" : onlineList)
				.setAv(config.getAppVersion())
				.setD(config.getDeviceId())
				.setI(config.getInstanceId()).setNet(config.getNetType());
		
		PerformancePointManager.getInstance().enqueue(dot);

	}

	public void enqueue(Dot dot) {
		pending.add(dot);

		if (!uploading && (forceFlush || pending.size() >= BATCH_SIZE)) {
			flushBatch();
		}
	}

	private synchronized void flushBatch() {
		if (pending.isEmpty())
			return;

		List<Dot> batch = new ArrayList<Dot>();
		for (int i = 0; i < pending.size(); i++)
			if (batch.size() < BATCH_SIZE) {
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
		JsonCallback callback = new JsonCallback() {
			@Override
			public void onSuccess() {
				if (pending.isEmpty()) {
					uploading = false;
				}else if(pending.size() < BATCH_SIZE && !forceFlush) {
					uploading = false;
				}else {
					flushBatch();
				}
				
			}

			@Override
			public void onError(int errorCode, String message) {
				// Unlike DotUploader2, a failed batch is not re-queued and is dropped.
				uploading = false;
			}
		};
		String encoded = config.serializeDots(dots);
		Map<String, String> params = new HashMap<>();
		params.put("multi", encoded);
		params.put("v","2.0");
		Map<String, String> headers = new HashMap<>();
		headers.put("User-Device", config.getUserDevice());
		HttpClientHolder.postWithHeaders(config.getReportUrl(), params, headers, callback);
	}

	public void setForceFlush(boolean force) {
		forceFlush = force;
		if (force && !uploading) {
			flushBatch();
		}
	}

	public class FlushTask extends TimerTask{

		public FlushTask() {
		}

		@Override
		public void run() {
			// Runs on the Timer thread. flushBatch and recordDot lock the same instance.
			if(!uploading)
				flushBatch();
		}
	}
}
