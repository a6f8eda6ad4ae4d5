package com.evmeto.sdk.net.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.net.Header;
import com.evmeto.sdk.net.NetGlobalParams;
import com.evmeto.sdk.net.NetInitHelper;
import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.net.exceptions.RequestException;
import com.evmeto.sdk.net.utils.DYEncryptionUtil;
import com.orhanobut.logger.MasterLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 拦截器
 */
public class RequestInterceptor implements Interceptor {
    private Context context;
    private String userAgent;

    /**
     * The context is only passed to DYEncryptionUtil when signing; userAgent is used only when the
     * request has no User-Agent header of its own.
     */
    public RequestInterceptor(String userAgent, Context context) {
        this.context = context;
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 在request中添加变量encrypt_url用于存储url末尾：如将https://tmd/v1/user/info变成v1/user/info给后面调用
        Request request = addEncryptUrlHeader(chain);
        // 查询是否有配置retryTimes，以及转换成int
        int retryTimes = getRetryTimes(request);
        // 查询自定义时间
        long nameTime = getNameTime(request);
        // 签名参数放置方式,默认为header方式
        String authPosition = getAuthPosition(request);
        // 添加自定义host
        HttpUrl httpUrl = resolveHostUrl(request);

        // 判断是否正确的URL调用
        if (DYEnvConfig.debug && httpUrl.host().equals("tmd")) {
            // Without a host parameter resolveHostUrl returns the URL unchanged, so a host still
            // equal to tmd means no real base was given; this is checked in debug builds only.
            throw new RequestException("This url is not incorrect.Please check it");
        }

        String requestNewUrl = httpUrl.url().toString();

        // 不以http://或https://开头的连接交给DyNetworkBusinessManager
        if (!requestNewUrl.startsWith("http://") && !requestNewUrl.startsWith("https://")) {
            // Such URLs are reported through DyNetworkBusinessManager, and processing still goes
            // on.
            DyNetworkBusinessManager.notifyLogUpload(requestNewUrl);
        }
        // 新建request
        Request.Builder requestBuilder = request.newBuilder();
        // newRequest keeps the encrypt_url header copied from request, which both signing methods
        // read later.
        Request newRequest = requestBuilder.url(httpUrl).build();

        // 1.添加通用参数
        List<Header> headers = buildHeaders(request, userAgent);
        // 单独对签名参数进行签名并加入到Request
        if (!TextUtils.equals("auth_position_no_auth", authPosition)) {
            // 添加签名到指定位置
            // 对签名的值进行time赋值，如果传入了name_time，即为time赋值为传入值。没有传入的话为当前服务器时间戳
            String time = String.valueOf(nameTime == -1 ? DYNetTime.getServerTimeSeconds() : nameTime);
            // A normal request is signed over its resolved query. A replaceParameter request is
            // signed over the original query parameters, because its sent query string was swapped
            // out.
            String auth;
            //替换参数接口不用replaceParameter去加密签名
            if (request.url().queryParameter("replaceParameter") == null) {
                auth = signRequest(request, newRequest, time);
            } else {
                auth = signReplacedRequest(request, newRequest, time);
            }
            // If auth is null because encrypt_url was empty, applyHeaders drops the empty auth
            // header, and time is still sent.
            if (TextUtils.equals("auth_position_header", authPosition)) {
                headers.add(new Header("time", time));
                headers.add(new Header("auth", auth));
            } else if (TextUtils.equals("auth_position_url", authPosition)) {
                // In URL mode, time, auth and aid are all appended to the resolved URL's query.
                HttpUrl signedUrl = newRequest.url().newBuilder().addQueryParameter("time", time).addQueryParameter("auth", auth).addQueryParameter("aid", DYEncryptionUtil.getAid()).build();
                newRequest = newRequest.newBuilder().url(signedUrl).build();
            } else if (TextUtils.equals("auth_position_form", authPosition)) {
                RequestBody body = newRequest.body();
                // Form mode rewrites only FormBody requests, copying each field in order and
                // appending time and auth. Any other body, or no body, is sent without time, auth
                // or aid.
                if (body instanceof FormBody) {
                    FormBody param = (FormBody) body;
                    FormBody.Builder builder = new FormBody.Builder();
                    for (int i = 0; i < param.size(); i++) {
                        builder.add(param.name(i), param.value(i));
                    }
                    builder.add("time", time);
                    builder.add("auth", auth == null ? "" : auth);
                    body = builder.build();
                    // aid goes on the URL, not into the form fields.
                    HttpUrl urlWithAid = newRequest.url().newBuilder().addQueryParameter("aid", DYEncryptionUtil.getAid()).build();
                    newRequest = newRequest.newBuilder()
                            .post(body)
                            .url(urlWithAid)
                            .build();
                }
            } else {
                // Any other auth_position value, including a different letter case, throws before
                // anything is sent.
                throw new IllegalArgumentException("name_auth_position value must one of auth_position_header or auth_position_url");
            }
        }
        // 添加所有的header
        newRequest = applyHeaders(headers, newRequest);
        // =============================真正的网络请求=============================
        okhttp3.Response response = chain.proceed(newRequest);

        // 打印日志
        if (DYEnvConfig.debug)
            MasterLog.infoWithTag("NewSdkNet, OkHttp, request url :" + newRequest.url().toString() + ", code :" + response.code());

        // Retries are extra attempts after the first, so retryTimes 2 means up to three calls in
        // all. If every attempt fails, the last response is returned. A zero, negative or
        // unparsable retryTimes gives no retry.
        if (!response.isSuccessful()) {
            int init = 0;
            boolean reTry = true;
            while (reTry) {
                // 按retryTimes重试，直到成功
                if (init < retryTimes) {
                    init++;
                    // Closing frees the failed response's body before the same request is sent
                    // again.
                    response.close();
                    response = chain.proceed(newRequest);
                    if (response.isSuccessful()) {
                        return response;
                    }
                } else {
                    reTry = false;
                }
            }
        }
        return response;
    }

    /*** 根据encrypt_url算法生成auth*/
    private String signReplacedRequest(Request aRequest, Request newRequest, String time) {
        String encryptUrl = newRequest.header("encrypt_url");
        if (TextUtils.isEmpty(encryptUrl)) {
            return null;
        }
        String authParamOrder = aRequest.url().queryParameter("get_params_order");
        boolean sort = "true".equals(authParamOrder);
        HttpUrl hu = aRequest.url().newBuilder()
                .removeAllQueryParameters("host")
                .removeAllQueryParameters("retryTimes")
                .removeAllQueryParameters("name_time")
                .removeAllQueryParameters("auth_position")
                .removeAllQueryParameters("replaceParameter")
                .removeAllQueryParameters("get_params_order")
                .build();

        // 根据authParamOrder字段，添加不同的query参数获取方式。
        Map<String, String> queryParams = null;
        // With get_params_order=true the query keys are ordered by String.compareTo, so keys b, a,
        // B come out as B, a, b. Otherwise a HashMap with no set order is used.
        if (sort) {
            queryParams = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return compareKeys(o1, o2);
                }

                private int compareKeys(String key1, String key2) {
                    return key1.compareTo(key2);
                }
            });
        } else {
            queryParams = new HashMap<>();
        }

        Map<String, String> bodyParams = new HashMap<>();
        // Both maps are filled from the same stripped URL; the body is the original request's
        // body.
        collectQueryParams(aRequest.newBuilder().url(hu).build(), queryParams);
        collectBodyParams(aRequest.newBuilder().url(hu).build(), bodyParams);
        return DYEncryptionUtil.buildSignedUrlFromMap(context, encryptUrl, queryParams, bodyParams, time);
    }

    /*** 根据encrypt_url算法生成auth*/
    private String signRequest(Request originalRequest, Request newRequest, String time) {
        String encryptUrl = newRequest.header("encrypt_url");
        if (TextUtils.isEmpty(encryptUrl)) {
            return null;
        }

        String authParamOrder = originalRequest.url().queryParameter("get_params_order");
        boolean sort = "true".equals(authParamOrder);

        // 根据authParamOrder字段，添加不同的query参数获取方式。
        Map<String, String> queryParams = null;
        if (sort) {
            queryParams = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return compareKeys(o1, o2);
                }

                private int compareKeys(String key1, String key2) {
                    return key1.compareTo(key2);
                }
            });
        } else {
            queryParams = new HashMap<>();
        }

        Map<String, String> bodyParams = new HashMap<>();
        collectQueryParams(newRequest, queryParams);
        collectBodyParams(newRequest, bodyParams);
        return DYEncryptionUtil.buildSignedUrlFromMap(context, encryptUrl, queryParams, bodyParams, time);
    }

    /**
     * Fills bodyParams from a FormBody field by field. For a MultipartBody it uses each part whose
     * content type is form-like or missing and whose Content-Disposition names a field. A repeated
     * name keeps its last value, and any other body type adds nothing.
     */
    public void collectBodyParams(Request request, Map<String, String> bodyParams) {
        RequestBody aBody = request.body();
        if (aBody != null) {
            if (aBody instanceof FormBody) {
                FormBody formBody = (FormBody) aBody;
                int len = formBody.size();
                for (int i = 0; i < len; i++) {
                    bodyParams.put(formBody.name(i), formBody.value(i));
                }
            } else if (aBody instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) aBody;
                List<MultipartBody.Part> parts = multipartBody.parts();
                if (parts != null && parts.size() > 0) {
                    for (MultipartBody.Part part : parts) {
                        if (isFormContentType(part.body().contentType())) {
                            Headers headers = part.headers();
                            String contentDisposition = headers == null ? null : headers.get("Content-Disposition");
                            if (contentDisposition != null && contentDisposition.contains("form-data; name=")) {
                                String key = extractQuotedValue(contentDisposition);
                                // A part whose body cannot be read yields null and is skipped.
                                String value = readPartBody(part);
                                if (key != null && value != null) {
                                    bodyParams.put(key, value);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True for a missing content type or any subtype containing form, such as
     * x-www-form-urlencoded or form-data.
     */
    private boolean isFormContentType(MediaType contentType) {
        return (contentType != null && contentType.subtype() != null && contentType.subtype().contains("form")) || contentType == null;
    }

    /**
     * Writes the part body into an in-memory buffer and decodes it as UTF-8; on IOException it
     * prints the trace and returns null.
     */
    private String readPartBody(MultipartBody.Part part) {
        String value = null;
        try {
            Buffer buffer = new Buffer();
            part.body().writeTo(buffer);
            value = buffer.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Takes the text between the first and second equals signs and drops its first and last
     * characters. For example, form-data; name="uid" gives uid, while name="" gives null.
     */
    private String extractQuotedValue(String contentDisposition) {
        String value = null;
        String[] split = contentDisposition.split("=");
        String tmp = split.length > 1 ? split[1] : null;
        if (tmp != null && tmp.length() > 0) {
            int len = tmp.length() - 1;
            if (len > 1) {
                value = tmp.substring(1, len);
            }
        }
        return value;
    }

    /**
     * Copies each query name with its first value, skipping empty names and client_sys in any
     * letter case.
     */
    public void collectQueryParams(Request request, Map<String, String> queryParams) {
        HttpUrl httpUrl = request.url();
        if (httpUrl != null) {
            final Set<String> paramsNames = httpUrl.queryParameterNames();
            for (String name : paramsNames) {
                if ("client_sys".equalsIgnoreCase(name) || TextUtils.isEmpty(name)) {
                    continue;
                }
                queryParams.put(name, httpUrl.queryParameter(name));
            }
        }
    }

    /**
     * 获取authPosition
     * value 如下 auth_position_header | auth_position_url | auth_position_form | auth_position_no_auth
     */
    private String getAuthPosition(Request request) {
        // Defaults to auth_position_header when absent or empty, and otherwise trims surrounding
        // spaces.
        String authPosition = request.url().queryParameter("auth_position");
        return TextUtils.isEmpty(authPosition) ? "auth_position_header" : authPosition.trim();
    }

    /**
     * 获取nameTime
     */
    private long getNameTime(Request request) {
        // -1 marks an absent or unparsable name_time, and intercept then uses the server time in
        // seconds instead.
        String nameTime = request.url().queryParameter("name_time");
        if (TextUtils.isEmpty(nameTime)) {
            return -1;
        }
        try {
            return Long.parseLong(nameTime);
        } catch (Exception ignore) {
            return -1;
        }
    }

    /**
     * 添加encrypt_url
     */
    private Request addEncryptUrlHeader(Chain chain) {
        Request request = chain.request();
        // 在request中添加变量encrypt_url用于存储url末尾：如将https://tmd/v1/user/info变成v1/user/info给后面调用
        String fullUrl = request.url().toString();
        // An encrypt_url header set by the caller is kept as it is.
        if (TextUtils.isEmpty(request.header("encrypt_url"))) {
            int startIndex = "https://tmd".length() + 1;
            int endIndex = fullUrl.length();
            //去除url中所带的?后面的参数
            if (fullUrl.contains("?")) {
                endIndex = fullUrl.indexOf("?") + 1;
            }
            final String encryptUrl = (endIndex >= startIndex ? fullUrl.substring(startIndex, endIndex) : "");
            request = request.newBuilder().addHeader("encrypt_url", encryptUrl).build();
        }
        return request;
    }

    /**
     * 获取重试次数
     */
    private int getRetryTimes(Request request) {
        // Returns 0 when absent or unparsable; the value counts extra attempts, not total
        // attempts.
        String retryTimes = request.url().queryParameter("retryTimes");
        if (TextUtils.isEmpty(retryTimes)) {
            return 0;
        }
        try {
            return Integer.parseInt(retryTimes);
        } catch (Exception ignore) {
            return 0;
        }
    }


    /**
     * 解析DOMAIN
     */
    private HttpUrl resolveHostUrl(Request request) {

        // Without a host parameter the URL is returned untouched, so the control parameters stay
        // in the query that is sent.
        HttpUrl httpUrl = request.url();
        String url = httpUrl.toString();
        String host = httpUrl.queryParameter("host");
        if (host == null) {
            MasterLog.info("this url", url, "do not config host");
            return httpUrl;
        }
        // 是否不添加client_sys
        String noClientSys = httpUrl.queryParameter("noClientSys");

        // 生成最终URL
        String finalUrl = url.replaceAll("https://tmd", host);

        String replaceParameter = httpUrl.queryParameter("replaceParameter");
        HttpUrl httpUrls;

        if (replaceParameter != null) {
            Set<String> keys = HttpUrl.parse(finalUrl).queryParameterNames();
            HttpUrl.Builder builder = HttpUrl.parse(finalUrl).newBuilder();
            for (String key : keys) {
                builder.removeAllQueryParameters(key);
            }
            HttpUrl tmp = builder.build();

            // The replaceParameter text is appended as it is after the question mark, so a=1&b=2
            // becomes the new query.
            url = tmp.toString() + "?" + replaceParameter;

            if (noClientSys != null && noClientSys.equals("true")) {
                httpUrls = HttpUrl.parse(url).newBuilder().build();
            } else {
                httpUrls = HttpUrl.parse(url).newBuilder()
                        // 添加变量
                        .addQueryParameter("client_sys", DYEncryptionUtil.clientSys)
                        .build();
            }
            return httpUrls;
        } else if (noClientSys != null && noClientSys.equals("true")) {
            // noClientSys=true also strips the noClientSys flag itself. In the default branch
            // client_sys is added, and a noClientSys value other than true stays in the query.
            httpUrls = HttpUrl.parse(finalUrl).newBuilder()
                    .removeAllQueryParameters("host")
                    .removeAllQueryParameters("retryTimes")
                    .removeAllQueryParameters("name_time")
                    .removeAllQueryParameters("auth_position")
                    .removeAllQueryParameters("noClientSys")
                    .removeAllQueryParameters("get_params_order")
                    .build();
        } else {
            httpUrls = HttpUrl.parse(finalUrl).newBuilder()
                    // 添加变量
                    .addQueryParameter("client_sys", DYEncryptionUtil.clientSys)
                    // 删除变量
                    .removeAllQueryParameters("host")
                    .removeAllQueryParameters("retryTimes")
                    .removeAllQueryParameters("name_time")
                    .removeAllQueryParameters("auth_position")
                    .removeAllQueryParameters("get_params_order")
                    // 生成Url对象
                    .build();
        }
        return httpUrls;
    }

    /**
     * 生成新的header
     */
    private Request applyHeaders(List<Header> headers, Request request) {
        // Adds headers without replacing existing ones of the same name, and skips null entries
        // and empty names or values. encrypt_url is removed here so it is not sent with the
        // request.
        Request.Builder builder = request.newBuilder();
        for (Header header : headers) {
            if (header != null && !TextUtils.isEmpty(header.name) && !TextUtils.isEmpty(header.value)) {
                builder.addHeader(header.name, header.value);
            }
        }

        builder.removeHeader("encrypt_url");
        request = builder.build();
        return request;
    }

    /**
     * 获取公共参数，放入头部
     */
    private List<Header> buildHeaders(Request request, String userAgent) {
        // User-Device is empty when no runtime data provider is set, and applyHeaders then drops
        // it. The channel header carries NetGlobalParams.userAgent, while User-Agent uses the
        // constructor value only when the request has none.
        List<Header> headers = new ArrayList<>();
        String tAnonymousDM = NetInitHelper.runtimeDataProvider != null ? NetInitHelper.runtimeDataProvider.getAppInfo() : "";
        headers.add(new Header("User-Device", tAnonymousDM));
        headers.add(new Header("aid", DYEncryptionUtil.getAid()));

        headers.add(new Header("channel", NetGlobalParams.userAgent));
        if (TextUtils.isEmpty(request.header("User-Agent")) && userAgent != null) {
            headers.add(new Header("User-Agent", userAgent));
        }
        return headers;
    }
}
