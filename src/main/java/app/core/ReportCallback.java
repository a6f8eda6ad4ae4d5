/*
 * Completion handler for a plugin report. On success it stores the reported text and the current
 * time, which PluginReporter.isReportNeeded reads later to throttle repeats.
 */
package app.core;

import app.protocol.ConfigKeys;
import app.protocol.JceStruct;

/** 插件上报结果回调 */
public final class ReportCallback implements ResponseCallback {
	public final PluginReporter reporter;

	public final String report;

	public ReportCallback(PluginReporter reporter, String report) {
		this.reporter = reporter;
		this.report = report;
	}

	@Override
	public final void onResponse(int cmdId, int errorType, int reason, JceStruct rsp) {
		// Only a zero second argument counts as success. SharkOutlet's adapters pass errorType
		// first and resultCode second, so this checks the result code. A nonzero value leaves the
		// stored report untouched.
		if (errorType != 0) {
			return;
		}
		try {
			CacheService cacheService = ServiceLocator.getService(CacheService.class);
			PreferenceBackend prefs = cacheService.getPreferences();
			prefs.putString2(ConfigKeys.PluginReport.LAST_REPORT, report);
			prefs.putLong2(ConfigKeys.PluginReport.LAST_REPORT_TIME, System.currentTimeMillis());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
