/*
 * Holds mutable process-wide request settings that NetInitHelper.init overwrites from the config,
 * with the defaults shown applying until then.
 */
package com.evmeto.sdk.net;

/**
 * 存放全局参数
 */
public class NetGlobalParams {

	public static String userAgent;

	public static String platform = "android1";

	public static int networkType = 0;

	public static int protocolVersion = 1;
}
