package com.evmeto.init.api.bean;

/**
 * One entry of the config server's update list: a config key with its latest version, its id
 * (used to fetch static configs by code) and its status ("2" = withdrawn).
 */
public class ConfigInfo {
    public String key;
    public String version;
    public String id;
    public String status;
}
