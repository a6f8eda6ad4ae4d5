/*
 * Holds the backend base URLs as mutable public static strings that start at production values,
 * alongside private alternates for other environments. setDebugMode records the debug flag and,
 * when it is true, reads run_mode from the DebugSp preferences and calls applyRunModeHosts. That
 * method copies one environment's alternates over the public fields according to runMode, then
 * lets DYNetMockUtils entries override selected fields. Both the static initialiser and
 * setDebugMode end by passing this class to ServerSetting.apply, so that call follows any
 * reassignment. Fields are overwritten in place rather than reset, so values carry over from one
 * call to the next.
 */
package com.evmeto.sdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evmeto.lib.base.DYEnvConfig;

import app.config.ServerSetting;

public class DYHostAPI {

    /**
     * 开发环境
     */
    public static final int RUN_MODE_1 = 1;
    /**
     * 线上正式环境
     */
    public static final int RUN_MODE_0 = 0;
    /**
     * Modes 2 to 5 each have their own case in applyRunModeHosts. Unlike RUN_MODE_1 and
     * RUN_MODE_0, they carry no description here.
     */
    public static final int RUN_MODE_2 = 2;
    public static final int RUN_MODE_3 = 3;
    public static final int RUN_MODE_4 = 4;
    public static final int RUN_MODE_5 = 5;

    /**
     * RUN_MODE_6 has no case in the switch, and neither do RUN_MODE_0 or any other unmatched
     * value. Choosing it changes no host, so only the mock overrides can still apply.
     */
    public static final int RUN_MODE_6 = 6;

    /**
     * 陵川PHP服务默认拼接，上面拼接不同的环境前缀
     */
    public static String envLabel = "ldb";

    /**
     * Values assigned to serverCode per mode: CODE_8002 in modes 1, 2 and 5, and CODE_10086 in
     * mode 3. CODE_10088 is the starting value and stays unless a case replaces it. Mode 4 does
     * not assign serverCode, so it keeps whatever an earlier call left.
     */
    public static final String CODE_8002 = "8002";
    public static final String CODE_10086 = "10086";
    public static final String CODE_10088 = "10088";

    /**
     * Starts at CODE_10088 and is replaced only by the mode cases. It is never derived from a host
     * string.
     */
    public static String serverCode = CODE_10088;

    /**
     * 当前模式
     */
    public static int runMode = RUN_MODE_0;
    /**
     * Written only by setDebugMode. While it is false, applyRunModeHosts returns without touching
     * any field, so the production defaults stay in place.
     */
    private static boolean isDebug = false;
    /**
     * These public fields start with production values and are overwritten in place by
     * applyRunModeHosts. A field that a case does not assign keeps its current value, which may
     * come from an earlier call made under another mode.
     */
    public static String apiBaseUrl = "https://capi.streamcdn.example/api/v1";
    public static String liveBaseUrl = "https://capi.streamcdn.example";
    public static String yubaHost = "https://mapi-yuba.streamsite.example";
    public static String gouHost = "https://gou.streamsite.example";
    public static String ssoHost = "https://passport.streamsite.example";
    public static String webHost = "https://www.streamsite.example";
    public static String webApiUrl = "https://www.streamsite.example/api/v1";
    public static String videoApiHost = "https://apiv2.streamcdn.example";
    public static String videoLiveApiHost = "https://mobilelive.corpnet.example";
    public static String videoTrunkApiHost = "https://mobiletrunk.corpnet.example";
    public static String videoDevApiHost = "https://mobiledev.corpnet.example";
    public static String updateHost = "https://venus.streamcdn.example";
    public static String updateTrunkHost = "https://venus.corpnet.example";
    public static String updateLiveHost = "https://venuslive.corpnet.example";
    public static String venusDevHost = "https://venusdev.corpnet.example";
    /**
     * Modes 1, 2, 3 and 5 replace this with dotCollectBlackListUrl, while mode 4 leaves it as it
     * was.
     */
    public static String pointBlackListUrl = "https://pointblack.streamcdn.example/black/list";
    public static String dotCollectBlackListUrl = "http://dotcollect.corpnet.example:6990/black/list";
    public static String dotCounterUrl = "https://dotcounter.streamcdn.example/deliver/";
    public static String dotDeliverUrl = "http://dot.corpnet.example/deliver/";
    public static String ucpUrl = "https://ucp.streamcdn.example/ucp.do";
    /**
     * Development ucp and vodStream URLs. Every case from mode 1 to mode 5 copies them into ucpUrl
     * and vodStreamUrl.
     */
    public static String ucpDevUrl = "http://10.1.100.16:8086/ucp.do";
    public static String vodStreamUrl = "https://vdot.streamcdn.example/vodStream.do";
    public static String vodStreamDevUrl = "http://10.1.100.13:7580/vodStream.do";
    public static String dotHost = "https://dot.streamcdn.example";
    public static String dotDevHost = "http://10.1.100.15:8860";
    public static String towerHost = "https://tower.streamcdn.example";
    public static String towerTrunkHost = "https://tower.corpnet.example";
    public static String towerLiveHost = "https://tower-live.corpnet.example";
    public static String towerDevHost = "https://tower-dev.corpnet.example";
    public static String apmPerformUrl = "https://apm.streamcdn.example/deliver/perform";
    public static String apmAmpDevUrl = "http://10.1.100.16:6890/deliver/amp";
    /**
     * dotServerUrl becomes dotCollectUrl in all five modes. dotAbUrl is switched to
     * dotCollectAltUrl only in mode 2.
     */
    public static String dotServerUrl = "https://dotserver.streamcdn.example/fish3/app";
    public static String dotCollectUrl = "http://dotcollect.corpnet.example:6689/fish3/app";
    public static String dotAbUrl = "https://dotab.streamcdn.example/fish3/app";
    public static String dotCollectAltUrl = "http://dotcollect.corpnet.example:6677/fish3/app";
    /**
     * vmobileHost takes html5VodDevHost, html5VodLiveHost or html5VodTrunkHost in modes 1, 2 and 3
     * respectively.
     */
    public static String vmobileHost = "https://vmobile.streamsite.example";
    public static String kefuHost = "https://kefu.streamsite.example";
    public static String audioSocialHost = "https://audiosocial.streamcdn.example";
    public static String audioSocialTrunkHost = "http://audiosocialtrunk.corpnet.example";
    public static String audioSocialDevHost = "https://audiosocialdev.corpnet.example";
    public static String audioSocialDevHttpHost = "http://audiosocialdev.corpnet.example";


    /**
     * These private alternates are never reassigned. They serve only as sources that the mode
     * cases copy into the public fields.
     */
    private static String wwwDevHost = "https://www.dev.corpnet.example";
    private static String wwwHost = "https://www.corpnet.example";
    private static String wwwTestHost = "http://www.test.corpnet.example";
    private static String mapiDevelopHost = "https://mapi.develop.corpnet.example";
    private static String mapiStagingHost = "https://mapi.staging.corpnet.example";
    private static String yumallFrontLiveHost = "https://yumall-front-live.corpnet.example";
    private static String gouTrunkHost = "https://gou.corpnet.example";
    private static String passportLiveAltHost = "https://passportlive.corpnet.example";
    private static String passportDevAltHost = "https://passportdev.corpnet.example";
    private static String passportTrunkAltHost = "https://passport.corpnet.example";
    private static String webconfLiveAltHost = "https://webconflive.corpnet.example";
    private static String webconfDevAltHost = "https://webconf.corpnet.example";
    private static String webconfTrunkAltHost = "https://webconftrunk.corpnet.example";
    private static String playClientLiveHost = "https://playclient-live.corpnet.example";
    private static String playClientTrunkHost = "https://playclient.corpnet.example";
    private static String playClientDevHost = "https://playclient-dev.corpnet.example";
    private static String apmCollectOceanUrl = "http://mapm.ocean.corpnet.example/apmcollect.do";
    private static String mpApiLiveHost = "http://mpapi-live.corpnet.example";
    private static String mpApiDevHost = "http://mpapi-dev.corpnet.example";
    private static String mpApiHost = "http://mpapi.corpnet.example";
    private static String adxGatewayLiveHost = "http://adx-gateway-live.corpnet.example";
    private static String adxGatewayDevHost = "http://adx-gateway-dev.corpnet.example";
    private static String adxGatewayPreHost = "https://adx-gateway-pre.corpnet.example";
    private static String uactTestUrl = "http://uact.test.ocean.corpnet.example/uact.do";

    /**
     * wsGatewayHost is pointed at these two in modes 2 and 3 respectively.
     */
    private static String wsGatewayLiveIpUrl = "http://10.1.41.114:50275";
    private static String wsGatewayTrunkIpUrl = "http://10.1.51.133:50275";
    private static String goldenPlaymDevHost = "http://goldenplaymdev.corpnet.example";
    private static String goldenPlaymLiveHost = "http://goldenplaym.corpnet.example";
    private static String icsLiveHost = "http://icslive.corpnet.example";
    private static String icsTrunkHost = "http://ics.corpnet.example";

    private static String liveHost = "https://live.corpnet.example";
    private static String wwwDevApiUrl = "https://www.dev.corpnet.example/api/v1";
    private static String liveApiUrl = "https://live.corpnet.example/api/v1";
    private static String wwwTestApiUrl = "http://www.test.corpnet.example/api/v1";
    private static String wwwApiUrl = "https://www.corpnet.example/api/v1";
    private static String mobileLiveApiHost = "http://mobilelive.corpnet.example";
    private static String mobileDevHost = "http://mobiledev.corpnet.example";
    private static String mobileTrunkHost = "http://mobiletrunk.corpnet.example";
    private static String giftLiveHost = "http://wsd-gift-core-front-java.live.corpnet.example";
    private static String giftDevHost = "http://wsd-gift-core-front-java.dev.corpnet.example";
    private static String giftPreHost = "http://wsd-gift-core-front-java.pre.corpnet.example";

    /**
     * apiV3Host and apiV2Host are replaced in modes 1 to 3 by the matching mobile*3 and mobile*
     * hosts. The search and gift mock entries can then override them.
     */
    public static String apiV3Host = "https://apiv3.streamcdn.example";
    public static String mobileLive3Host = "https://mobilelive3.corpnet.example";
    public static String mobileTrunk3Host = "https://mobiletrunk3.corpnet.example";
    public static String mobileDev3Host = "https://mobiledev3.corpnet.example";
    public static String apmConfigHost = "https://apmconfig.streamcdn.example";
    public static String apmConfigLiveHost = "http://apmconfig.live.corpnet.example";
    public static String giftHost = "https://gift.streamcdn.example";
    public static String apiV2Host = "https://apiv2.streamcdn.example";

    /**
     * rankHost takes the dev, live or pre rank server in modes 1, 2 and 3 respectively, unless the
     * anchor rank mock overrides it.
     */
    public static String rankHost = "https://rank.streamcdn.example";
    public static String rankServerLiveHost = "https://rank-server-live.corpnet.example";
    public static String rankServerDevHost = "https://rank-server-dev.corpnet.example";
    public static String rankServerPreHost = "https://rank-server-pre.corpnet.example";

    /**
     * moaHost follows the same pattern: dev in mode 1, live in mode 2, pre in mode 3.
     */
    public static String moaHost = "https://moa.streamcdn.example";
    public static String wsdMobileOaDevUrl = "http://wsd-mobile-oa-gateway.dev.corpnet.example";
    public static String wsdMobileOaLiveUrl = "http://wsd-mobile-oa-gateway.live.corpnet.example";
    public static String wsdMobileOaPreUrl = "http://wsd-mobile-oa-gateway.pre.corpnet.example";

    /**
     * passportHost takes these in modes 1 to 3, while ssoHost takes the private *AltHost
     * counterparts. The oauth and sso mocks replace passportHost and ssoHost separately.
     */
    public static String passportLiveHost = "https://passportlive.corpnet.example";
    public static String passportDevHost = "https://passportdev.corpnet.example";
    public static String passportTrunkHost = "https://passport.corpnet.example";
    public static String passportHost = "https://passport.streamsite.example";

    /**
     * This is a copy of webHost taken once when the class loads, so it keeps the initial webHost
     * and later changes to webHost do not reach it. Only modes 2 and 3 assign it explicitly.
     */
    public static String defaultWebHost = webHost;
    /**
     * scanHost and mconfHost start equal but are set independently. In mode 1 they take different
     * webconf alternates, and each has its own mock key (scan and resource).
     */
    public static String scanHost = "https://mconf.streamcdn.example";
    public static String mconfHost = "https://mconf.streamcdn.example";
    public static String webconfLiveHost = "https://webconflive.corpnet.example";
    public static String webconfTrunkHost = "https://webconftrunk.corpnet.example";
    public static String webconfDefaultHost = "https://webconf.corpnet.example";
    public static String playClientHost = "https://playclient.streamcdn.example";
    /**
     * Also a load-time copy, here of playClientHost. The mode cases assign playClientEnvHost
     * directly.
     */
    public static String playClientEnvHost = playClientHost;
    /**
     * fmFrontHost takes the dev, live or trunk front host in modes 1, 2 and 3.
     */
    public static String fmFrontHost = "https://fmfront.streamcdn.example";
    public static String mApiHost = "https://m.streamsite.example";

    public static String fmFrontTrunkHost = "https://fm-front-trunk.corpnet.example";
    public static String fmFrontLiveHost = "https://fm-front-live.corpnet.example";
    public static String fmFrontDevHost = "https://fm-front-dev.corpnet.example";

    /**
     * In modes 1 to 3, these private alternates are copied into fmRadioShowUrl and fmRadioUrl,
     * matched by environment.
     */
    private static String fmRadioShowLiveUrl = "https://fm-front-live.corpnet.example/radio/show/";
    private static String fmRadioShowTrunkUrl = "https://fm-front-trunk.corpnet.example/radio/show/";
    private static String fmRadioShowDevUrl = "https://fm-front-dev.corpnet.example/radio/show/";
    private static String fmRadioLiveUrl = "https://fm-front-live.corpnet.example/radio/";
    private static String fmRadioTrunkUrl = "https://fm-front-trunk.corpnet.example/radio/";
    private static String fmRadioDevUrl = "https://fm-front-dev.corpnet.example/radio/";
    public static String fmRadioShowUrl = "https://fm.streamsite.example/radio/show/";
    public static String fmRadioUrl = "https://fm.streamsite.example/radio/";

    /**
     * apmCollectUrl and uactUrl are switched to the private ocean and test alternates in every
     * mode from 1 to 5.
     */
    public static String apmCollectUrl = "https://mapm.streamcdn.example/mapm/collect";
    public static String openApiHost = "https://openapi.streamsite.example";
    public static String rtbHost = "https://rtbapi.streamcdn.example";
    public static String uactUrl = "https://uact.streamcdn.example/uact.do";

    /**
     * mApiHost is set to mLiveHost in mode 2 and to mTrunkHost in mode 3. No other mode changes
     * it.
     */
    public static String mLiveHost = "http://mlive.corpnet.example";
    public static String mTrunkHost = "http://m.corpnet.example";
    public static String wsGatewayHost = "https://wsgateway.streamcdn.example";
    public static String goldenPlaymHost = "https://goldenplaym.streamsite.example";

    public static String defaultChannelId = "12";
    public static String html5VodDevHost = "https://html5voddev.corpnet.example";
    public static String html5VodLiveHost = "https://html5vodlive.corpnet.example";
    public static String html5VodTrunkHost = "https://html5vodtrunk.corpnet.example";

    /**
     * Stores the flag. When it is true, loads run_mode from DebugSp, keeping the current runMode
     * if the key is absent, and applies that mode's hosts. ServerSetting.apply runs in both
     * branches, after any host change.
     */
    public static void setDebugMode(boolean isDebug) {
        DYHostAPI.isDebug = isDebug;
        if (isDebug) {
            // DebugSp is the same private preferences file that applyRunModeHosts reads. A stored
            // run_mode takes precedence over the declared default RUN_MODE_0.
            SharedPreferences sp = DYEnvConfig.application.getSharedPreferences("DebugSp", Context.MODE_PRIVATE);
            runMode = sp.getInt("run_mode", runMode);
            applyRunModeHosts();
        }
        ServerSetting.apply(DYHostAPI.class);
    }

    /**
     * 应用当前环境的host列表
     */
    public static void applyRunModeHosts() {
        // This returns without changing anything unless setDebugMode(true) ran first. run_mode is
        // read again here, so a value written to DebugSp after setDebugMode takes effect on the
        // next call.
        if (isDebug) {
            SharedPreferences sp = DYEnvConfig.application.getSharedPreferences("DebugSp", Context.MODE_PRIVATE);
            runMode = sp.getInt("run_mode", runMode);
            // Every case from 1 to 5 sets NetGlobalParams.networkType from protocolVersion. Each
            // also points dotServerUrl, dotCounterUrl, ucpUrl, vodStreamUrl, apmCollectUrl,
            // uactUrl, apmPerformUrl and dotHost at the same shared alternates. The cases differ
            // in the web, passport and per-service hosts.
            switch (runMode) {
                // Mode 1 leaves yubaHost, gouHost, defaultWebHost, mApiHost, wsGatewayHost,
                // goldenPlaymHost, kefuHost and dotAbUrl untouched. Those keep their current
                // values.
                case RUN_MODE_1:
                    NetGlobalParams.networkType = NetGlobalParams.protocolVersion;
                    //http
                    apiBaseUrl = wwwDevApiUrl;
                    liveBaseUrl = wwwDevHost;
                    ssoHost = passportDevAltHost;
                    webApiUrl = wwwDevApiUrl;
                    webHost = wwwDevHost;
                    //dot
                    dotServerUrl = dotCollectUrl;
                    pointBlackListUrl = dotCollectBlackListUrl;
                    dotCounterUrl = dotDeliverUrl;
                    ucpUrl = ucpDevUrl;
                    vodStreamUrl = vodStreamDevUrl;
                    vmobileHost = html5VodDevHost;
                    passportHost = passportDevHost;
                    scanHost = webconfDevAltHost;
                    mconfHost = webconfDefaultHost;
                    videoApiHost = videoDevApiHost;
                    dotHost = dotDevHost;
                    fmFrontHost = fmFrontDevHost;
                    towerHost = towerDevHost;
                    fmRadioShowUrl = fmRadioShowDevUrl;
                    fmRadioUrl = fmRadioDevUrl;
                    openApiHost = mpApiDevHost;
                    playClientEnvHost = playClientDevHost;
                    apmCollectUrl = apmCollectOceanUrl;
                    rtbHost = adxGatewayDevHost;
                    updateHost = venusDevHost;
                    apmConfigHost = apmConfigLiveHost;
                    uactUrl = uactTestUrl;
                    apiV3Host = mobileDev3Host;
                    apiV2Host = mobileDevHost;
                    apmPerformUrl = apmAmpDevUrl;
                    giftHost = giftDevHost;
                    serverCode = CODE_8002;
                    rankHost = rankServerDevHost;
                    moaHost = wsdMobileOaDevUrl;
                    audioSocialHost = audioSocialDevHttpHost;

                    break;
                // Mode 2 is the only case that also switches dotAbUrl.
                case RUN_MODE_2:
                    NetGlobalParams.networkType = NetGlobalParams.protocolVersion;
                    //http
                    apiBaseUrl = liveApiUrl;
                    liveBaseUrl = liveHost;
                    yubaHost = mapiDevelopHost;
                    ssoHost = passportLiveAltHost;
                    webApiUrl = liveApiUrl;
                    webHost = liveHost;
                    //dot
                    dotServerUrl = dotCollectUrl;
                    pointBlackListUrl = dotCollectBlackListUrl;
                    dotCounterUrl = dotDeliverUrl;
                    ucpUrl = ucpDevUrl;
                    vodStreamUrl = vodStreamDevUrl;
                    vmobileHost = html5VodLiveHost;
                    passportHost = passportLiveHost;
                    defaultWebHost = liveHost;
                    gouHost = yumallFrontLiveHost;
                    scanHost = webconfLiveAltHost;
                    apmConfigHost = apmConfigLiveHost;
                    mconfHost = webconfLiveHost;
                    videoApiHost = videoLiveApiHost;
                    updateHost = updateLiveHost;
                    dotHost = dotDevHost;
                    fmRadioShowUrl = fmRadioShowLiveUrl;
                    towerHost = towerLiveHost;
                    fmRadioUrl = fmRadioLiveUrl;
                    openApiHost = mpApiLiveHost;
                    playClientEnvHost = playClientLiveHost;
                    apmCollectUrl = apmCollectOceanUrl;
                    rtbHost = adxGatewayLiveHost;
                    fmFrontHost = fmFrontLiveHost;
                    uactUrl = uactTestUrl;
                    mApiHost = mLiveHost;
                    apiV3Host = mobileLive3Host;
                    apmPerformUrl = apmAmpDevUrl;
                    wsGatewayHost = wsGatewayLiveIpUrl;
                    goldenPlaymHost = goldenPlaymDevHost;
                    apiV2Host = mobileLiveApiHost;
                    giftHost = giftLiveHost;
                    kefuHost = icsLiveHost;
                    serverCode = CODE_8002;
                    rankHost = rankServerLiveHost;
                    dotAbUrl = dotCollectAltUrl;
                    moaHost = wsdMobileOaLiveUrl;
                    audioSocialHost = audioSocialDevHost;

                    break;
                // Mode 3 assigns exactly the same fields as mode 2 except dotAbUrl, taking the
                // trunk, staging and pre alternates instead.
                case RUN_MODE_3:
                    NetGlobalParams.networkType = NetGlobalParams.protocolVersion;
                    //http
                    apiBaseUrl = wwwApiUrl;
                    liveBaseUrl = wwwHost;
                    yubaHost = mapiStagingHost;
                    ssoHost = passportTrunkAltHost;
                    webApiUrl = wwwApiUrl;
                    webHost = wwwHost;
                    //dot
                    dotServerUrl = dotCollectUrl;
                    pointBlackListUrl = dotCollectBlackListUrl;
                    dotCounterUrl = dotDeliverUrl;
                    ucpUrl = ucpDevUrl;
                    vodStreamUrl = vodStreamDevUrl;
                    vmobileHost = html5VodTrunkHost;
                    passportHost = passportTrunkHost;
                    defaultWebHost = wwwHost;
                    gouHost = gouTrunkHost;
                    scanHost = webconfTrunkAltHost;
                    wsGatewayHost = wsGatewayTrunkIpUrl;
                    goldenPlaymHost = goldenPlaymLiveHost;
                    kefuHost = icsTrunkHost;
                    mconfHost = webconfTrunkHost;
                    videoApiHost = videoTrunkApiHost;
                    dotHost = dotDevHost;
                    fmRadioShowUrl = fmRadioShowTrunkUrl;
                    updateHost = updateTrunkHost;
                    towerHost = towerTrunkHost;
                    fmRadioUrl = fmRadioTrunkUrl;
                    openApiHost = mpApiHost;
                    playClientEnvHost = playClientTrunkHost;
                    fmFrontHost = fmFrontTrunkHost;
                    apmCollectUrl = apmCollectOceanUrl;
                    rtbHost = adxGatewayPreHost;
                    apmConfigHost = apmConfigLiveHost;
                    uactUrl = uactTestUrl;
                    mApiHost = mTrunkHost;
                    apiV3Host = mobileTrunk3Host;
                    apiV2Host = mobileTrunkHost;
                    giftHost = giftPreHost;
                    apmPerformUrl = apmAmpDevUrl;
                    serverCode = CODE_10086;
                    rankHost = rankServerPreHost;
                    moaHost = wsdMobileOaPreUrl;
                    audioSocialHost = audioSocialTrunkHost;

                    break;
                // Mode 4 assigns the fewest fields: the four web API and host fields, mconfHost,
                // and the shared dot and apm entries. ssoHost, passportHost, serverCode and the
                // other service hosts keep their current values.
                case RUN_MODE_4:
                    NetGlobalParams.networkType = NetGlobalParams.protocolVersion;
                    //http
                    apiBaseUrl = wwwTestApiUrl;
                    liveBaseUrl = wwwTestHost;
                    webApiUrl = wwwTestApiUrl;
                    webHost = wwwTestHost;
                    //dot
                    dotServerUrl = dotCollectUrl;
                    pointBlackListUrl = pointBlackListUrl;
                    dotCounterUrl = dotDeliverUrl;
                    ucpUrl = ucpDevUrl;
                    vodStreamUrl = vodStreamDevUrl;
                    mconfHost = webconfLiveHost;
                    dotHost = dotDevHost;
                    apmCollectUrl = apmCollectOceanUrl;
                    uactUrl = uactTestUrl;
                    apmPerformUrl = apmAmpDevUrl;
                    break;
                // Mode 5 derives its four web fields from the live alternates by text
                // substitution. Besides the shared entries, it sets mconfHost and serverCode.
                case RUN_MODE_5:
                    NetGlobalParams.networkType = NetGlobalParams.protocolVersion;
                    // The label comes from php_name in DebugSp and falls back to envLabel's
                    // current value, which starts as ldb. Whatever is read stays in envLabel after
                    // this call.
                    envLabel = sp.getString("php_name", envLabel);
                    //http
                    apiBaseUrl = liveApiUrl.replace("live", envLabel);
                    liveBaseUrl = liveHost.replace("live", envLabel);
                    webApiUrl = liveApiUrl.replace("live", envLabel);
                    webHost = liveHost.replace("live", envLabel);
                    //dot
                    dotServerUrl = dotCollectUrl;
                    pointBlackListUrl = dotCollectBlackListUrl;
                    dotCounterUrl = dotDeliverUrl;
                    ucpUrl = ucpDevUrl;
                    vodStreamUrl = vodStreamDevUrl;
                    mconfHost = webconfLiveHost;
                    dotHost = dotDevHost;
                    apmCollectUrl = apmCollectOceanUrl;
                    uactUrl = uactTestUrl;
                    apmPerformUrl = apmAmpDevUrl;
                    serverCode = CODE_8002;

                    break;
            }

            // Mock overrides run after the switch so they win over the mode values. isMockEnabled
            // also requires DYEnvConfig.debug. Each override applies only when getMockServiceUrl
            // returns a non-empty URL for its key.
            if (DYNetMockUtils.isMockEnabled()) {
                String mockVideoApiHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_video_service");
                if (!TextUtils.isEmpty(mockVideoApiHost)) {
                    videoApiHost = mockVideoApiHost;
                }

                String mockLiveHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_live_service");
                if (!TextUtils.isEmpty(mockLiveHost)) {
                    liveBaseUrl = mockLiveHost;
                    // apiBaseUrl is rebuilt from the mocked live host, so a mock host M gives
                    // M/api/v1. webApiUrl keeps the value the mode set.
                    apiBaseUrl = liveBaseUrl + "/api/v1";
                }

                String mockSsoHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_sso_service");
                if (!TextUtils.isEmpty(mockSsoHost)) {
                    ssoHost = mockSsoHost;
                }

                String mockFTMv2Host = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_update_service");
                if (!TextUtils.isEmpty(mockFTMv2Host)) {
                    updateHost = mockFTMv2Host;
                }
                String mockResourceHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_resource_service");
                if (!TextUtils.isEmpty(mockResourceHost)) {
                    mconfHost = mockResourceHost;
                }

                String mockOAUTHHost =DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_oauth_service");
                if (!TextUtils.isEmpty(mockOAUTHHost)) {
                    passportHost = mockOAUTHHost;
                }

                String mockSCANHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_scan_service");
                if (!TextUtils.isEmpty(mockSCANHost)) {
                    scanHost = mockSCANHost;
                }

                String mockNEWMAPIHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_new_video_service");
                if (!TextUtils.isEmpty(mockNEWMAPIHost)) {
                    playClientHost = mockNEWMAPIHost;
                }

                String mockOpenApiHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_open_platform_service");
                if (!TextUtils.isEmpty(mockOpenApiHost)) {
                    openApiHost = mockOpenApiHost;
                }

                String mockNRTBHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_rtb_service");
                if (!TextUtils.isEmpty(mockNRTBHost)) {
                    rtbHost = mockNRTBHost;
                }

                String mockGDHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_gd_service");
                if (!TextUtils.isEmpty(mockGDHost)) {
                    goldenPlaymHost = mockGDHost;
                }

                String mockKFHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_kefu_service");
                if (!TextUtils.isEmpty(mockKFHost)) {
                    kefuHost = mockKFHost;
                }

                String mockSearchHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_search_service");
                if (!TextUtils.isEmpty(mockSearchHost)) {
                    apiV3Host = mockSearchHost;
                }

                String mockAnchorRankHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_anchor_rank_service");
                if (!TextUtils.isEmpty(mockAnchorRankHost)) {
                    rankHost = mockAnchorRankHost;
                }

                String mockGiftHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_gift_service");
                if (!TextUtils.isEmpty(mockGiftHost)) {
                    apiV2Host = mockGiftHost;
                }
                String mockNewGiftHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_zt_gift_service");
                if (!TextUtils.isEmpty(mockNewGiftHost)) {
                    giftHost = mockNewGiftHost;
                }
                String mockSocialHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_social_interact_service");
                if (!TextUtils.isEmpty(mockSocialHost)) {
                    audioSocialHost = mockSocialHost;
                }
                String mockWebHost = DYNetMockUtils.getMockServiceUrl("sp_key_mock_http_dou_yu_service");
                if (!TextUtils.isEmpty(mockWebHost)) {
                    webHost = mockWebHost;
                }

            }
        }
    }

    static {
        // Runs once at class load, after every field initialiser above, so the first
        // ServerSetting.apply call happens while the fields hold their declared values.
        ServerSetting.apply(DYHostAPI.class);
    }
}
