package com.evmeto.sdk.net.bean;

/**
 * One request parameter (key and value) handed to the URL signer.
 */
public class SdkNetParameterBean {
    public String key;
    public String value;

    public SdkNetParameterBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
