/*
 * Preference store for web settings opened under SP_NAME, plus the key for the whitelist domain
 * list.
 */
package web;

import store.ConfigStore;

/**
 * <p>文件描述：Web相关的Sp存储<p>
 */
public class WebSpConfig extends ConfigStore {
    public static final String SP_NAME = "sp_web";

    public static String DOMAIN_LIST_KEY = "h5_domain_list";    //白名单Domain列表

    public WebSpConfig() {
        super(SP_NAME);
    }
}
