package app.dalnevia;

import com.evmeto.sdk.net2.eventlistener.DYTelephonyManager;

/**
 * Network type and carrier lookups of the metrics code: DYTelephonyManager under the app tree's name.
 */
public class NetworkInfo2 extends DYTelephonyManager {
}
