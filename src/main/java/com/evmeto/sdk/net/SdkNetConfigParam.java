/*
 * Plain holder of the values that NetInitHelper.init and OkHttpClientProvider.init read; callers
 * fill the public fields before passing it in.
 */
package com.evmeto.sdk.net;

import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.net.eventlistener.AnalysisListener;
import com.evmeto.sdk.net2.eventlistener.DYNetAnalysisListener;

public class SdkNetConfigParam {

	public String appVersion;
	public String deviceId;
	public String channel;
	public long startTime;

	public int retryCount;
	public int logLevel;

	/**
	 * Timeouts are in milliseconds: 10 * 1000 is 10 seconds.
	 */
	public long connectTimeout = 10 * 1000;
	public long readTimeout = 10 * 1000;
	public long writeTimeout = 10 * 1000;

	/**
	 * The base client hands this same listener to both its event listener and its
	 * AnalysisInterceptor.
	 */
	public AnalysisListener analysisListener;
	public DYNetAnalysisListener netAnalysisListener;
	public DyNetworkBusinessManager.LogUploadCallback logUploadCallback;
	public DyNetworkBusinessManager.UpdateTokenCallback updateTokenCallback;
	public DyNetworkBusinessManager.HttpExceptionCallback httpExceptionCallback;
	public RuntimeDataProvider runtimeDataProvider;

	//是否开启DNS功能
	public boolean dnsEnabled;
	public boolean debugMode;
}
