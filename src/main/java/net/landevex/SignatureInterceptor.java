/*
 * Signs each request before passing it on through chain.a. a() first ensures an encrypt_url value
 * exists, reads the retryTimes, name_time and auth_position settings, rewrites the address with
 * resolveHostUrl, and collects common header pairs. Unless the position is auth_position_no_auth,
 * it builds an auth string with UrlSigner.signUrlWithParams from the request's address and form
 * parameters. It then attaches time and auth to the header list, the address or the form body.
 * Device info and all header pairs are applied last, and the chain.a call is repeated while
 * httpResponse.l() is false, up to retryTimes extra times.
 */
package net.landevex;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.sdk.net.exceptions.RequestException;

import app.config.KeyValue;
import app.config.NetGlobals;
import app.config.NetInitializer;
import app.config.ServerTime;
import app.context.AppConfig;
import app.log.Logger;
import app.logger.AppLog;

import ig.j_2;
import ig.k_2;
import ig.l_2;
import ig.m_2;
import ig.n_2;
import ig.o_2;
import ig.q_2;
import ig.r_2;
import ig.s_2;

import net.jalrenix.DeviceInfoCrypto;
import net.jalrenix.UrlSigner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okio.Buffer;

/**
 * 签名拦截器
 */
public class SignatureInterceptor implements m_2 {

    /**
     * Passed to UrlSigner.signUrlWithParams in both signing paths.
     */
    public Context context;
    /**
     * Fallback User-Agent used by buildCommonHeaders only when the request's own User-Agent value
     * is empty; null adds nothing.
     */
    public String userAgent;

    public SignatureInterceptor(String userAgent, Context context) {
        this.context = context;
        this.userAgent = userAgent;
    }

    // 拦截器
    @Override
    public s_2 a(m_2.a_2 chain) throws IOException {

        // Has to run first, because both signing helpers return null when encrypt_url is empty,
        // and httpRequest below is built from this request.
        q_2 request = ensureEncryptUrl(chain);

        int retryTimes = readRetryTimes(request);

        // 时间戳
        long time = readNameTime(request);

        // name_auth_position
        String name_auth_position = readAuthPosition(request);

        // 解析服务器地址
        l_2 httpUrl = resolveHostUrl(request);
        // In debug builds only, a resolved address whose h() equals "tmd" throws a
        // RequestException before chain.a is ever called.
        if (AppConfig.debug && httpUrl.h().equals("tmd")) {
            throw new RequestException("This url is not incorrect.Please check it");
        }
        String url = httpUrl.u().toString();

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Logger.log(url);
        }
        q_2.a_2 builder = request.e();
        q_2 httpRequest = builder.a(httpUrl).a();

        // header
        List<KeyValue> headers = buildCommonHeaders(request, userAgent);

        // auth_position_no_auth skips signing entirely, so neither time nor auth is attached;
        // common and device headers are still added.
        if (!TextUtils.equals("auth_position_no_auth", name_auth_position)) {
            // A name_time of -1 (missing or unparsable) falls back to the current server time;
            // e.g. name_time=12345 is sent as "12345".
            String timeStr = String.valueOf(time == -1L ? ServerTime.getCurrentServerTime() : time);
            String auth = null;
            // Without replaceParameter, the signature covers httpRequest's parameters; with it, it
            // covers the original request's address after the control keys are passed to o().
            // Either helper can return null.
            if (request.g().b("replaceParameter") == null) {
                auth = signWithParams(request, httpRequest, timeStr);
            } else {
                auth = signWithReplacedParams(request, httpRequest, timeStr);
            }

            // Header placement; a null auth is dropped later by buildRequestWithHeaders, which
            // skips empty values.
            if (TextUtils.equals("auth_position_header", name_auth_position)) {
                headers.add(new KeyValue("time", timeStr));
                headers.add(new KeyValue("auth", auth));
            } else if (TextUtils.equals("auth_position_url", name_auth_position)) {
                // 额外参数加入到 url 中
                l_2 httpUrl2 = httpRequest.g().j().
                        b("time", timeStr).
                        b("auth", auth).
                        b("aid", UrlSigner.getAid()).
                        a();
                // The builder from httpRequest.g().j() receives time, auth and UrlSigner.getAid()
                // under their names, and the result replaces httpRequest's address.
                httpRequest = httpRequest.e().a(httpUrl2).a();
            } else if (TextUtils.equals("auth_position_form", name_auth_position)) {
                // Only a j_2 body is rewritten; any other body, including none, leaves the request
                // without time or auth.
                r_2 body = httpRequest.a();
                // 只处理 FormBody
                if (body instanceof j_2) {
                    j_2 formBody = (j_2) body;
                    j_2.a_2 formBuilder = new j_2.a_2();
                    // Copies every existing pair c(k), d(k) for k below e(), so time and auth come
                    // after the originals; a null auth becomes "" here.
                    for (int k = 0; k < formBody.e(); k++) {
                        formBuilder.a(formBody.c(k), formBody.d(k));
                    }
                    j_2 newFormBody = formBuilder.
                            a("time", timeStr).
                            a("auth", auth == null ? "" : auth).
                            a();
                    // In form placement, aid goes to the address rather than the form.
                    l_2 httpUrl2 = httpRequest.g().j().
                            b("aid", UrlSigner.getAid()).a();
                    httpRequest = httpRequest.e().c(newFormBody).a(httpUrl2).a();
                }
            } else {
                // Any other value throws. readAuthPosition trims, so a whitespace-only setting
                // becomes "" and also ends here.
                throw new IllegalArgumentException("name_auth_position value must one of auth_position_header or auth_position_url");
            }
        }

        // Runs after signing, so dev follows time and auth in the header list.
        addDeviceInfoHeader(request, headers);

        httpRequest = buildRequestWithHeaders(headers, httpRequest);

        s_2 httpResponse = chain.a(httpRequest);

        // Logs the final request, after any address change made by URL or form placement.
        if (AppConfig.debug) {
            AppLog.logDebug("NewSdkNet, TTANet, request url :" + httpRequest.g().toString() + ", code :" + httpResponse.g());
        }

        // For example, with retryTimes=2 and every response failing l(), chain.a runs three times
        // in all, and each discarded response is closed first. Zero or negative values mean a
        // single call.
        int i = 0;
        while ((!httpResponse.l()) && i < retryTimes) {

            // 直接重试
            httpResponse.close();
            httpResponse = chain.a(httpRequest);
            i++;
        }

        return httpResponse;
    }


    /**
     * The query map is a TreeMap ordered by String.compareTo when get_params_order is exactly
     * "true", otherwise a HashMap. The form map always starts empty. Both go to UrlSigner with
     * encryptUrl and time.
     */
    private String signWithParams(q_2 request, q_2 httpRequest, String time) {
        String encryptUrl = httpRequest.a("encrypt_url");
        if (TextUtils.isEmpty(encryptUrl)) {
            return null;
        }
        Map<String, String> map;
        // The ordering flag comes from the original request, not httpRequest.
        String isSortEnabled = request.g().b("get_params_order");
        if ("true".equals(isSortEnabled)) {
            map = new TreeMap<String, String>(new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return s1.compareTo(s2);
                }
            });
        } else {
            map = new HashMap<>();
        }

        Map<String, String> cachedBodyMap = new HashMap<>();
        addQueryParams(httpRequest, map);
        collectBodyParams(httpRequest, cachedBodyMap);
        return UrlSigner.signUrlWithParams(context, encryptUrl, map, cachedBodyMap, time);
    }

    /**
     * Used when replaceParameter is set. It signs against the original request's address after
     * passing host, retryTimes, name_time, auth_position, replaceParameter and get_params_order to
     * o(), not against resolveHostUrl's result.
     */
    private String signWithReplacedParams(q_2 request, q_2 httpRequest, String time) {
        String encryptUrl = httpRequest.a("encrypt_url");
        if (TextUtils.isEmpty(encryptUrl)) {
            return null;
        }
        String isSortEnabled = request.g().b("get_params_order");
        boolean shouldSort = "true".equals(isSortEnabled);
        l_2.a_2 httpUrlBuilder = request.g().j();
        l_2 httpUrl2 = httpUrlBuilder.
                o("host").
                o("retryTimes").
                o("name_time").
                o("auth_position").
                o("replaceParameter").
                o("get_params_order").
                a();

        Map<String, String> queryMap = shouldSort ? new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        }) : new HashMap<>();

        Map<String, String> bodyMap = new HashMap<>();
        addQueryParams(request.e().a(httpUrl2).a(), queryMap);
        collectBodyParams(request.e().a(httpUrl2).a(), bodyMap);
        return UrlSigner.signUrlWithParams(context, encryptUrl, queryMap, bodyMap, time);
    }

    /**
     * Puts each name from httpUrl.p() with its httpUrl.b(name) value. Empty names and client_sys
     * in any letter case are skipped. A null address adds nothing.
     */
    private void addQueryParams(q_2 httpRequest, Map<String, String> paramMap) {
        l_2 httpUrl = httpRequest.g();
        if (httpUrl != null) {
            Set<String> paramNames = httpUrl.p();
            for (String name : paramNames) {
                if ("client_sys".equalsIgnoreCase(name) || TextUtils.isEmpty(name)) {
                    continue;
                }
                String value = httpUrl.b(name);
                paramMap.put(name, value);
            }
        }
    }

    /**
     * Fills paramCache pair by pair from a j_2 body, or from the o_2 parts that pass isFormBody
     * and have a Content-Disposition containing "form-data; name=". A null or other body adds
     * nothing, and a repeated key keeps its last value.
     */
    private void collectBodyParams(q_2 httpRequest, Map<String, String> paramCache) {
        r_2 requestBody = httpRequest.a();
        if (requestBody != null) {
            if (requestBody instanceof j_2) {
                j_2 formBody = (j_2) requestBody;
                int formSize = formBody.e();
                for (int cacheBody = 0; cacheBody < formSize; cacheBody++) {
                    paramCache.put(formBody.c(cacheBody), formBody.d(cacheBody));
                }
            } else if (requestBody instanceof o_2) {
                List<o_2.b_2> parts = ((o_2) requestBody).f();
                if (parts == null || parts.size() <= 0) {
                    return;
                }
                for (o_2.b_2 part : parts) {
                    n_2 mediaType = part.a().b();
                    if (!isFormBody(mediaType)) {
                        continue;
                    }
                    k_2 headers = part.b();
                    String contentDisposition = null;
                    if (headers != null) {
                        contentDisposition = headers.a("Content-Disposition");
                    }

                    String name = "form-data; name=";
                    if (contentDisposition != null && contentDisposition.contains(name)) {
                        // The key and the part text must both be non-null, so a part that
                        // readPartBody fails on is left out.
                        String key = extractFormValue(contentDisposition);
                        String cachedBody = readPartBody(part);
                        if (key != null && cachedBody != null) {
                            paramCache.put(key, cachedBody);
                        }
                    }
                }
            }
        }
    }

    /**
     * 解析 time 参数
     */
    private long readNameTime(q_2 request) {
        // Missing, empty or non-numeric values return -1, which a() replaces with the current
        // server time.
        String value = request.g().b("name_time");
        if (TextUtils.isEmpty(value)) {
            return -1L;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * 解析 name_auth_position 参数
     */
    private String readAuthPosition(q_2 request) {
        // Empty defaults to auth_position_header; otherwise the value is trimmed, e.g. "
        // auth_position_url " selects URL placement.
        String value = request.g().b("auth_position");
        return TextUtils.isEmpty(value) ? "auth_position_header" : value.trim();
    }

    /**
     * 解析 host 地址
     */
    private l_2 resolveHostUrl(q_2 request) {
        // Without a host value, the address is returned as is.
        l_2 httpUrl = request.g();
        String url = httpUrl.toString();
        String hostName = httpUrl.b("host");
        if (hostName == null) {
            AppLog.logVerbose("this url", url, "do not config host");
            return httpUrl;
        }
        String noClientSys = httpUrl.b("noClientSys");
        String httpUrlStr = url.replaceAll("https://tmd", hostName);
        String params = httpUrl.b("replaceParameter");
        // With replaceParameter, each name from p() of the replaced address is passed to o(). The
        // raw params text is then appended after "?", and client_sys is added unless noClientSys
        // is "true".
        if (params != null) {
            Set<String> paramList = l_2.g(httpUrlStr).p();
            l_2.a_2 httpUrlBuilder = l_2.g(httpUrlStr).j();
            for (String param : paramList) {
                httpUrlBuilder.o(param);
            }
            l_2 httpUrl2 = httpUrlBuilder.a();
            httpUrlStr = httpUrl2.toString() + "?" + params;
            if(noClientSys != null && noClientSys.equals("true")) {
                return l_2.g(httpUrlStr).j().a();
            } else {
                return l_2.g(httpUrlStr).j().b("client_sys", UrlSigner.clientSys).a();
            }
        }
        // Only the exact string "true" leaves client_sys out; only this branch also passes
        // noClientSys to o().
        if(noClientSys != null && noClientSys.equals("true")) {
            l_2.a_2 httpUrlBuilder = l_2.g(httpUrlStr).j();
            l_2 httpUrl2 = httpUrlBuilder.o("host").
                    o("retryTimes").
                    o("name_time").
                    o("auth_position").
                    o("noClientSys").
                    o("get_params_order").
                    a();
            return httpUrl2;
        } else {
            l_2.a_2 httpUrlBuilder = l_2.g(httpUrlStr).j();
            l_2 httpUrl2 = httpUrlBuilder.b("client_sys", UrlSigner.clientSys).
                    o("host").
                    o("retryTimes").
                    o("name_time").
                    o("auth_position").
                    o("get_params_order").
                    a();
            return httpUrl2;
        }
    }

    /**
     * 解析 header 中的 device
     */
    private void addDeviceInfoHeader(q_2 request, List<KeyValue> headers) {
        // An empty value adds nothing. The placeholder header_place_holder_device_info_value is
        // swapped for DeviceInfoCrypto.reportDeviceInfo(), and any other value is copied as is.
        String dev = request.a("header_place_holder_device_info_key");
        if (TextUtils.isEmpty(dev)) {
            return;
        }
        if (TextUtils.equals("header_place_holder_device_info_value", dev)) {
            dev = DeviceInfoCrypto.reportDeviceInfo();
            headers.add(new KeyValue("dev", dev));
        } else {
            headers.add(new KeyValue("dev", dev));
        }
    }

    /**
     * 读取重试次数
     */
    private int readRetryTimes(q_2 request) {
        // Missing, empty or non-numeric values give 0. No upper bound applies, so this value
        // directly caps the retry loop.
        String value = request.g().b("retryTimes");
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 设置 header
     */
    private q_2 buildRequestWithHeaders(List<KeyValue> headers, q_2 httpRequest) {
        // Adds pairs in list order, skipping null entries, empty names and empty values;
        // encrypt_url is then passed alone to builder.a.
        q_2.a_2 builder = httpRequest.e();
        for (KeyValue header : headers) {
            if (header == null) {
                continue;
            }
            if (TextUtils.isEmpty(header.name)) {
                continue;
            }
            if (TextUtils.isEmpty(header.value)) {
                continue;
            }
            builder.a(header.name, header.value);
        }
        builder.a("encrypt_url");
        return builder.a();
    }

    /**
     * 构建公共 header 参数
     */
    private List<KeyValue> buildCommonHeaders(q_2 request, String userAgent) {
        List<KeyValue> headers = new ArrayList<>();
        // When NetInitializer.paramProvider is null, both values fall back to "" and are later
        // skipped. User-Device carries getAppSecret() and Jwt-Token carries getAppId().
        String appSecret = NetInitializer.paramProvider != null ? NetInitializer.paramProvider.getAppSecret() : "";
        headers.add(new KeyValue("User-Device", appSecret));
        headers.add(new KeyValue("aid", UrlSigner.getAid()));
        headers.add(new KeyValue("channel", NetGlobals.sysId));
        String jwtToken = NetInitializer.paramProvider != null ? NetInitializer.paramProvider.getAppId() : "";
        headers.add(new KeyValue("Jwt-Token", jwtToken));
        // The request's own User-Agent takes precedence over the constructor value.
        String userAgentValue = request.a("User-Agent");
        if (TextUtils.isEmpty(userAgentValue)) {
            if (userAgent != null) {
                headers.add(new KeyValue("User-Agent", userAgent));
            }
        }
        return headers;
    }

    /**
     * Has part.a().a fill an okio Buffer, then reads the buffer as UTF-8. On IOException it prints
     * the stack trace and returns null.
     */
    private String readPartBody(o_2.b_2 part) {
        try {
            Buffer requestBody = new Buffer();
            part.a().a(requestBody);
            return requestBody.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Splits on "=" and strips the first and last characters of the second piece; e.g. form-data;
     * name="user" gives "user" (length 6, substring 1 to 5). A piece of length 2 or less gives
     * null.
     */
    private String extractFormValue(String contentDisposition) {
        String leftValue;
        String[] array = contentDisposition.split("=");
        leftValue = array.length > 1 ? array[1] : null;

        if (leftValue != null && leftValue.length() > 0) {
            int rightPos = leftValue.length() - 1;
            return rightPos > 1 ? leftValue.substring(1, rightPos) : null;
        }
        return null;
    }

    /**
     * multipartbody只考虑formbody
     */
    private boolean isFormBody(n_2 mediaType) {
        // A null media type counts as form. Otherwise mediaType.b() must be non-null and contain
        // "form".
        return (mediaType != null && mediaType.b() != null && mediaType.b().contains("form")) || mediaType == null;
    }

    /**
     * Only sets encrypt_url when it is empty. It takes the address string from index 12 through
     * the first "?" inclusive, or to the end when there is none; e.g. "?" at index 20 gives
     * indices 12 to 20. A shorter string throws StringIndexOutOfBoundsException.
     */
    private q_2 ensureEncryptUrl(m_2.a_2 chain) {
        q_2 request = chain.request();
        String req_str = request.g().toString();
        // encrypt_path
        if (TextUtils.isEmpty(request.a("encrypt_url"))) {
            int len = req_str.length();
            String encryptPath = req_str.substring(req_str.contains("?") ? 12 : 12, req_str.contains("?") ? req_str.indexOf("?") + 1 : len);
            request = request.e().a("encrypt_url", encryptPath).a();
        }
        return request;
    }

}
