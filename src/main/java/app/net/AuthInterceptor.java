/*
 * Rewrites each outgoing OkHttp request from routing query parameters, then signs it before
 * sending. intercept first makes sure an encrypt_url header exists (prepareRequest) and reads
 * retryTimes, name_time and auth_position from the query. rewriteUrl then swaps in the real host
 * and strips those routing parameters. Unless auth_position is auth_position_no_auth,
 * computeAuthValue or computeAuthWithReplace gathers query and body parameters into maps for
 * UrlSigner, and the resulting time and auth go into headers, the query or the form body. Common
 * headers and an optional dev header are applied, encrypt_url is dropped, and unsuccessful
 * responses are retried up to retryTimes times.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.sdk.net.exceptions.RequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.context.AppConfig;
import app.config.KeyValue;
import app.config.NetGlobals;
import app.config.NetInitializer;
import app.config.ParamProvider;
import app.config.ServerTime;
import app.log.Logger;
import app.logger.AppLog;
import net.jalrenix.DeviceInfoCrypto;
import net.jalrenix.UrlSigner;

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
 * Description :
 * 认证拦截器，用于处理接口加密相关的信息头
 */
public class AuthInterceptor implements Interceptor {

    /**
     * Passed to UrlSigner.signUrlWithParams by both signing methods.
     */
    public Context context;

    /**
     * Sent as User-Agent only when it is non-null and the request carries no User-Agent header of
     * its own.
     */
    public String userAgent;//user-Agent的信息


    public AuthInterceptor(String userAgent, Context context) {
        this.context = context;
        this.userAgent = userAgent;
    }

    // 重构url，因为host等参数部分需要特殊处理下
    private HttpUrl rewriteUrl(Request origRequest) {

        // Works on the URL text. The host query value replaces the placeholder scheme and host, so
        // that value must carry its own scheme. Then either the whole query is replaced by
        // replaceParameter, or the routing parameters are stripped. client_sys is appended unless
        // noClientSys is exactly "true".
        HttpUrl origUrl = origRequest.url();
        String urlString = origUrl.toString();

        //host时要求必填的字段，用于重构需要真实的url地址用的
        String host = origUrl.queryParameter("host");
        // Returning the URL untouched leaves the placeholder host in place, and intercept throws
        // on that in debug builds.
        if (host == null) { //没有传入host的额话，说明在路由处理是存在问题
            AppLog.logVerbose("this url", urlString, "do not config host");
            return origUrl;
        }

        //将占位的https://tmd替换为真实的host
        urlString = urlString.replaceAll("https://tmd", host);

        //获取替换参数 ， 替换参数优于所有参数
        String replaceParams = origUrl.queryParameter("replaceParameter");
        String noClientSys = origUrl.queryParameter("noClientSys");

        if (replaceParams != null) {

            // Removes every existing query parameter, the routing ones included, so the final
            // query is exactly the replaceParameter text plus an optional client_sys.
            Set requestParams = HttpUrl.parse(urlString).queryParameterNames();
            HttpUrl.Builder builder = HttpUrl.parse(urlString).newBuilder();
            for (Object item : requestParams) {
                builder.removeAllQueryParameters((String) item);
            }
            urlString = builder.build().toString() + "?" + replaceParams;

            //如果包含noClientSys=true;就直接返回，不添加client_sys
            if (noClientSys != null && noClientSys.equals("true")) {
                return HttpUrl.parse(urlString).newBuilder().build();
            } else { //没有包含 noClientSys=true;的进行正常返回
                return HttpUrl.parse(urlString).newBuilder()
                        .addQueryParameter("client_sys", UrlSigner.clientSys)
                        .build();
            }
        } else {
            //清除掉非业务自己的参数
            if (noClientSys != null && noClientSys.equals("true")) {
                // noClientSys is stripped only in this branch; in the branch below, a noClientSys
                // value other than "true" stays in the query.
                return HttpUrl.parse(urlString).newBuilder()
                        .removeAllQueryParameters("host")
                        .removeAllQueryParameters("retryTimes")
                        .removeAllQueryParameters("name_time")
                        .removeAllQueryParameters("auth_position")
                        .removeAllQueryParameters("noClientSys")
                        .removeAllQueryParameters("get_params_order")
                        .build();
            } else {//正常逻辑，加入client_sys的处理
                // client_sys is added here, but collectQueryParams skips it, so it never enters
                // the signed parameter map.
                return HttpUrl.parse(urlString).newBuilder()
                        .addQueryParameter("client_sys", UrlSigner.clientSys)
                        .removeAllQueryParameters("host")
                        .removeAllQueryParameters("retryTimes")
                        .removeAllQueryParameters("name_time")
                        .removeAllQueryParameters("auth_position")
                        .removeAllQueryParameters("get_params_order")
                        .build();
            }
        }
    }


    // 重构header， 因为有些鉴权信息请求加密部分还是需要先处理好
    private Request prepareRequest(Chain chain) {
        //兼容不一定存在没有关于encrypt_url加密信息头的，需要手动添加
        Request request = chain.request();
        // The request is not yet rewritten here, so its text still begins with the placeholder
        // scheme and host. An existing non-empty encrypt_url header is kept as given.
        String urlStr = request.url().toString();
        if (TextUtils.isEmpty(request.header("encrypt_url"))) {

            int splitIndex = urlStr.length();
            if (urlStr.contains("?")) {
                splitIndex = urlStr.indexOf("?") + 1;
            }

            // The first 12 characters are dropped and the text runs up to and including '?'. For
            // the placeholder URL followed by /a/b?x=1, indexOf('?') is 15, splitIndex is 16 and
            // encryptUrl is a/b?. A URL shorter than 12 characters gets an empty value, which
            // makes both signing methods return null.
            String encryptUrl = splitIndex >= 12 ? urlStr.substring(12, splitIndex) : "";
            request = request.newBuilder().addHeader("encrypt_url", encryptUrl).build();
        }
        return request;
    }


    // 先混入客户端公共header，然后依赖业务方传入的header以及AUTH参数部分进行设置
    private Request applyHeaders(List<KeyValue> headers, Request req) {
        // Uses addHeader, so a name already on the request gets a second value rather than being
        // replaced. Entries with a null or empty name or value are skipped, which drops the empty
        // fallbacks from buildCommonHeaders and a null auth.
        Request.Builder builder = req.newBuilder();
        for (KeyValue header : headers) {
            if (header != null && !TextUtils.isEmpty(header.name) && !TextUtils.isEmpty(header.value)) {
                builder.addHeader(header.name, header.value);
            }
        }
        // encrypt_url is only used inside this interceptor. The signing methods read it earlier in
        // intercept, so this removal has to come after them.
        builder.removeHeader("encrypt_url");
        return builder.build();
    }

    /**
     * Builds the shared header list that intercept later extends with time, auth and dev. Values
     * come from NetInitializer.paramProvider, UrlSigner and NetGlobals; a null provider yields
     * empty strings, which applyHeaders then leaves out.
     */
    private List<KeyValue> buildCommonHeaders(Request request, String userAgent) {
        List<KeyValue> headers = new ArrayList<>();
        ParamProvider deviceProvider = NetInitializer.paramProvider;
        headers.add(new KeyValue("User-Device", deviceProvider != null ? deviceProvider.getAppSecret() : ""));
        headers.add(new KeyValue("aid", UrlSigner.getAid()));
        headers.add(new KeyValue("channel", NetGlobals.sysId));
        ParamProvider tokenProvider = NetInitializer.paramProvider;
        headers.add(new KeyValue("Jwt-Token", tokenProvider != null ? tokenProvider.getAppId() : ""));
        if (TextUtils.isEmpty(request.header("User-Agent")) && userAgent != null) {
            headers.add(new KeyValue("User-Agent", userAgent));

        }
        return headers;
    }

    // 获取需要签名的参数集合
    public void collectQueryParams(Request request, Map<String, String> paramsEntity) {

        // Puts each query name with its first value into paramsEntity, skipping client_sys in any
        // letter case and empty names. Both callers pass a URL whose routing parameters were
        // already removed.
        HttpUrl url = request.url();
        if (url != null) {

            Set<String> querySet = url.queryParameterNames();

            for (String s : querySet) {

                //client_sys这个特殊处理
                if (!"client_sys".equalsIgnoreCase(s)) {

                    //参数名不为空
                    if (!TextUtils.isEmpty(s)) {
                        String value = url.queryParameter(s);
                        paramsEntity.put(s, value);
                    }

                }

            }

        }
    }

    /**
     * 获取表单参数，支持FormBody和MultipartBody
     */
    public void collectBodyParams(Request request, Map<String, String> paramsEntity) {
        // Only FormBody and MultipartBody are read; any other body adds nothing. A repeated form
        // name keeps its last value, because put overwrites.
        RequestBody body = request.body();
        if (body != null) {
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                int size = formBody.size();
                for (int i = 0; i < size; i++) {
                    paramsEntity.put(formBody.name(i), formBody.value(i));
                }
            } else if (body instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) body;
                List<MultipartBody.Part> parts = multipartBody.parts();
                //如果表单为空，就返回
                if (parts != null && parts.size() > 0) {
                    for (MultipartBody.Part part : parts) {
                        // Parts with no content type count as form fields too. Each selected part
                        // is read by readPartBody, so its whole body is loaded as UTF-8 text.
                        if (isFormType(part.body().contentType())) { //表单类型

                            //判断表单名称
                            String name = null;
                            Headers partHeaders = part.headers();
                            if (partHeaders != null) {
                                name = partHeaders.get("Content-Disposition");
                            }
                            // A part without a Content-Disposition header, or without the name=
                            // marker, is skipped.
                            if (name != null && name.contains("form-data; name=")) {
                                name = extractFormValue(name);
                                String value = readPartBody(part);
                                if (name != null && value != null) {
                                    paramsEntity.put(name, value);
                                }
                            }
                        }
                    }
                }

            }
        }

    }

    // 获取auth的位置
    private String getAuthPosition(Request request) {
        // A missing or empty value falls back to auth_position_header. Other values are trimmed
        // and must then match one of the names tested in intercept, or intercept throws.
        String tempAuthPosition = request.url().queryParameter("auth_position");

        if (TextUtils.isEmpty(tempAuthPosition)) {
            tempAuthPosition = "auth_position_header"; //设置为header
        } else {
            tempAuthPosition = tempAuthPosition.trim();
        }
        return tempAuthPosition;
    }

    /**
     * 获取重试次数
     */
    private int parseRetryTimes(Request request) {
        // A missing or non-numeric value gives 0, meaning no retries; a negative number also keeps
        // the retry loop in intercept from running.
        String retryTimeString = request.url().queryParameter("retryTimes");
        int retryTimeInt = 0;
        if (TextUtils.isEmpty(retryTimeString)) {
            retryTimeInt = 0;
        } else {
            try {
                retryTimeInt = Integer.parseInt(retryTimeString);
            } catch (Exception e) {
                retryTimeInt = 0;
            }
        }
        return retryTimeInt;
    }


    /**
     * 获取时间；这个time与auth有关
     */
    private long parseNameTime(Request request) {
        // -1 marks "no time given", and intercept then uses ServerTime instead, so an explicit -1
        // behaves like a missing value.
        String time = request.url().queryParameter("name_time");
        long longTime = -1;
        //判断是否请求url中有时间参数，
        if (TextUtils.isEmpty(time)) {
            longTime = -1;

        } else {
            try {
                longTime = Long.parseLong(time);
            } catch (Exception e) {
                longTime = -1;
            }
        }

        return longTime;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Must run first, so that both signing methods can read encrypt_url from the request.
        Request request = prepareRequest(chain);//没有配置encrypt_url时自动添加

        //获取自己定义的参数
        int retryTimes = parseRetryTimes(request); //获取重试次数
        long nametime = parseNameTime(request);
        String tempAuthPosition = getAuthPosition(request);//获取应用验证方式，header 还是body

        // The routing values above are read before this call because rewriteUrl strips them from
        // the URL.
        HttpUrl rewriteHostUrl = rewriteUrl(request);
        if (AppConfig.debug) {
            // A host still equal to the placeholder means the host parameter was missing and
            // rewriteUrl returned the URL unchanged.
            if (rewriteHostUrl.host().equals("tmd")) {
                throw new RequestException("This url is not incorrect.Please check it");
            }

        }
        String tempUrlString = rewriteHostUrl.url().toString();

        //用来打印日志
        if (!tempUrlString.startsWith("http://") && !tempUrlString.startsWith("https://")) {
                Logger.log(tempUrlString);
        }
        // newAuthRequest keeps the original headers, including encrypt_url, and the original body;
        // only its URL changes.
        Request newAuthRequest = request.newBuilder().url(rewriteHostUrl).build();//最新url，有可能配置了replaceparameter参数
        List<KeyValue> headers = buildCommonHeaders(request, userAgent);//获取公共头信息
        if (!TextUtils.equals("auth_position_no_auth", tempAuthPosition)) {

            // Computed once, so the signed time and the sent time are the same string.
            String timeString = String.valueOf(nametime == -1 ? ServerTime.getCurrentServerTime() : nametime);

            String authStringValues = null;

            // The choice looks at the original URL, because the rewritten one no longer contains
            // replaceParameter.
            if (request.url().queryParameter("replaceParameter") == null) {//url中不包含替换参数，采用非替换参数进行auth的计算
                authStringValues = computeAuthValue(request, newAuthRequest, timeString);
            } else {
                authStringValues = computeAuthWithReplace(request, newAuthRequest, timeString);
            }

            // In header mode the values join the common header list, and applyHeaders later skips
            // a null auth.
            if (TextUtils.equals("auth_position_header", tempAuthPosition)) {
                headers.add(new KeyValue("time", timeString));
                headers.add(new KeyValue("auth", authStringValues));
            } else if (TextUtils.equals("auth_position_url", tempAuthPosition)) { //url后面追加

                // aid is appended to the query here, and buildCommonHeaders also sends it as a
                // header.
                HttpUrl newUrl = newAuthRequest.url().newBuilder()
                        .addQueryParameter("time", timeString)
                        .addQueryParameter("auth", authStringValues)
                        .addQueryParameter("aid", UrlSigner.getAid())
                        .build();
                newAuthRequest = newAuthRequest.newBuilder().url(newUrl).build();

            } else if (TextUtils.equals("auth_position_form", tempAuthPosition)) {
                RequestBody formBody = newAuthRequest.body();
                // Only a FormBody gets time and auth; any other body, or no body, is sent without
                // them.
                if (formBody instanceof FormBody) {
                    FormBody formBodyTemp = (FormBody) formBody;
                    // The form is rebuilt because a FormBody cannot be changed in place. Existing
                    // fields are copied in order, then time and auth are added, with a null auth
                    // becoming an empty string.
                    FormBody.Builder builder = new FormBody.Builder();
                    for (int i = 0; i < formBodyTemp.size(); i++) {
                        builder.add(formBodyTemp.name(i), formBodyTemp.value(i));
                    }
                    formBodyTemp = builder
                            .add("time", timeString)
                            .add("auth", authStringValues == null ? "" : authStringValues)
                            .build();

                    //表单方式也需要在url中添加aid
                    HttpUrl newTempUrl = newAuthRequest.url()
                            .newBuilder()
                            .addQueryParameter("aid", UrlSigner.getAid())
                            .build();
                    // post() also sets the method to POST along with the new body.
                    newAuthRequest = newAuthRequest.newBuilder()
                            .post(formBodyTemp)
                            .url(newTempUrl).build();
                }
            } else {
                // Any other non-empty auth_position value ends the call here.
                throw new IllegalArgumentException("name_auth_position value must one of auth_position_header or auth_position_url");
            }
        }

        //添加设备号到头部
        addDeviceHeader(request, headers);
        Request newRequest = applyHeaders(headers, newAuthRequest);
        Response response = chain.proceed(newRequest);

        if (AppConfig.debug)
            AppLog.logDebug("NewSdkNet, OkHttp, request url :" + newRequest.url().toString() + ", code :" + response.code());


        int count = 0;
        // Each extra attempt resends newRequest with the same time and auth, closing the previous
        // response first. With retryTimes 2, a server that keeps failing is called three times and
        // the last response is returned. An IOException from proceed is not caught here, so it
        // ends the retries.
        while (!response.isSuccessful() && count < retryTimes) {
            count++;
            response.close();
            response = chain.proceed(newRequest);
        }

        return response;
    }

    // 计算签名
    private String computeAuthValue(Request request, Request newRequest, String time) {

        // Reads the path header added by prepareRequest; an empty value gives a null signature.
        String encryptUrl = newRequest.header("encrypt_url");//接口的加密地址

        if (TextUtils.isEmpty(encryptUrl)) return null;

        String orderValues = request.url().queryParameter("get_params_order");
        Map<String, String> paramsTemp;
        // With get_params_order=true, query parameters are kept in ascending String order;
        // otherwise HashMap order, which is unspecified, reaches UrlSigner. Form parameters always
        // use a HashMap.
        if ("true".equals(orderValues)) {
            paramsTemp = new TreeMap<String, String>(new Comparator<String>() {
                @Override
                public int compare(String left, String right) {
                    return left.compareTo(right);
                }
            });
        } else {
            paramsTemp = new HashMap<String, String>();
        }
        Map<String, String> formParamsTemp = new HashMap<String, String>();

        // Query parameters come from the rewritten URL, so stripped or replaced names are not
        // signed.
        collectQueryParams(newRequest, paramsTemp);
        collectBodyParams(newRequest, formParamsTemp);

        //计算签名
        return UrlSigner.signUrlWithParams(context, encryptUrl, paramsTemp, formParamsTemp, time);
    }

    /**
     * @param httpFormNameValue --> form-data; name="logo_image"
     * @return logo_image
     * 用来判断FORM 表单的字段名
     */
    private String extractFormValue(String httpFormNameValue) {
        // Splitting form-data; name="logo_image" on '=' gives two pieces; the second keeps its
        // quotes, which the substring then removes. A quoted value shorter than three characters,
        // such as "", gives null, and only the text between the first and second '=' is used.
        String[] values = httpFormNameValue.split("=");//按照=获取统计的名称
        String name = values.length > 1 ? values[1] : null;
        String formName = null;
        if (name != null && name.length() > 0) {
            int index_0 = name.length() - 1;
            if (index_0 > 1) {
                formName = name.substring(1, index_0);
            }
        }
        return formName;
    }


    /**
     * Writes the whole part body into an in-memory buffer. An IOException is printed and yields
     * null, which collectBodyParams skips.
     */
    private String readPartBody(MultipartBody.Part part) {

        String returnValue = null;

        try {
            Buffer buffer = new Buffer();
            part.body().writeTo(buffer);
            returnValue = buffer.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();

            returnValue = null;
        }

        return returnValue;

    }

    /**
     * subtype包含form或没有contentType时返回true
     */
    private boolean isFormType(MediaType contentType) {
        // True for a null type or any subtype containing "form", such as x-www-form-urlencoded. A
        // text/plain part returns false and is left out of signing.
        if ((contentType != null && (contentType.subtype() != null && contentType.subtype().contains("form"))) || contentType == null) {
            return true;
        }
        return false;
    }

    /**
     * 添加设备号到头部
     */
    private void addDeviceHeader(Request oriReq, List<KeyValue> headers) {

        // Without this header nothing is added. The fixed placeholder value is replaced by
        // DeviceInfoCrypto.reportDeviceInfo(), and any other value is sent as dev unchanged.
        String deviceInfo = oriReq.header("header_place_holder_device_info_key");//获取设备号
        if (TextUtils.isEmpty(deviceInfo)) {
            return;
        } else if (TextUtils.equals("header_place_holder_device_info_value", deviceInfo)) {
            deviceInfo = DeviceInfoCrypto.reportDeviceInfo();
            headers.add(new KeyValue("dev", deviceInfo));
        } else {
            headers.add(new KeyValue("dev", deviceInfo));
        }

    }

    /**
     * 带替换参数时的签名计算
     */
    private String computeAuthWithReplace(Request request, Request newRequest, String time) {
        // Signs the parameters of the original URL, not the replacement text. Routing names and
        // replaceParameter are removed and the rest of the original query stays, while the request
        // that is actually sent carries replaceParameter's contents.
        String encryptUrl = newRequest.header("encrypt_url");
        String temp = null;
        if (TextUtils.isEmpty(encryptUrl)) return null;
        boolean useTreeMap = "true".equals(request.url().queryParameter("get_params_order"));

        HttpUrl rewriteHostUrl = request.url();
        HttpUrl.Builder builder = rewriteHostUrl.newBuilder();
        rewriteHostUrl = builder
                .removeAllQueryParameters("host")
                .removeAllQueryParameters("retryTimes")
                .removeAllQueryParameters("name_time")
                .removeAllQueryParameters("auth_position")
                .removeAllQueryParameters("replaceParameter")
                .removeAllQueryParameters("get_params_order")
                .build();

        Map<String, String> paramsTemp;

        if (useTreeMap) {
            paramsTemp = new TreeMap<String, String>(new Comparator<String>() {
                @Override
                public int compare(String left, String right) {
                    return left.compareTo(right);
                }
            });
        } else {
            paramsTemp = new HashMap<String, String>();
        }
        Map<String, String> formParamsTemp = new HashMap<String, String>();
        // The original body is kept, so form fields are collected the same way as in
        // computeAuthValue.
        Request newReq = request.newBuilder().url(rewriteHostUrl).build();

        collectQueryParams(newReq, paramsTemp);
        collectBodyParams(newReq, formParamsTemp);

        temp = UrlSigner.signUrlWithParams(context, encryptUrl, paramsTemp, formParamsTemp, time);
        return temp;
    }
}
