/*
 * Holds every service base URL as a mutable public static String, together with the environment
 * switch that rewrites them in debug builds. Class initialization assigns the declared defaults in
 * textual order and then hands the class to ServerSetting.apply. setDebugMode records the debug
 * flag. When the flag is on, it reads the stored run mode from the "DebugSp" preferences, and
 * applyRunMode copies that environment's variant fields over the live fields and layers any
 * non-empty mock-service URLs on top. ServerSetting.apply then runs again. Other code reads these
 * fields at call time, so a rewrite affects only requests made afterwards.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.context.AppConfig;

public class ApiConfig {

    /**
     * Only ENV_LIVE and ENV_TRUNK replace this value; ENV_DEV, ENV_PRE and ENV_CUSTOM keep the
     * declared one.
     */
    public static String YUBA_API_URL = "https://mapi-yuba.streamhub.example";
    /**
     * Candidate strings for ACTIVE_PORT; the run-mode branches copy one of these in rather than
     * building a port number.
     */
    public static final String PORT_10086 = "10086";
    public static final String PORT_10088 = "10088";
    public static final String PORT_8002 = "8002";

    /**
     * Starts as PORT_10088. ENV_DEV, ENV_LIVE and ENV_CUSTOM move it to PORT_8002 and ENV_TRUNK to
     * PORT_10086. ENV_PRE leaves it unchanged, so after a PRE run it holds whatever the previously
     * applied mode set.
     */
    public static String ACTIVE_PORT = PORT_10088;
    /**
     * Changed only by ENV_LIVE (to LOCAL_50275_A_URL) and ENV_TRUNK (to LOCAL_50275_B_URL); no
     * mock key covers it.
     */
    public static String WS_GATEWAY_URL = "https://wsgateway.streamhub-cdn.example";
    /**
     * Read as a source only: ENV_DEV copies it into MCONF_URL, while ENV_LIVE and ENV_TRUNK use
     * the WEBCONF_LIVE_URL and WEBCONF_TRUNK_URL fields instead.
     */
    public static String WEBCONF_URL = "https://webconf.streamhub-test.example";
    public static String MCONF_URL = "https://mconf.streamhub-cdn.example";
    /**
     * DEV, LIVE and TRUNK map this to MOBILE_DEV_URL, MOBILE_LIVE_URL or MOBILE_TRUNK_URL, and the
     * video mock key overrides it. CaptchaPresenter reads it on each request, so a switch takes
     * effect on the next call.
     */
    public static String API_URL = "https://apiv2.streamhub-cdn.example";
    /**
     * DEV, LIVE and TRUNK point this at the http MOBILE_*_HTTP_URL variant, while API_V3_URL gets
     * the MOBILE_*3_URL one. The gift mock key, not the zt_gift key, overrides this field.
     */
    public static String API_V2_URL = "https://apiv2.streamhub-cdn.example";
    /**
     * The search mock key overrides this field, so the key name and the field name do not match.
     */
    public static String API_V3_URL = "https://apiv3.streamhub-cdn.example";
    /**
     * TRUNK maps this to MP_API_URL, the variant without a suffix, while DEV and LIVE use
     * MP_API_DEV_URL and MP_API_LIVE_URL.
     */
    public static String OPEN_PLATFORM_URL = "https://openapi.streamhub.example";


    public static String CAPI_URL = "https://capi.streamhub-cdn.example";
    /**
     * Computed once from CAPI_URL during class initialization, so CAPI_URL must stay declared
     * above it; a simple-name forward reference here would not compile. Reassigning CAPI_URL later
     * does not refresh this string, which is why every branch and the live-service mock set both
     * fields together.
     */
    public static String CAPI_API_URL = CAPI_URL + "/api/v1";
    public static String LIVE_URL = "https://live.streamhub-test.example";
    /**
     * LIVE_URL and LIVE_API_URL are never reassigned here; ENV_LIVE copies them, and ENV_CUSTOM
     * derives its hosts from them by text replacement.
     */
    public static String LIVE_API_URL = LIVE_URL + "/api/v1";
    public static String ICS_URL = "http://ics.streamhub-test.example";
    public static String ICS_LIVE_URL = "http://icslive.streamhub-test.example";
    public static String MAPI_DEVELOP_URL = "https://mapi.develop.streamhub-test.example";
    public static String MAPI_STAGING_URL = "https://mapi.staging.streamhub-test.example";
    public static String VENUS_URL = "https://venus.streamhub-cdn.example";
    public static String VENUS_LIVE_URL = "https://venuslive.streamhub-test.example";
    public static String VENUS_TRUNK_URL = "https://venus.streamhub-test.example";
    public static String VENUS_DEV_URL = "https://venusdev.streamhub-test.example";
    public static String VMOBILE_URL = "https://vmobile.streamhub.example";
    public static String GOLDEN_PLAY_URL = "https://goldenplaym.streamhub.example";
    public static String GOLDEN_PLAY_DEV_URL = "http://goldenplaymdev.streamhub-test.example";
    public static String GOLDEN_PLAY_TRUNK_URL = "http://goldenplaym.streamhub-test.example";
    public static String LOCAL_50275_A_URL = "http://10.1.41.114:50275";
    public static String LOCAL_50275_B_URL = "http://10.1.51.133:50275";
    public static String PLAY_CLIENT_URL = "https://playclient.streamhub-cdn.example";
    public static String PLAY_CLIENT_LIVE_URL = "https://playclient-live.streamhub-test.example";
    public static String PLAY_CLIENT_TRUNK_URL = "https://playclient.streamhub-test.example";
    public static String PLAY_CLIENT_DEV_URL = "https://playclient-dev.streamhub-test.example";
    /**
     * No run mode changes this field; only the new-video mock key does. PLAY_CLIENT_URL is
     * switched separately by DEV, LIVE and TRUNK.
     */
    public static String PLAY_CLIENT_CDN_URL = "https://playclient.streamhub-cdn.example";
    /**
     * Every non-production branch swaps in VOD_STREAM_LOCAL_URL, which ends in the same path.
     */
    public static String VOD_STREAM_URL = "https://vdot.streamhub-cdn.example/vodStream.do";
    public static String VOD_STREAM_LOCAL_URL = "http://10.1.100.13:7580/vodStream.do";
    public static String MOBILE_LIVE_URL = "https://mobilelive.streamhub-test.example";
    public static String MOBILE_LIVE3_URL = "https://mobilelive3.streamhub-test.example";
    public static String MOBILE_TRUNK_URL = "https://mobiletrunk.streamhub-test.example";
    public static String MOBILE_TRUNK3_URL = "https://mobiletrunk3.streamhub-test.example";
    public static String MOBILE_DEV_URL = "https://mobiledev.streamhub-test.example";
    public static String MOBILE_DEV3_URL = "https://mobiledev3.streamhub-test.example";
    public static String MOBILE_LIVE_HTTP_URL = "http://mobilelive.streamhub-test.example";
    public static String MOBILE_TRUNK_HTTP_URL = "http://mobiletrunk.streamhub-test.example";
    public static String MOBILE_DEV_HTTP_URL = "http://mobiledev.streamhub-test.example";
    public static String HTML5_VOD_LIVE_URL = "https://html5vodlive.streamhub-test.example";
    public static String HTML5_VOD_TRUNK_URL = "https://html5vodtrunk.streamhub-test.example";
    public static String HTML5_VOD_DEV_URL = "https://html5voddev.streamhub-test.example";
    /**
     * LIVE switches this to MLIVE_URL and TRUNK to MOBILE_WEB_TRUNK_URL; DEV, PRE and CUSTOM keep
     * the declared value.
     */
    public static String MOBILE_WEB_URL = "https://m.streamhub.example";
    public static String MOBILE_WEB_TRUNK_URL = "http://m.streamhub-test.example";


    /**
     * This group is switched to the *_ALT_URL fields and the PASSPORT_URL group below to the plain
     * ones. Both groups hold the same strings per environment, but they are assigned independently
     * and have separate mock keys (oauth and sso).
     */
    public static String PASSPORT_OAUTH_URL = "https://passport.streamhub.example";
    public static String PASSPORT_LIVE_ALT_URL = "https://passportlive.streamhub-test.example";
    public static String PASSPORT_TRUNK_ALT_URL = "https://passport.streamhub-test.example";
    public static String PASSPORT_DEV_ALT_URL = "https://passportdev.streamhub-test.example";

    /**
     * WEB_URL and WWW_URL start equal but diverge: every non-production branch sets WEB_URL, only
     * LIVE and TRUNK set WWW_URL, and the last mock key replaces WEB_URL alone.
     */
    public static String WEB_URL = "https://www.streamhub.example";
    public static String WWW_URL = "https://www.streamhub.example";
    public static String WWW_TRUNK_URL = "https://www.streamhub-test.example";
    public static String TEST_WWW_URL = "http://www.test.streamhub-test.example";
    public static String DEV_WWW_URL = "https://www.dev.streamhub-test.example";
    /**
     * Each non-production branch gives this the same value as CAPI_API_URL. The live-service mock
     * updates only CAPI_API_URL, so the two can differ when mocks are on.
     */
    public static String WEB_API_URL = "https://www.streamhub.example/api/v1";
    public static String WWW_API_URL = "https://www.streamhub-test.example/api/v1";
    public static String TEST_API_URL = "http://www.test.streamhub-test.example/api/v1";
    public static String DEV_API_URL = "https://www.dev.streamhub-test.example/api/v1";

    /**
     * Overridden by the scan mock key. DEV, LIVE and TRUNK use WEBCONF_ALT_URL,
     * WEBCONF_LIVE_ALT_URL and WEBCONF_TRUNK_ALT_URL, and each ALT field holds the same string as
     * its non-ALT partner.
     */
    public static String MCONF_ALT_URL = "https://mconf.streamhub-cdn.example";
    public static String WEBCONF_ALT_URL = "https://webconf.streamhub-test.example";
    public static String WEBCONF_TRUNK_URL = "https://webconftrunk.streamhub-test.example";
    public static String WEBCONF_TRUNK_ALT_URL = "https://webconftrunk.streamhub-test.example";
    public static String WEBCONF_LIVE_URL = "https://webconflive.streamhub-test.example";
    public static String WEBCONF_LIVE_ALT_URL = "https://webconflive.streamhub-test.example";

    /**
     * Set by DEV, LIVE and TRUNK only; ENV_PRE and ENV_CUSTOM keep the declared value unless the
     * sso mock key supplies one.
     */
    public static String PASSPORT_URL = "https://passport.streamhub.example";
    public static String PASSPORT_LIVE_URL = "https://passportlive.streamhub-test.example";
    public static String PASSPORT_TRUNK_URL = "https://passport.streamhub-test.example";
    public static String PASSPORT_DEV_URL = "https://passportdev.streamhub-test.example";
    /**
     * These values are stored as the int "run_mode" in the "DebugSp" preferences. ENV_PROD equals
     * the default of an unassigned int field and has no case in applyRunMode.
     */
    public static final int ENV_PROD = 0;
    public static final int ENV_DEV = 1;
    public static final int ENV_LIVE = 2;
    public static final int ENV_TRUNK = 3;
    public static final int ENV_PRE = 4;
    public static final int ENV_CUSTOM = 5;
    /**
     * Starts at 0, which is ENV_PROD, and is refreshed from preferences only while
     * IS_DEBUG_ENABLED is true.
     */
    public static int RUN_MODE;
    /**
     * Gate for all preference reads and URL rewriting; applyRunMode does nothing while it is
     * false.
     */
    public static boolean IS_DEBUG_ENABLED;

    /**
     * Stores the flag first. Only in debug mode does it load the run mode and rewrite the URLs. It
     * runs ServerSetting.apply in both cases, so that call sees the fields after any rewrite.
     */
    public static void setDebugMode(boolean isDebug) {
        IS_DEBUG_ENABLED = isDebug;
        if (IS_DEBUG_ENABLED) {

            // AppConfig.application must already be set when debug is turned on, or this call
            // throws NullPointerException.
            SharedPreferences sp = AppConfig.application.getSharedPreferences("DebugSp",
                    Context.MODE_PRIVATE);
            // The current RUN_MODE is the fallback, so with nothing stored the mode stays as it
            // is, 0 on first use.
            ApiConfig.RUN_MODE = sp.getInt("run_mode", ApiConfig.RUN_MODE);
            // applyRunMode reads the key again itself, so it also works when called on its own
            // after the stored mode changes.
            applyRunMode();
        }
        // Runs for debug and non-debug callers alike; calling applyRunMode directly skips this
        // step.
        ServerSetting.apply(ApiConfig.class);
    }

    /**
     * Copies the chosen environment's fields over the live ones, then applies mock overrides.
     * Nothing is restored first, so fields a branch does not touch keep whatever an earlier call
     * or the declaration left.
     */
    public static void applyRunMode() {
        if (IS_DEBUG_ENABLED) {
            SharedPreferences sp = AppConfig.application.getSharedPreferences("DebugSp",
                    Context.MODE_PRIVATE);
            ApiConfig.RUN_MODE = sp.getInt("run_mode", ApiConfig.RUN_MODE);
            // 修改Host
            switch (RUN_MODE) {
                // DEV leaves YUBA_API_URL, WWW_URL, GOU_URL, WS_GATEWAY_URL, GOLDEN_PLAY_URL,
                // KEFU_URL, MOBILE_WEB_URL and DOTAB_APP_URL untouched.
                case ENV_DEV:
                    NetGlobals.versionCode = NetGlobals.retryCount;
                    CAPI_API_URL = DEV_API_URL;
                    CAPI_URL = DEV_WWW_URL;
                    PASSPORT_URL = PASSPORT_DEV_URL;
                    WEB_API_URL = DEV_API_URL;
                    WEB_URL = DEV_WWW_URL;
                    DOT_SERVER_URL = DOTCOLLECT_6689_URL;
                    BLACK_LIST_URL = DOTCOLLECT_6990_URL;
                    DOT_COUNTER_URL = DOT_DELIVER_TRUNK_URL;
                    UCP_URL = UCP_LOCAL_URL;
                    VOD_STREAM_URL = VOD_STREAM_LOCAL_URL;
                    VMOBILE_URL = HTML5_VOD_DEV_URL;
                    PASSPORT_OAUTH_URL = PASSPORT_DEV_ALT_URL;
                    MCONF_ALT_URL = WEBCONF_ALT_URL;
                    MCONF_URL = WEBCONF_URL;
                    API_URL = MOBILE_DEV_URL;
                    DOT_URL = LOCAL_8860_URL;
                    FM_FRONT_URL = FM_FRONT_DEV_URL;
                    TOWER_URL = TOWER_DEV_URL;
                    FM_SHOW_URL = FM_SHOW_DEV_URL;
                    FM_RADIO_URL = FM_RADIO_DEV_URL;
                    OPEN_PLATFORM_URL = MP_API_DEV_URL;
                    PLAY_CLIENT_URL = PLAY_CLIENT_DEV_URL;
                    MAPM_COLLECT_URL = MAPM_OCEAN_URL;
                    RTB_API_URL = ADX_DEV_URL;
                    VENUS_URL = VENUS_DEV_URL;
                    UACT_URL = UACT_TEST_URL;
                    API_V3_URL = MOBILE_DEV3_URL;
                    APM_CONFIG_URL = APM_CONFIG_LIVE_URL;
                    API_V2_URL = MOBILE_DEV_HTTP_URL;
                    GIFT_URL = GIFT_CORE_DEV_URL;
                    APM_PERFORM_URL = AMP_LOCAL_URL;
                    ACTIVE_PORT = PORT_8002;
                    RANK_URL = RANK_DEV_URL;
                    MOA_URL = MOA_DEV_URL;
                    BJ_JAPI_URL = BJ_JAPI_DEV_URL;
                    H5_BUILDER_URL = H5_BUILDER_DEV_URL;
                    AUDIO_SOCIAL_URL = AUDIO_SOCIAL_DEV_HTTP_URL;
                    break;

                // LIVE rewrites the most fields and is the only branch that sets DOTAB_APP_URL.
                case ENV_LIVE:
                    NetGlobals.versionCode = NetGlobals.retryCount;
                    CAPI_API_URL = LIVE_API_URL;
                    CAPI_URL = LIVE_URL;
                    YUBA_API_URL = MAPI_DEVELOP_URL;
                    PASSPORT_URL = PASSPORT_LIVE_URL;
                    WEB_API_URL = LIVE_API_URL;
                    WEB_URL = LIVE_URL;
                    DOT_SERVER_URL = DOTCOLLECT_6689_URL;
                    BLACK_LIST_URL = DOTCOLLECT_6990_URL;
                    DOT_COUNTER_URL = DOT_DELIVER_TRUNK_URL;
                    UCP_URL = UCP_LOCAL_URL;
                    VOD_STREAM_URL = VOD_STREAM_LOCAL_URL;
                    VMOBILE_URL = HTML5_VOD_LIVE_URL;
                    PASSPORT_OAUTH_URL = PASSPORT_LIVE_ALT_URL;
                    WWW_URL = LIVE_URL;
                    GOU_URL = YUMALL_LIVE_URL;
                    MCONF_ALT_URL = WEBCONF_LIVE_ALT_URL;
                    APM_CONFIG_URL = APM_CONFIG_LIVE_URL;
                    MCONF_URL = WEBCONF_LIVE_URL;
                    API_URL = MOBILE_LIVE_URL;
                    VENUS_URL = VENUS_LIVE_URL;
                    DOT_URL = LOCAL_8860_URL;
                    FM_SHOW_URL = FM_SHOW_LIVE_URL;
                    TOWER_URL = TOWER_LIVE_URL;
                    FM_RADIO_URL = FM_RADIO_LIVE_URL;
                    OPEN_PLATFORM_URL = MP_API_LIVE_URL;
                    PLAY_CLIENT_URL = PLAY_CLIENT_LIVE_URL;
                    MAPM_COLLECT_URL = MAPM_OCEAN_URL;
                    RTB_API_URL = ADX_LIVE_URL;
                    FM_FRONT_URL = FM_FRONT_LIVE_URL;
                    UACT_URL = UACT_TEST_URL;
                    MOBILE_WEB_URL = MLIVE_URL;
                    API_V3_URL = MOBILE_LIVE3_URL;
                    APM_PERFORM_URL = AMP_LOCAL_URL;
                    WS_GATEWAY_URL = LOCAL_50275_A_URL;
                    GOLDEN_PLAY_URL = GOLDEN_PLAY_DEV_URL;
                    API_V2_URL = MOBILE_LIVE_HTTP_URL;
                    GIFT_URL = GIFT_CORE_LIVE_URL;
                    KEFU_URL = ICS_LIVE_URL;
                    ACTIVE_PORT = PORT_8002;
                    RANK_URL = RANK_LIVE_URL;
                    DOTAB_APP_URL = DOTCOLLECT_6677_URL;
                    MOA_URL = MOA_LIVE_URL;
                    BJ_JAPI_URL = BJ_JAPI_DEV_HTTP_URL;
                    H5_BUILDER_URL = H5_BUILDER_DEV_ALT_URL;
                    AUDIO_SOCIAL_URL = AUDIO_SOCIAL_DEV_URL;
                    break;

                // TRUNK takes the *_PRE variants for RTB_API_URL, GIFT_URL, RANK_URL and MOA_URL
                // rather than TRUNK-named ones.
                case ENV_TRUNK:
                    NetGlobals.versionCode = NetGlobals.retryCount;
                    CAPI_API_URL = WWW_API_URL;
                    CAPI_URL = WWW_TRUNK_URL;
                    YUBA_API_URL = MAPI_STAGING_URL;
                    PASSPORT_URL = PASSPORT_TRUNK_URL;
                    WEB_API_URL = WWW_API_URL;
                    WEB_URL = WWW_TRUNK_URL;
                    DOT_SERVER_URL = DOTCOLLECT_6689_URL;
                    BLACK_LIST_URL = DOTCOLLECT_6990_URL;
                    DOT_COUNTER_URL = DOT_DELIVER_TRUNK_URL;
                    UCP_URL = UCP_LOCAL_URL;
                    VOD_STREAM_URL = VOD_STREAM_LOCAL_URL;
                    VMOBILE_URL = HTML5_VOD_TRUNK_URL;
                    PASSPORT_OAUTH_URL = PASSPORT_TRUNK_ALT_URL;
                    WWW_URL = WWW_TRUNK_URL;
                    GOU_URL = GOU_TRUNK_URL;
                    MCONF_ALT_URL = WEBCONF_TRUNK_ALT_URL;
                    WS_GATEWAY_URL = LOCAL_50275_B_URL;
                    GOLDEN_PLAY_URL = GOLDEN_PLAY_TRUNK_URL;
                    KEFU_URL = ICS_URL;
                    MCONF_URL = WEBCONF_TRUNK_URL;
                    API_URL = MOBILE_TRUNK_URL;
                    DOT_URL = LOCAL_8860_URL;
                    FM_SHOW_URL = FM_SHOW_TRUNK_URL;
                    VENUS_URL = VENUS_TRUNK_URL;
                    TOWER_URL = TOWER_TRUNK_URL;
                    FM_RADIO_URL = FM_RADIO_TRUNK_URL;
                    OPEN_PLATFORM_URL = MP_API_URL;
                    PLAY_CLIENT_URL = PLAY_CLIENT_TRUNK_URL;
                    FM_FRONT_URL = FM_FRONT_TRUNK_URL;
                    MAPM_COLLECT_URL = MAPM_OCEAN_URL;
                    RTB_API_URL = ADX_PRE_URL;
                    APM_CONFIG_URL = APM_CONFIG_LIVE_URL;
                    UACT_URL = UACT_TEST_URL;
                    MOBILE_WEB_URL = MOBILE_WEB_TRUNK_URL;
                    API_V3_URL = MOBILE_TRUNK3_URL;
                    API_V2_URL = MOBILE_TRUNK_HTTP_URL;
                    GIFT_URL = GIFT_CORE_PRE_URL;
                    APM_PERFORM_URL = AMP_LOCAL_URL;
                    ACTIVE_PORT = PORT_10086;
                    RANK_URL = RANK_PRE_URL;
                    MOA_URL = MOA_PRE_URL;
                    BJ_JAPI_URL = BJ_JAPI_TRUNK_URL;
                    H5_BUILDER_URL = H5_BUILDER_TRUNK_URL;
                    AUDIO_SOCIAL_URL = AUDIO_SOCIAL_TRUNK_URL;
                    break;

                // PRE touches only the CAPI and WEB pairs plus the set shared by every
                // non-production branch (DOT_*, UCP, VOD_STREAM, MCONF, MAPM, UACT, APM_PERFORM).
                // API_URL, PASSPORT_URL, VENUS_URL and ACTIVE_PORT keep their previous values.
                case ENV_PRE:
                    NetGlobals.versionCode = NetGlobals.retryCount;
                    CAPI_API_URL = TEST_API_URL;
                    CAPI_URL = TEST_WWW_URL;
                    WEB_API_URL = TEST_API_URL;
                    WEB_URL = TEST_WWW_URL;
                    DOT_SERVER_URL = DOTCOLLECT_6689_URL;
                    BLACK_LIST_URL = BLACK_LIST_URL;
                    DOT_COUNTER_URL = DOT_DELIVER_TRUNK_URL;
                    UCP_URL = UCP_LOCAL_URL;
                    VOD_STREAM_URL = VOD_STREAM_LOCAL_URL;
                    MCONF_URL = WEBCONF_LIVE_URL;
                    DOT_URL = LOCAL_8860_URL;
                    MAPM_COLLECT_URL = MAPM_OCEAN_URL;
                    UACT_URL = UACT_TEST_URL;
                    APM_PERFORM_URL = AMP_LOCAL_URL;
                    break;

                case ENV_CUSTOM:
                    // 自定义 host
                    NetGlobals.versionCode = NetGlobals.retryCount;
                    // The stored "php_name" replaces SERVER_NAME_DEFAULT and stays in that field,
                    // so later calls fall back to the last stored name rather than "ldb".
                    SERVER_NAME_DEFAULT = sp.getString("php_name",
                            SERVER_NAME_DEFAULT);

                    // String.replace swaps every occurrence of "live", not just the first. With
                    // the default name "ldb", the host's leading "live" label becomes "ldb". The
                    // "/api/v1" suffix has no match, so the API field stays the rewritten host
                    // plus that suffix.
                    CAPI_API_URL = LIVE_API_URL.replace("live",
                            SERVER_NAME_DEFAULT);
                    CAPI_URL = LIVE_URL.replace("live", SERVER_NAME_DEFAULT);

                    WEB_API_URL = LIVE_API_URL.replace("live", SERVER_NAME_DEFAULT);
                    WEB_URL = LIVE_URL.replace("live", SERVER_NAME_DEFAULT);

                    // Same shared set as the PRE branch, with BLACK_LIST_URL set to
                    // DOTCOLLECT_6990_URL, followed by ACTIVE_PORT.
                    DOT_SERVER_URL = DOTCOLLECT_6689_URL;
                    BLACK_LIST_URL = DOTCOLLECT_6990_URL;
                    DOT_COUNTER_URL = DOT_DELIVER_TRUNK_URL;
                    UCP_URL = UCP_LOCAL_URL;
                    VOD_STREAM_URL = VOD_STREAM_LOCAL_URL;
                    MCONF_URL = WEBCONF_LIVE_URL;
                    DOT_URL = LOCAL_8860_URL;
                    MAPM_COLLECT_URL = MAPM_OCEAN_URL;
                    UACT_URL = UACT_TEST_URL;
                    APM_PERFORM_URL = AMP_LOCAL_URL;

                    ACTIVE_PORT = PORT_8002;
                    break;
                default:
                    break;
            }

            // Mock overrides run after the switch, so a non-empty mock URL wins over any
            // environment value, including in ENV_PROD.
            if (MockHttpPrefs.isMockEnabled()) {

                // Each key is looked up separately. TextUtils.isEmpty treats null and "" alike, so
                // an unset key leaves the field as the switch set it.
                String api = MockHttpPrefs.buildServiceUrl(
                        "sp_key_mock_http_video_service");
                if (!TextUtils.isEmpty(api)) {
                    API_URL = api;
                }
                String cap = MockHttpPrefs.buildServiceUrl(
                        "sp_key_mock_http_live_service");
                if (!TextUtils.isEmpty(cap)) {
                    CAPI_URL = cap;
                    // Rebuilt here because CAPI_API_URL is not derived from CAPI_URL again after
                    // class initialization.
                    CAPI_API_URL = CAPI_URL + "/api/v1";
                }

                String sso = MockHttpPrefs.buildServiceUrl(
                        "sp_key_mock_http_sso_service");
                if (!TextUtils.isEmpty(sso)) {
                    PASSPORT_URL = sso;
                }
                String update = MockHttpPrefs.buildServiceUrl(
                        "sp_key_mock_http_update_service");
                if (!TextUtils.isEmpty(update)) {
                    // The update key overrides VENUS_URL.
                    VENUS_URL = update;
                }
                String resource = MockHttpPrefs.buildServiceUrl(
                        "sp_key_mock_http_resource_service");
                if (!TextUtils.isEmpty(resource)) {
                    // The resource key goes to MCONF_URL, and the scan key below goes to
                    // MCONF_ALT_URL.
                    MCONF_URL = resource;
                }
                String auth = MockHttpPrefs.buildServiceUrl(
                        "sp_key_mock_http_oauth_service");
                if (!TextUtils.isEmpty(auth)) {
                    PASSPORT_OAUTH_URL = auth;
                }
                String scan = MockHttpPrefs.buildServiceUrl(
                        "sp_key_mock_http_scan_service");
                if (!TextUtils.isEmpty(scan)) {
                    MCONF_ALT_URL = scan;
                }
                String newVideo = MockHttpPrefs.buildServiceUrl(
                        "sp_key_mock_http_new_video_service");
                if (!TextUtils.isEmpty(newVideo)) {
                    PLAY_CLIENT_CDN_URL = newVideo;
                }
                String openPlatForm = MockHttpPrefs.buildServiceUrl("sp_key_mock_http_open_platform_service");
                if (!TextUtils.isEmpty(openPlatForm)) {
                    OPEN_PLATFORM_URL = openPlatForm;
                }
                String rtb = MockHttpPrefs.buildServiceUrl("sp_key_mock_http_rtb_service");
                if (!TextUtils.isEmpty(rtb)) {
                    RTB_API_URL = rtb;
                }
                String goldenPlay = MockHttpPrefs.buildServiceUrl("sp_key_mock_http_gd_service");
                if (!TextUtils.isEmpty(goldenPlay)) {
                    GOLDEN_PLAY_URL = goldenPlay;
                }
                String kefu = MockHttpPrefs.buildServiceUrl("sp_key_mock_http_kefu_service");
                if (!TextUtils.isEmpty(kefu)) {
                    KEFU_URL = kefu;
                }
                String search = MockHttpPrefs.buildServiceUrl("sp_key_mock_http_search_service");
                if (!TextUtils.isEmpty(search)) {
                    API_V3_URL = search;
                }
                String rank = MockHttpPrefs.buildServiceUrl("sp_key_mock_http_anchor_rank_service");
                if (!TextUtils.isEmpty(rank)) {
                    RANK_URL = rank;
                }
                String giftPath = MockHttpPrefs.buildServiceUrl("sp_key_mock_http_gift_service");
                if (!TextUtils.isEmpty(giftPath)) {
                    // The gift key fills API_V2_URL while the zt_gift key below fills GIFT_URL;
                    // keep the two apart when adding keys.
                    API_V2_URL = giftPath;
                }

                String giftUrl = MockHttpPrefs.buildServiceUrl("sp_key_mock_http_zt_gift_service");
                if (!TextUtils.isEmpty(giftUrl)) {
                    GIFT_URL = giftUrl;
                }

                String audioSocial = MockHttpPrefs.buildServiceUrl("sp_key_mock_http_social_interact_service");
                if (!TextUtils.isEmpty(audioSocial)) {
                    AUDIO_SOCIAL_URL = audioSocial;
                }

                String dyUrl = MockHttpPrefs.buildServiceUrl("sp_key_mock_http_dou_yu_service");
                if (!TextUtils.isEmpty(dyUrl)) {
                    // The last key overrides WEB_URL only; WWW_URL and WEB_API_URL are not
                    // touched.
                    WEB_URL = dyUrl;
                }

            }
        }
    }

    /**
     * These fields are declared after applyRunMode, which is allowed because method bodies may
     * read statics declared later; only static initializers are limited to earlier fields.
     */
    public static String ADX_PRE_URL = "https://adx-gateway-pre.streamhub-test.example";
    public static String DOT_URL = "https://dot.streamhub-cdn.example";
    public static String LOCAL_8860_URL = "http://10.1.100.15:8860";


    public static String FM_FRONT_TRUNK_URL = "https://fm-front-trunk.streamhub-test.example";
    public static String FM_FRONT_LIVE_URL = "https://fm-front-live.streamhub-test.example";
    public static String FM_FRONT_DEV_URL = "https://fm-front-dev.streamhub-test.example";
    /**
     * DEV, LIVE and TRUNK switch FM_FRONT_URL, FM_SHOW_URL and FM_RADIO_URL together to the
     * matching *_DEV, *_LIVE or *_TRUNK field; PRE and CUSTOM keep all three.
     */
    public static String FM_FRONT_URL = "https://fmfront.streamhub-cdn.example";

    public static String FM_SHOW_TRUNK_URL = "https://fm-front-trunk.streamhub-test.example/radio/show/";
    public static String FM_SHOW_LIVE_URL = "https://fm-front-live.streamhub-test.example/radio/show/";
    public static String FM_SHOW_DEV_URL = "https://fm-front-dev.streamhub-test.example/radio/show/";
    /**
     * The SHOW and RADIO strings end with a slash in every variant.
     */
    public static String FM_SHOW_URL = "https://fm.streamhub.example/radio/show/";

    public static String FM_RADIO_TRUNK_URL = "https://fm-front-trunk.streamhub-test.example/radio/";
    public static String FM_RADIO_LIVE_URL = "https://fm-front-live.streamhub-test.example/radio/";
    public static String FM_RADIO_DEV_URL = "https://fm-front-dev.streamhub-test.example/radio/";
    public static String FM_RADIO_URL = "https://fm.streamhub.example/radio/";


    public static String MOA_DEV_URL = "http://wsd-mobile-oa-gateway.dev.streamhub-test.example";
    public static String MOA_PRE_URL = "http://wsd-mobile-oa-gateway.pre.streamhub-test.example";
    public static String MOA_LIVE_URL = "http://wsd-mobile-oa-gateway.live.streamhub-test.example";
    /**
     * DEV, LIVE and TRUNK map this to MOA_DEV_URL, MOA_LIVE_URL and MOA_PRE_URL respectively.
     */
    public static String MOA_URL = "https://moa.streamhub-cdn.example";

    public static String UACT_TEST_URL = "http://uact.test.ocean.streamhub-test.example/uact.do";
    /**
     * Every non-production branch sets UACT_URL to UACT_TEST_URL.
     */
    public static String UACT_URL = "https://uact.streamhub-cdn.example/uact.do";

    public static String APM_PERFORM_URL = "https://apm.streamhub-cdn.example/deliver/perform";
    public static String AMP_LOCAL_URL = "http://10.1.100.16:6890/deliver/amp";
    public static String MAPM_OCEAN_URL = "http://mapm.ocean.streamhub-test.example/apmcollect.do";
    /**
     * Every non-production branch sets APM_PERFORM_URL to AMP_LOCAL_URL and MAPM_COLLECT_URL to
     * MAPM_OCEAN_URL.
     */
    public static String MAPM_COLLECT_URL = "https://mapm.streamhub-cdn.example/mapm/collect";

    public static String BJ_JAPI_DEV_URL = "http://bj-japidev.streamhub-test.example";
    /**
     * LIVE uses BJ_JAPI_DEV_HTTP_URL, which holds the same string as the BJ_JAPI_DEV_URL used by
     * DEV; TRUNK uses BJ_JAPI_TRUNK_URL.
     */
    public static String BJ_JAPI_URL = "https://bj-japi.streamhub-cdn.example";
    public static String BJ_JAPI_DEV_HTTP_URL = "http://bj-japidev.streamhub-test.example";
    public static String BJ_JAPI_TRUNK_URL = "http://bj-japitrunk.streamhub-test.example";

    public static String ADX_DEV_URL = "http://adx-gateway-dev.streamhub-test.example";
    public static String ADX_LIVE_URL = "http://adx-gateway-live.streamhub-test.example";

    /**
     * H5_BUILDER_DEV_ALT_URL, used by LIVE, and H5_BUILDER_DEV_URL, used by DEV, hold the same
     * string; TRUNK uses H5_BUILDER_TRUNK_URL.
     */
    public static String H5_BUILDER_URL = "https://h5-builder.streamhub-cdn.example";
    public static String H5_BUILDER_DEV_ALT_URL = "https://h5-builder-dev.streamhub-test.example";
    public static String H5_BUILDER_DEV_URL = "https://h5-builder-dev.streamhub-test.example";
    public static String H5_BUILDER_TRUNK_URL = "https://h5-builder.streamhub-test.example";

    /**
     * Every non-production branch sets this to DOTCOLLECT_6689_URL.
     */
    public static String DOT_SERVER_URL = "https://dotserver.streamhub-cdn.example/fish3/app";

    /**
     * DEV, LIVE, TRUNK and CUSTOM set this to DOTCOLLECT_6990_URL.
     */
    public static String BLACK_LIST_URL = "https://pointblack.streamhub-cdn.example/black/list";

    /**
     * Every non-production branch points this at DOT_DELIVER_TRUNK_URL; both strings end in a
     * slash.
     */
    public static String DOT_COUNTER_URL = "https://dotcounter.streamhub-cdn.example/deliver/";

    public static String DOT_DELIVER_TRUNK_URL = "http://dot.streamhub-test.example/deliver/";

    public static String UCP_LOCAL_URL = "http://10.1.100.16:8086/ucp.do";

    /**
     * Replaced by UCP_LOCAL_URL in every non-production branch.
     */
    public static String UCP_URL = "https://ucp.streamhub-cdn.example/ucp.do";

    public static String MLIVE_URL = "http://mlive.streamhub-test.example";


    /**
     * LIVE maps this to ICS_LIVE_URL and TRUNK to ICS_URL; the kefu mock key overrides it.
     */
    public static String KEFU_URL = "https://kefu.streamhub.example";


    /**
     * DEV, LIVE and TRUNK set this to ADX_DEV_URL, ADX_LIVE_URL and ADX_PRE_URL, and the rtb mock
     * key overrides it.
     */
    public static String RTB_API_URL = "https://rtbapi.streamhub-cdn.example";

    public static String DOTCOLLECT_6689_URL = "http://dotcollect.streamhub-test.example:6689/fish3/app";

    public static String DOTCOLLECT_6990_URL = "http://dotcollect.streamhub-test.example:6990/black/list";

    public static String DOTCOLLECT_6677_URL = "http://dotcollect.streamhub-test.example:6677/fish3/app";


    public static String TOWER_DEV_URL = "https://tower-dev.streamhub-test.example";
    public static String TOWER_TRUNK_URL = "https://tower.streamhub-test.example";
    public static String TOWER_LIVE_URL = "https://tower-live.streamhub-test.example";
    /**
     * DEV, LIVE and TRUNK switch this to the matching TOWER_* field.
     */
    public static String TOWER_URL = "https://tower.streamhub-cdn.example";


    /**
     * DEV, LIVE and TRUNK all set APM_CONFIG_URL to APM_CONFIG_LIVE_URL.
     */
    public static String APM_CONFIG_URL = "https://apmconfig.streamhub-cdn.example";
    public static String APM_CONFIG_LIVE_URL = "http://apmconfig.live.streamhub-test.example";


    public static String MP_API_DEV_URL = "http://mpapi-dev.streamhub-test.example";
    public static String MP_API_URL = "http://mpapi.streamhub-test.example";
    public static String MP_API_LIVE_URL = "http://mpapi-live.streamhub-test.example";

    public static String GOU_TRUNK_URL = "https://gou.streamhub-test.example";
    /**
     * LIVE sets GOU_URL from YUMALL_LIVE_URL, not from a GOU_* field; TRUNK uses GOU_TRUNK_URL.
     */
    public static String GOU_URL = "https://gou.streamhub.example";

    public static String GIFT_URL = "https://gift.streamhub-cdn.example";

    public static String GIFT_CORE_DEV_URL = "http://wsd-gift-core-front-java.dev.streamhub-test.example";

    public static String GIFT_CORE_PRE_URL = "http://wsd-gift-core-front-java.pre.streamhub-test.example";

    public static String GIFT_CORE_LIVE_URL = "http://wsd-gift-core-front-java.live.streamhub-test.example";

    public static String YUMALL_LIVE_URL = "https://yumall-front-live.streamhub-test.example";

    /**
     * DEV uses AUDIO_SOCIAL_DEV_HTTP_URL, LIVE the https AUDIO_SOCIAL_DEV_URL and TRUNK
     * AUDIO_SOCIAL_TRUNK_URL. The social_interact mock key overrides all of them.
     */
    public static String AUDIO_SOCIAL_URL = "https://audiosocial.streamhub-cdn.example";

    public static String AUDIO_SOCIAL_TRUNK_URL = "http://audiosocialtrunk.streamhub-test.example";

    public static String AUDIO_SOCIAL_DEV_URL = "https://audiosocialdev.streamhub-test.example";

    public static String AUDIO_SOCIAL_DEV_HTTP_URL = "http://audiosocialdev.streamhub-test.example";

    /**
     * DEV and LIVE use RANK_DEV_URL and RANK_LIVE_URL, while TRUNK takes RANK_PRE_URL; the
     * anchor_rank mock key overrides it.
     */
    public static String RANK_URL = "https://rank.streamhub-cdn.example";

    public static String RANK_DEV_URL = "https://rank-server-dev.streamhub-test.example";

    public static String RANK_PRE_URL = "https://rank-server-pre.streamhub-test.example";

    public static String RANK_LIVE_URL = "https://rank-server-live.streamhub-test.example";

    /**
     * Only ENV_LIVE changes this, to DOTCOLLECT_6677_URL.
     */
    public static String DOTAB_APP_URL = "https://dotab.streamhub-cdn.example/fish3/app";


    public static final int TYPE_6 = 6;
    public static String APP_ID = "12";

    /**
     * Read only by ENV_CUSTOM, which overwrites it with the stored "php_name" before building
     * hosts from it.
     */
    public static String SERVER_NAME_DEFAULT = "ldb";

    static {
        // Runs once, on first use of the class and after every static field above, since Java
        // initializes statics in textual order. ServerSetting.apply therefore sees the declared
        // defaults here; setDebugMode calls it again after any rewrite.
        ServerSetting.apply(ApiConfig.class);
    }
}
