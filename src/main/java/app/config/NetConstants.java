/*
 * Shared string keys and numeric defaults for the networking code. The mock keys name entries in
 * the SharedPreferences file read by MockHttpPrefs, the timeout defaults feed NetConfig, and
 * BASE_URL is the base every Retrofit service built by ServiceFactory starts from. Fields in an
 * interface are implicitly public, static and final, so the modifiers here change nothing.
 */
package app.config;

public interface NetConstants {

    /**
     * Request option keys; HOST_KEY and RETRY_TIMES_KEY match the query parameter names HttpApi
     * adds to each URL.
     */
    public static final String ENCRYPT_URL_KEY = "encrypt_url";
    public static final String PARAMS_ORDER_KEY = "get_params_order";
    public static final String TOKEN_KEY = "token";
    public static final String HOST_KEY = "host";
    public static final String REPLACE_PARAMETER_KEY = "replaceParameter";
    public static final String NO_CLIENT_SYS_KEY = "noClientSys";
    public static final String RETRY_TIMES_KEY = "retryTimes";
    public static final String NAME_TIME_KEY = "name_time";

    /**
     * Name of the private preferences file; the keys below are entries inside it, each service key
     * holding a path that MockHttpPrefs.buildServiceUrl appends to the stored mock base URL.
     */
    public static final String MOCK_PREFS_NAME = "sp_mock_http";
    public static final String MOCK_ENABLE_KEY = "sp_key_mock_http_enable";
    public static final String MOCK_URL_KEY = "sp_key_mock_http_url";
    public static final String MOCK_VIDEO_SERVICE_KEY = "sp_key_mock_http_video_service";
    public static final String MOCK_LIVE_SERVICE_KEY = "sp_key_mock_http_live_service";
    public static final String RESOURCE_SERVICE_KEY = "sp_key_mock_http_resource_service";
    public static final String OAUTH_SERVICE_KEY = "sp_key_mock_http_oauth_service";
    public static final String SCAN_SERVICE_KEY = "sp_key_mock_http_scan_service";
    public static final String NEW_VIDEO_SERVICE_KEY = "sp_key_mock_http_new_video_service";
    public static final String OPEN_PLATFORM_SERVICE_KEY = "sp_key_mock_http_open_platform_service";
    public static final String RTB_SERVICE_KEY = "sp_key_mock_http_rtb_service";
    public static final String GD_SERVICE_KEY = "sp_key_mock_http_gd_service";
    public static final String KEFU_SERVICE_KEY = "sp_key_mock_http_kefu_service";
    public static final String SEARCH_SERVICE_KEY = "sp_key_mock_http_search_service";
    public static final String ANCHOR_RANK_SERVICE_KEY = "sp_key_mock_http_anchor_rank_service";
    public static final String GIFT_SERVICE_KEY = "sp_key_mock_http_gift_service";
    public static final String ZT_GIFT_SERVICE_KEY = "sp_key_mock_http_zt_gift_service";
    public static final String SSO_SERVICE_KEY = "sp_key_mock_http_sso_service";
    public static final String UPDATE_SERVICE_KEY = "sp_key_mock_http_update_service";
    public static final String SOCIAL_INTERACT_SERVICE_KEY = "sp_key_mock_http_social_interact_service";
    public static final String MAIN_SERVICE_KEY = "sp_key_mock_http_dou_yu_service";

    public static final String NO_CODE_KEY = "no_code";

    public static final String AUTH_POSITION_KEY = "auth_position";
    public static final String AUTH_POSITION_URL_KEY = "auth_position_url";
    public static final String AUTH_POSITION_HEADER_KEY = "auth_position_header";
    public static final String AUTH_POSITION_FORM_KEY = "auth_position_form";
    public static final String AUTH_POSITION_NO_AUTH_KEY = "auth_position_no_auth";

    /**
     * Joins the two HeaderPlaceholders strings with a colon, in the name:value form of an HTTP
     * header line.
     */
    public static final String HEADER_PLACEHOLDER_KEY_VALUE = HeaderPlaceholders.DEVICE_INFO_KEY_PLACEHOLDER
            + ":" + HeaderPlaceholders.DEVICE_INFO_VALUE_PLACEHOLDER;

    public static final String OFFSET_KEY = "offset";
    public static final String LIMIT_KEY = "limit";

    public static final String CUSTOM_CONNECT_TIMEOUT_KEY = "custom_connect_timeout";
    public static final String CUSTOM_READ_TIMEOUT_KEY = "custom_read_timeout";
    public static final String CUSTOM_WRITE_TIMEOUT_KEY = "custom_write_timeout";

    /**
     * 10 * 1000 = 10,000 ms, that is 10 seconds.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = 10 * 1000;
    public static final int DEFAULT_READ_TIMEOUT_MS = 10 * 1000;

    public static final String BASE_URL = "https://tmd";
    /**
     * 7 days × 24 h × 60 min × 60 s × 1000 ms = 604,800,000 ms; the long literal makes the last
     * multiplication happen in long arithmetic.
     */
    public static final long CACHE_EXPIRY_MS = 7 * 24 * 60 * 60 * 1000L;
}
