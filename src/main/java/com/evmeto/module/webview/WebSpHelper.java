/*
 * Preferences helper bound to the "sp_web" store, with the key the domain whitelist is saved
 * under.
 */
package com.evmeto.module.webview;

import tv.douyu.misc.helper.SpHelper;

public class WebSpHelper extends SpHelper {
    private static final String spName = "sp_web";
    public static String domainListKey = "h5_domain_list";

    public WebSpHelper() {
        super(spName);
    }
}
