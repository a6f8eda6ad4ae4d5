package com.evmeto.sdk.net;

import app.config.KeyValue;

/**
 * One request header (name and value): app.config.KeyValue under the SDK's name.
 */
public class Header extends KeyValue {
    public Header(String name, String value) {
        super(name, value);
    }
}
