package com.evmeto.module.base.model;

/**
 * One extra query parameter (key and value) for a web page URL that the web module builds.
 */
public class ParameterBean {
    public String key;
    public String value;

    public ParameterBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
