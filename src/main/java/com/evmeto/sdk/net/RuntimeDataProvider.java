package com.evmeto.sdk.net;

/**
 * Values the network layer reads from the app at request time: the device uuid (acf_did cookie),
 * the encoded app info (User-Device header) and the user id (acf_uid cookie).
 */
public interface RuntimeDataProvider {
    String getUuid();

    String getAppInfo();

    String getUserId();
}
