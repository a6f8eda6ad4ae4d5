/*
 * Signs each outgoing OkHttp request and tags it with client headers. intercept takes a single
 * Unix-seconds timestamp. It builds a signature from the path, query and form fields of the
 * original request through buildAuth and sign. It then sends a copy that carries an extra
 * client_sys query parameter plus device, aid, channel, user-agent, time and auth headers. The
 * signed time and the time header therefore always carry the same value.
 */
package app.config3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evmeto.lib.elsatix.encryption.ElsaTixEncryptionUtils;

import app.context.AppConfig;
import app.device.DeviceInfo;
import app.logger.AppLog;
import app.util.AppInfoUtils;
import app.util.ChannelUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import network.url.UrlClient;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestSignInterceptor implements Interceptor {

  public String appId;

  public RequestSignInterceptor() {
  }

  public RequestSignInterceptor(String appId) {
    this.appId = appId;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    // Seconds since the epoch as a decimal string, computed once so that the signature and the
    // time header share it.
    String time = String.valueOf(System.currentTimeMillis() / 1000);
    Request request = chain.request();
    HttpUrl url = request.url()
        .newBuilder()
        .addQueryParameter("client_sys", "android")
        .build();

    // The signature is built from the request as received, before client_sys is added to the URL;
    // sign puts its own client_sys value into the signed set instead.
    String sign = buildAuth(request, time);
    // addHeader appends rather than replaces, so a same-named header already on the request is
    // kept alongside these. A null or empty appId falls back to android1.
    request = request.newBuilder()
        .url(url)
        .addHeader("User-Device", buildDeviceToken())
        .addHeader("aid", TextUtils.isEmpty(appId) ? "android1" : appId)
        .addHeader("channel", ChannelUtils.getChannelId())
        .addHeader("User-Agent", buildUserAgent())
        .addHeader("time", time)
        .addHeader("auth", sign)
        .build();

    return chain.proceed(request);
  }

  private String buildAuth(Request originReq, String time) {
    HashMap<String, String> queryParams = new HashMap<>();
    HashMap<String, String> bodyParams = new HashMap<>();
    collectQueryParams(originReq, queryParams);
    collectBodyParams(originReq, bodyParams);
    StringBuilder url = new StringBuilder();
    // Path segments are joined with '/' and the trailing slash is turned into '?'; for example,
    // /venus/config/checkUpdate becomes venus/config/checkUpdate?.
    List<String> segments = originReq.url().pathSegments();
    for (String seg : segments) {
      url.append(seg);
      url.append("/");
    }
    if (url.length() != 0) {
      url.replace(url.length() - 1, url.length(), "?");
    }

    return this.sign(AppConfig.application, url.toString(), queryParams, bodyParams, time);
  }

  /**
   * 获取query参数
   */
  private void collectQueryParams(Request originReq, Map<String, String> params) {
    // 解析 query 参数
    HttpUrl httpUrl = originReq.url();
    if (httpUrl != null) {
      // Keeps one entry per name; for a repeated name, queryParameter yields only the first value.
      for (String key : httpUrl.queryParameterNames()) {
        params.put(key, httpUrl.queryParameter(key));
      }
    }
  }

  /**
   * 解析请求里面表单参数
   */
  private void collectBodyParams(Request originReq, Map<String, String> params) {
    // 解析 form-data 参数
    RequestBody body = originReq.body();
    if (body != null) {
      if (body instanceof FormBody) {
        FormBody formBody = (FormBody) body;
        int total = formBody.size();
        for (int i = 0; i < total; i++) {
          // A form field name that repeats overwrites the earlier value, so the last one is
          // signed.
          params.put(formBody.name(i), formBody.value(i));
        }
      } else if (body instanceof MultipartBody) {
        MultipartBody multipart = (MultipartBody) body;
        List<MultipartBody.Part> parts = multipart.parts();
        if (parts != null && parts.size() > 0) {
          for (MultipartBody.Part p : parts) {
            // isFormType treats a part with no content type as a form field.
            if (isFormType(p.body().contentType())) {
              Headers headers = p.headers();
              String content = headers == null ? null : headers.get("Content-Disposition");
              // Only parts whose Content-Disposition contains form-data; name= are considered, and
              // an entry is added only when both a key and a value are non-null.
              if (content != null && content.contains("form-data; name=")) {
                String key = parseFormValue(content);
                String value = readPartValue(p);
                if (key != null && value != null) {
                  params.put(key, value);
                }
              }
            }
          }
        }
      }
    }
  }

  private String readPartValue(MultipartBody.Part p) {
    // Part values are not read, so multipart fields stay out of the signature.
    return null;
  }

  /**
   * Takes the text after the first '=' and strips its first and last characters (the quotes). For
   * example, form-data; name="title" gives title, "a" (length 3, endIndex 2) gives a, and ""
   * (endIndex 1) or a missing value gives null.
   */
  private String parseFormValue(String content) {
    String[] parts = content.split("=");
    String value = null;
    if (parts.length > 1) {
      value = parts[1];
    }
    if (value == null || value.length() <= 0) {
      return null;
    }
    int endIndex = value.length() - 1;
    return endIndex > 1 ? value.substring(1, endIndex) : null;
  }

  private boolean isFormType(MediaType mediaType) {
    // A null type counts as form; otherwise the subtype must contain "form", which matches both
    // form-data and x-www-form-urlencoded.
    return mediaType == null ? true : (mediaType.subtype() != null && mediaType.subtype().contains("form"));
  }

  /**
   * @param param    <key, value>
   * @param postBody <key, value> 用于post请求
   * @param time     请求时间
   */
  private synchronized String sign(Context context, String action, Map<String, String> param, Map<String, String> postBody, String time) {
    String[] getKeys = null;
    String[] getValues = null;

    if (param == null) {
      param = new HashMap<>();
    }
    // These overwrite any query parameters with the same names, so the signed aid and client_sys
    // come from the encryption utilities, not from the header or URL values. Because the method is
    // synchronized on the interceptor, requests through one instance are signed one at a time.
    param.put("aid", ElsaTixEncryptionUtils.getEncryptionKey());
    param.put("client_sys", ElsaTixEncryptionUtils.platform);
    param.put("time", time);

    // Keys and values are copied into parallel arrays in the map's iteration order; pos is
    // advanced only after the value for the current key has been read.
    getKeys = new String[param.size()];
    getValues = new String[param.size()];
    Iterator<String> it = param.keySet().iterator();
    int pos = 0;
    while (it.hasNext()) {
      getKeys[pos] = it.next();
      getValues[pos] = param.get(getKeys[pos++]);
    }

    String[] postKeys = null;
    String[] postValues = null;
    // With no body fields, postKeys and postValues stay null rather than becoming empty arrays.
    if (postBody != null && postBody.size() > 0) {
      postKeys = new String[postBody.size()];
      postValues = new String[postBody.size()];
      Iterator<String> postIt = postBody.keySet().iterator();
      int postPos = 0;
      while (postIt.hasNext()) {
        postKeys[postPos] = postIt.next();
        postValues[postPos] = postBody.get(postKeys[postPos++]);
      }
    }
    // The string returned here becomes the auth header value in intercept.
    return UrlClient.getInstance().makeNewUrl(context, action, getKeys, getValues, postKeys, postValues, ElsaTixEncryptionUtils.getServerType(), 1);
  }

  private String buildDeviceToken() {
    // Joins the device id and version name as id|vversion, then Base64-encodes the result without
    // line breaks so it fits in a single header value; getBytes uses the platform default charset.
    String tmpToken = app.util.DeviceInfo.getDeviceId() + "|v" + AppInfoUtils.getVersionName();
    return new String(Base64.encode(tmpToken.getBytes(), Base64.NO_WRAP));
  }

  private String buildUserAgent() {
    String model = "";
    String release = "";
    try {
      // Model and release are URL-encoded as UTF-8; if encoding throws, the field stays empty and
      // the exception is logged.
      model = URLEncoder.encode(DeviceInfo.getModel(), "utf-8");
    } catch (Exception e) {
      AppLog.logException(e);
    }
    try {
      release = URLEncoder.encode(DeviceInfo.getRelease(), "utf-8");
    } catch (Exception e) {
      AppLog.logException(e);
    }
    // Produces android/<version> (android <release>; ; <model>), with an empty middle field.
    return "android" + "/" + AppInfoUtils.getVersionName() + " ("
        + "android" + " " + release + "; "
        + ""
        + "; " + model + ")";
  }
}
