/*
 * Fills a ClientInfo record describing this client: mostly fixed codes and strings, plus the
 * device id, the channel property, the debuggable flag, the package name, the device name and the
 * platform SDK level, all read at call time. The product id and the device GUID both come from the
 * queue behind the ExecutorHost service. A failure there leaves the product id at ClientInfo's
 * default and the GUID null, and neither call throws.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.protocol.AppEnv;
import app.protocol.ClientInfo;

public final class ClientInfoProvider extends BaseInfoProvider {
	public Context context;

	public ClientInfoProvider(String keyName, StringListSource stringExtractor) {
		super(keyName, stringExtractor);
		// The context is taken from AppInfo.appContext once, at construction, and every later
		// buildClientInfo call reuses it.
		this.context = AppInfo.appContext;
	}

	@Override
	public final ClientInfo buildClientInfo() {
		String productId = null;
		Context context = this.context;
		ClientInfo client = new ClientInfo();
		client.deviceId = StringUtils.nullToEmpty(DeviceIdSource.getDeviceId());
		client.primaryId = "0";
		client.secondaryId = "0";
		client.productCode = 76;
		client.sdkVersion = "6.7.1";
		client.appKey = "YOUR_APP_KEY";
		client.sdkBuild = 6710;
		client.channel = AppEnv.getProperty("channel");
		client.clientType = 1;
		client.optionEnabled = false;
		client.extraInfo = "";
		client.extraData = null;
		client.platformType = 2;
		client.buildType = 201;
		client.debuggable = EnvChecker.isDebuggable(context);
		// A failure reading the package name is only logged, so packageName keeps whatever default
		// ClientInfo gives it.
		try {
			client.packageName = context.getPackageName();
		} catch (Throwable e) {
			Log.e("CustomSharkOutlet", "", e);
		}
		client.deviceName = StringUtils.nullToEmpty(DeviceInfo.getDeviceName());
		client.sdkInt = DeviceInfo.getSdkVersion();
		client.remark = "";
		client.languageCode = 2052;
		client.appType = 1;
		client.appPackage = StringUtils.nullToEmpty(context.getPackageName());
		client.startMode = 0;
		client.runMode = 0;
		client.reportType = 2;
		// Any failure reaching the queue is swallowed. The product id is copied only when
		// non-empty, so a null or "" answer keeps ClientInfo's own default.
		try {
			productId = ServiceLocator.getService(ExecutorHost.class).getQueue().getProductId();
		} catch (Throwable e) {
		}
		if (!TextUtils.isEmpty(productId)) {
			client.productId = productId;
		}
		return client;
	}

	@Override
	public final String getDeviceGuid() {
		// Returns null when the service lookup or the queue call throws.
		String guid = null;
		try {
			guid = ServiceLocator.getService(ExecutorHost.class).getQueue().getGuid();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return guid;
	}
}
