/*
 * Decides whether a batch of key reports may be sent, sends it, and returns a limited-or-not
 * result for each key. reportKeys checks an enable switch, an in-flight flag and a
 * count-per-period rule kept in preferences. When allowed, it sets running, serialises each group
 * of key/value pairs into a BusiRequest, and sends command 0xd7c with a 10 second timeout. The
 * response handler raises the counter, stores the last time, marks each returned key from the
 * server's flag or the local threshold rule, records a path status, calls back, and clears running
 * in finally.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.protocol.AppEnv;
import app.protocol.BusiRequest;
import app.protocol.BusiResponse;
import app.protocol.ConfigKeys;
import app.protocol.EmidReporter;
import app.protocol.ItemList;
import app.protocol.JceStruct;
import app.protocol.KeyValue;
import app.protocol.KeyValueGroup;
import app.protocol.ReportItem;
import app.protocol.ResultType;

import org.json.JSONObject;

/**
 * update rate limit
 * 
 *
 */
public final class RateLimiter {

	/**
	 * Set just before a request is sent and cleared in the response handler; while it is set,
	 * reportKeys returns false.
	 */
	public static volatile boolean running = false;


	/**
	 * Always returns false.
	 */
	public static boolean resetRunning() {
		running = false;
		return false;
	}

	//可以直接用于判断是否受限,不会修改数据
	public  static boolean isLimited(long currentMillis, String key, PreferenceBackend prefs) {
		return isOverThreshold(currentMillis, key, prefs);
	}

	/**
	 * THRESHOLD_RULE is a JSON object that maps keys to thresholds. The result is true when the
	 * given time is below the key's threshold. For example, with {"k":60000}, 30000 gives true and
	 * 90000 gives false. A missing rule, a missing key (getLong throws), a threshold of 0 or less,
	 * or bad JSON all give false.
	 */
	public static boolean isOverThreshold(long currentMillis, String key, PreferenceBackend prefs) {
		try {
			String raw = prefs.getString4(ConfigKeys.RuleKeys.THRESHOLD_RULE,null);
			if (TextUtils.isEmpty(raw)) {
				return false;
			}
			JSONObject json = new JSONObject(raw);
			long threshold = json.getLong(key);
			if (threshold <= 0) {
				return false;
			}
			long delta = currentMillis;
			return delta < threshold;
		} catch (Throwable ignored) {
			return false;
		}
	}


	public static  interface ResultCallback{
		public void onResult(Map<String, Boolean> limited, boolean limitEnabled);
	}

	/**
	 * Returns true whenever the gate lets the batch through, whether or not a CoreService was
	 * found; returns false when disabled, already running or over the rate.
	 */
	public static  final  boolean  reportKeys(Map<String,Map<String,String>> report, final ResultCallback callback){
		PreferenceBackend prefs =ServiceLocator.getService(PreferenceBackend.class);
		boolean  enabled = prefs.getBoolean3(ConfigKeys.RuleKeys.ENABLE_SWITCH, true);
		if(!enabled){
			// When disabled, the callback gets a null map and true, and no request is sent.
			callback.onResult(null,true);
			return  false;
		}

		boolean run =false;
		if(!running){
			long last_time = prefs.getLong3("ism_k_l_c_t", 0);
			// rule format: "<period in minutes>#<max count per period>"
			long period = 1;
			int max_count = 3;
			String freqRule = prefs.getString4(ConfigKeys.RuleKeys.FREQUENCY_RULE, null);
			if(freqRule!=null){
				// A rule with fewer than two parts keeps the defaults of 1 minute and 3 sends.
				// Non-numeric parts throw NumberFormatException out of reportKeys, since this is
				// not inside a try.
				String [] ps = freqRule.split("#");
				if(ps.length>1){
					period = Long.parseLong(ps[0]);
					max_count = Integer.parseInt(ps[1]);
				}
			}

			int count = prefs.getInt3("ism_k_c_c", 0);
			long now = System.currentTimeMillis();
			// With the defaults, count 3 and the last send 30 s ago, 30000 <= 60000 blocks the
			// send. If the last send was 2 minutes ago, the counter resets to 0 and the send runs.
			// The counter is raised only in the response handler.
			if(count< max_count){
				run = true;
			}else{
				if((now- last_time)<= period * 60L * 1000L){
					run = false;
				}else{
					prefs.putInt2("ism_k_c_c",0);
					run = true;
				}
			}
		}

		if(!run){
			return  false;
		}

		running = true;
		ItemStore item =ServiceLocator.getService(ItemStore.class);
		String channel = AppEnv.getProperty("channel");

		char ok = NetworkUtils.isValid(AppEnv.getDeviceId())?'1':'0';

		// The value is the channel plus ";1" or ";0", depending on whether the device id is valid.
		item.setPath(410013,channel+";"+ok);
		ItemList list = new ItemList();
		list.items = new ArrayList<BusiRequest>();

		// Makes one BusiRequest per outer key; a null inner map gives an empty group.
		Iterator<String> itr = report.keySet().iterator();
		while(itr.hasNext()){
			String m = itr.next();
			BusiRequest busi = new BusiRequest();
			busi.busiType = 1;
			KeyValueGroup kvg = new KeyValueGroup();
			kvg.name = m;
			kvg.values = new ArrayList<KeyValue>();
			Map<String,String> set = report.get(m);
			if(set!=null){
				Iterator<String> itr2 = set.keySet().iterator();
				while (itr2.hasNext()){
					String k = itr2.next();
					KeyValue kv = new KeyValue();
					kv.name = k;
					kv.value = set.get(k);
					kvg.values.add(kv);
				}
			}

			busi.dataContext = MessageCodec.serialize(kvg);
			list.items.add(busi);
		}

		CoreService service = ServiceLocator.getService(CoreService.class);
		if(service!=null) {
			service.requestWithTimeout(0xd7c, list, new BusiResponse(),
					new ResponseCallback() {
						@Override
						public void onResponse(int requestType, final int errorType, int errorCode, JceStruct resp) {
							try {
								boolean requestSuccess = false;
								ItemStore item = ServiceLocator.getService(ItemStore.class);
								PreferenceBackend prefs = ServiceLocator.getService(PreferenceBackend.class);
								// The counter and last time are updated for every response,
								// including errors, so failed sends count toward the limit.
								prefs.putInt2("ism_k_c_c",prefs.getInt3("ism_k_c_c",0)+1);
								prefs.putLong2("ism_k_l_c_t",System.currentTimeMillis());

								Map<String,Boolean> result = new HashMap<String,Boolean>();
								if (errorType == 0) {
									BusiResponse ping = (BusiResponse) resp;
									// Server seconds become milliseconds, and the first sync time
									// is stored once. curr becomes the time elapsed since then,
									// which isLimited compares with thresholds. For example, first
									// 1,000,000 and server 1,060,000 give 60,000.
									long curr = ping.timeSeconds * 1000L;
									long first = prefs.getLong3(ConfigKeys.PrefKeys.FIRST_SYNC_TIME, 0);
									if(first<=0){
										first = curr;
										prefs.putLong2(ConfigKeys.PrefKeys.FIRST_SYNC_TIME, first);
									}
									curr = curr - first;
									if (ping.reporters != null) {
										// True only when reporters are present and the result code
										// is SUCCESS; it reaches the callback as limitEnabled.
										requestSuccess = ping.resultCode== ResultType.Code.SUCCESS;
										for (EmidReporter def : ping.reporters) {
											ReportItem item_rpt = MessageCodec.parseFrom(
													def.payload, new ReportItem());

											// The server's reported flag wins; only keys it did
											// not flag consult the local threshold.
											boolean overThreshold = item_rpt.reported;
											if(!overThreshold){
												 overThreshold =  isLimited(curr, item_rpt.key,prefs);
											}
											result.put(item_rpt.key,overThreshold);
										}

										if(!requestSuccess){
											item.setPath(410011,AppEnv.getProperty("channel")+";ret:"+ping.resultCode);
										}else{
											item.setPath(410014,AppEnv.getProperty("channel")+";"+(NetworkUtils.isValid(AppEnv.getDeviceId())?'1':'0'));
										}
									} else {
										item.setPath(410011,AppEnv.getProperty("channel")+";empty");
									}
								} else {
									item.setPath(410011,AppEnv.getProperty("channel")+";retCode:"+errorType);
								}

								// On a transport error or missing reporters, the callback gets an
								// empty map.
								if(callback!=null){
									callback.onResult(result,requestSuccess);
								}
							} catch (Throwable ignore) {
							} finally {
								// Runs even after a swallowed exception, so a failed response
								// never leaves running set.
								resetRunning();
							}
						}
					},10000L);

		}

		return true;
	}
}
