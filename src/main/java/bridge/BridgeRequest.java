/*
 * Sends generic HTTP requests that a caller describes by method, auth position, headers, query,
 * form fields and files, through the BridgeRequestApi Retrofit service created by ServiceFactory.
 * request chooses between GET, URL-encoded form POST and multipart POST. Each path then adds an
 * auth_position marker to the URL through buildAuthUrl. Finally it subscribes the caller's
 * subscriber to the resulting Observable, which returns the raw response as a String.
 */
package bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import app.config.ServiceFactory;

import elsatix.ElsaTix;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;

import subscriber.SimpleSubscriber;

public class BridgeRequest {
    public static final String TAG = "Bridge_Request";
    /**
     * Auth position codes read by buildAuthUrl; any value other than the first two is treated as
     * the header position.
     */
    public static final String AUTH_NO_AUTH = "0";
    public static final String AUTH_URL = "1";
    public static final String AUTH_HEADER = "2";
    public static final String METHOD_POST = "post";

    public static void request(String method, String authPosition, String host, String url,
                               Map<String, String> header, Map<String, Object> query, Map<String, Object> field,
                               List<Object> file, SimpleSubscriber<String> subscriber) {
        // POST is chosen when method equals "post" ignoring case, or whenever field has entries;
        // for example, method "GET" with field {a=1} is still sent as a form POST.
        boolean isPost = (!TextUtils.isEmpty(method) && TextUtils.equals(method.toLowerCase(), METHOD_POST)) || (field != null && !field.isEmpty());

        // host is written into the caller's own query map, so query must be non-null whenever host
        // is non-empty.
        if (!TextUtils.isEmpty(host)) {
            query.put("host", host);
        }

        if (isPost) {
            // Any non-null file list, even an empty one, selects multipart over a URL-encoded
            // form.
            if (file == null) {
                sendFormPost(authPosition, url, header, query, field, subscriber);
            } else {
                sendMultipart(authPosition, url, header, query, field, file, subscriber);
            }
        } else {
            sendGet(authPosition, url, header, query, subscriber);
        }
    }

    public static void sendFormPost(String authPosition, String url, Map<String, String> headers, Map<String, Object> query, Map<String, Object> field, Subscriber<String> subscriber) {
        ServiceFactory.createService(BridgeRequestApi.class)
                .sendForm(headers, buildAuthUrl(url, authPosition), query, field)
                .subscribe(subscriber);
    }

    public static void sendGet(String authPosition, String url, Map<String, String> headers, Map<String, Object> query, SimpleSubscriber<String> subscriber) {
        ServiceFactory.createService(BridgeRequestApi.class)
                .sendGet(headers, buildAuthUrl(url, authPosition), query)
                .subscribe(subscriber);
    }

    @NonNull
    public static String buildAuthUrl(String url, String authPosition) {
        // Maps "0" to no_auth and "1" to url; anything else, including null, maps to header.
        String positionValue = TextUtils.equals(authPosition, AUTH_NO_AUTH) ? "auth_position_no_auth" :
                (TextUtils.equals(authPosition, AUTH_URL) ? "auth_position_url" : "auth_position_header");
        // Always appends "?auth_position=..."; for example, url "a/b" with "1" becomes
        // "a/b?auth_position=auth_position_url", and Retrofit adds the query map entries after it.
        return new StringBuilder(url).append("?").append("auth_position").append("=").append(positionValue).toString();
    }

    /**
     * 发送上传文件
     */
    public static void sendMultipart(String authPosition, String url,
                                     Map<String, String> header, Map<String, Object> params,
                                     Map<String, Object> fields, List<Object> files,
                                     SimpleSubscriber<String> subscriber) {
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        //添加field
        if (fields != null) {
            // Each value is sent through String.valueOf, so a null value becomes the text "null".
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                multipartBodyBuilder.addFormDataPart(entry.getKey(),
                        String.valueOf(entry.getValue()));
            }
        }

        //添加文件
        if (files != null) {
            for (Object file : files) {
                // Each element must be a JSONObject with "name" as the form part name and "path"
                // as a local file; a missing file is logged and left out, and the request still
                // goes out without it.
                JSONObject fileInfo = (JSONObject) file;
                String controlName = fileInfo.getString("name");
                String filePath = fileInfo.getString("path");
                File uploadFile = new File(filePath);
                if (!uploadFile.exists()) {
                    //文件不存在，不做处理
                    ElsaTix.logError(TAG, "file not exits:" + filePath);
                    continue;
                }
                // The part's media type is guessed from the path, and its filename is the file's
                // own name.
                RequestBody body = RequestBody.create(MediaType.parse(guessContentType(filePath)), uploadFile);
                multipartBodyBuilder.addFormDataPart(controlName, uploadFile.getName(), body);
            }
        }

        MultipartBody requestBody = multipartBodyBuilder.build();

        ServiceFactory.createService(BridgeRequestApi.class)
                .sendMultipart(header, buildAuthUrl(url, authPosition), params, requestBody)
                .subscribe(subscriber);
    }

    /**
     * 取得文件的ContentType
     */
    public static String guessContentType(String imagePath) {
        // Asks the JDK file name map, which goes by the name's extension; unknown names fall back
        // to application/octet-stream.
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(imagePath);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }
}
