/*
 * Wires the network layer together at startup. init copies callbacks and values from
 * SdkNetConfigParam into DyNetworkBusinessManager, NetGlobalParams and DYHostAPI, then builds the
 * OkHttp clients last. It must run before ServiceGenerator or DYRnNetHelper is first used, because
 * both read the base client. setConfigCallback forwards a listener to both Retrofit factories.
 */
package com.evmeto.sdk.net;

import android.content.Context;

import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.net.utils.scheduler.LauncherServiceGenerator;
import com.evmeto.sdk.net2.DYNetConfigCallback;

/**
 * 网络模块初始化
 */
public class NetInitHelper {

	public static RuntimeDataProvider runtimeDataProvider;

	public static void init(Context context, boolean isDebug, SdkNetConfigParam configParam) {
		// A null context or config makes init return silently, leaving the clients unbuilt so
		// later getBaseClient calls throw.
		if (context == null || configParam == null) {
			return;
		}

		DyNetworkBusinessManager
				.setHttpExceptionCallback(configParam.httpExceptionCallback);
		DyNetworkBusinessManager
				.setCallback(2,
						configParam.updateTokenCallback);
		DyNetworkBusinessManager
				.setCallback(1,
						configParam.logUploadCallback);
		NetInitHelper.runtimeDataProvider = configParam.runtimeDataProvider;

		NetGlobalParams.userAgent = configParam.deviceId;
		NetGlobalParams.platform = configParam.channel;
		NetGlobalParams.networkType = configParam.retryCount;
		NetGlobalParams.protocolVersion = configParam.logLevel;

		DYHostAPI.setDebugMode(isDebug);

		// Client building comes last, so callbacks and globals are already in place. Only the
		// application context is handed on, so an Activity passed in is not held.
		OkHttpClientProvider.INSTANCE.init(context.getApplicationContext(), isDebug,
				configParam);
	}

	/**
	 * 设置配置更新监听
	 *
	 * @param callback DYNetConfigCallback
	 */
	public static void setConfigCallback(DYNetConfigCallback callback) {
		// Calling ServiceGenerator here loads that class, and its constructor needs the base
		// client, so this must be called after init.
		ServiceGenerator.registerCallback(callback);
		LauncherServiceGenerator.setConfigCallback(callback);
	}

}
