/*
 * String keys naming the KVStore namespace and whitelist entry that JsDomainWhiteList reads.
 */
package app.webview;

public class WebConstants {
    public static final String H5_TYPE = "H5";
    public static final String DOMAIN_WHITE_LIST_KEY = "js_white_domain_list";
}
