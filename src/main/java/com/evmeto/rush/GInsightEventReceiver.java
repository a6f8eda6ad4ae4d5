/*
 * Handles a broadcast whose action extra matches the GIUID_GENERATED action, ignoring case, and
 * uploads the giuid extra with the current user token to the video API host. The upload is skipped
 * when the device uuid equals one fixed value. On both success and error, the giuid key is then
 * removed from SpHelper storage.
 */
package com.evmeto.rush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.util.DYUUIDUtils;
import com.evmeto.rush.base.control.api.APIDouyu;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import tv.douyu.misc.helper.SpHelper;

public class GInsightEventReceiver extends BroadcastReceiver {

	public static final String GIUID_KEY = "giuid";
	private static final String ACTION_KEY = "action";

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getStringExtra(ACTION_KEY);
		if ("com.getui.gis.action.GIUID_GENERATED".equalsIgnoreCase(action)) {
			final String giuid = intent.getStringExtra(GIUID_KEY);
			final SpHelper spHelper = new SpHelper();

			if (!"10000000000000000000000000001511".equals(DYUUIDUtils.getUuid())) {
				IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
				// The uid falls back to an empty string when the user module is missing or returns
				// a null token, so the upload never receives null here.
				String uid = "";
				if (userProvider != null) {
					uid = userProvider.getToken();
					if (uid == null) {
						uid = "";
					}
				}

				ServiceGenerator.create(APIDouyu.class).uploadGiuid(DYHostAPI.videoApiHost, uid, giuid)
						.subscribe(new APISubscriber<String>() {
							@Override
							public void onNext(String s) {
								handleGiuidResult(s);
							}

							public void handleGiuidResult(String s) {
								spHelper.remove(GIUID_KEY);
							}

							@Override
							protected void onError(int code, String msg, Throwable throwable) {
								spHelper.remove(GIUID_KEY);
							}
						});
			}
		}
	}
}
