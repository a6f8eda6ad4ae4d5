/*
 * Sends blocking HTTP requests through the shared OkHttp client from OkHttpProvider and returns
 * the checked response body. Each request method builds the same URL: the base string also found
 * in NetConstants.BASE_URL plus the given path, with the target domain and retry count carried as
 * the host and retryTimes query parameters. It then attaches a GET, form, JSON or multipart body.
 * Every response goes through processResponse, which closes it and turns a non-zero error field or
 * an unparsable body into an exception.
 */
package app.config;

import com.evmeto.sdk.net.exceptions.ServerException;
import com.evmeto.sdk.net.exceptions.TransformException;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import app.logger.AppLog;

public class HttpApi {

    /**
     * Throws IllegalStateException until OkHttpProvider.init has built the client.
     */
    public static OkHttpClient getHttpClient() {
        return OkHttpProvider.INSTANCE.getClient();
    }

    /**
     * Runs synchronously via execute(), so on Android it must not be called on the main thread.
     */
    public static String requestGet(String domain, String path, int retryTimes) throws Exception {
        String sheme = "https://tmd";
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        sheme += path;
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(sheme).newBuilder();

        // The real domain travels only as a query parameter; HttpUrl encodes it, and the request
        // itself always goes to the base host.
        httpUrlBuilder.addQueryParameter("host", domain);
        httpUrlBuilder.addQueryParameter("retryTimes", String.valueOf(retryTimes));
        HttpUrl httpUrl = httpUrlBuilder.build();
        Request request = new Request.Builder().url(httpUrl).get().build();
        OkHttpClient client = getHttpClient();
        Response response = client.newCall(request).execute();
        String body = processResponse(response);

        return body;
    }

    public static String postForm(String domain, String path, HashMap<String, Object> param, int retryTimes) throws Exception {
        String sheme = "https://tmd";
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        sheme += path;
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(sheme).newBuilder();

        httpUrlBuilder.addQueryParameter("host", domain);
        httpUrlBuilder.addQueryParameter("retryTimes", String.valueOf(retryTimes));
        HttpUrl httpUrl = httpUrlBuilder.build();

        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // Each value is turned into text with String.valueOf, so a null value is sent as the
        // string "null" and numbers in their decimal form.
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            formBodyBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        RequestBody formBody = formBodyBuilder.build();
        Request request = new Request.Builder().url(httpUrl).post(formBody).build();
        OkHttpClient client = getHttpClient();
        Response response = client.newCall(request).execute();
        String body = processResponse(response);

        return body;
    }

    public static String postJson(String domain, String path, String json, int retryTimes) throws Exception {
        String sheme = "https://tmd";
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        sheme += path;
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(sheme).newBuilder();

        httpUrlBuilder.addQueryParameter("host", domain);
        httpUrlBuilder.addQueryParameter("retryTimes", String.valueOf(retryTimes));
        HttpUrl httpUrl = httpUrlBuilder.build();
        // The JSON string is sent as is with a UTF-8 charset; it is not validated here.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(body)
                .build();

        OkHttpClient client = getHttpClient();

        Response response = client.newCall(request).execute();
        return processResponse(response);
    }

    public static String postMultipart(String domain, String path, List<FormField> formFields, List<FilePart> files, int retryTimes) throws Exception {

        String sheme = "https://tmd";
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        sheme += path;
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(sheme).newBuilder();

        httpUrlBuilder.addQueryParameter("host", domain);
        httpUrlBuilder.addQueryParameter("retryTimes", String.valueOf(retryTimes));
        HttpUrl httpUrl = httpUrlBuilder.build();
        // FORM type makes this a multipart/form-data body.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // Null lists are skipped; if both are null or empty, OkHttp's build() throws
        // IllegalStateException because a multipart body needs at least one part.
        if (formFields != null) {
            for (FormField formField : formFields) {
                multipartBodyBuilder.addFormDataPart(formField.getName(), formField.getValue());
            }
        }

        if (files != null) {
            for (FilePart filePart : files) {
                // The content type comes from the file path's extension, and the file is read from
                // disk only when the body is written during execute().
                RequestBody fileBody = RequestBody.create(MediaType.parse(getMimeType(filePart.getFilePath())), new File(filePart.getFilePath()));
                multipartBodyBuilder.addFormDataPart(filePart.getFormName(), filePart.getFileName(), fileBody);
            }
        }

        RequestBody requestBody = multipartBodyBuilder.build();

        Request request = new Request.Builder().url(httpUrl)
                .post(requestBody)
                .build();

        OkHttpClient client = getHttpClient();
        Response response = client.newCall(request).execute();
        return processResponse(response);
    }

    /**
     * Looks up the content type in the JDK's file name map, which matches on the name's extension;
     * a name the map does not know falls back to application/octet-stream.
     */
    public static String getMimeType(String filePath) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = fileNameMap.getContentTypeFor(filePath);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    // A non-zero "error" field becomes a ServerException carrying the "data" field
    public static String processResponse(Response response) throws Exception {

        // string() reads the whole body into memory and can be consumed only once, so this same
        // text is logged, parsed and returned.
        String body = response.body().string();

        // The full body is logged, including any error payload.
        AppLog.logInfo("ReactNativeJS", "processReponse body=>" + body);

        try {
            JSONObject bodyJsonObj = null;
            bodyJsonObj = new JSONObject(body);
            // getInt throws when error is missing or not a number, which ends in a
            // TransformException. Example: {"error":0,...} returns the body unchanged, while
            // {"error":5,"data":"x"} throws ServerException(5, "x").
            int error = bodyJsonObj.getInt("error");
            if (error != 0) {
                String msg = bodyJsonObj.getString("data");
                throw new ServerException(error, msg);
            }

        } catch (Throwable e) {
            // The catch also sees the ServerException thrown above, so it is rethrown as is; any
            // other failure, such as a body that is not JSON, is wrapped in a TransformException
            // with the caught exception's message and its cause.
            if (e instanceof ServerException) {
                throw (ServerException) e;
            } else {
                throw new TransformException(e.getMessage(), e.getCause());
            }
        } finally {
            // Closing in finally releases the response whether parsing succeeds or throws.
            response.close();
        }

        return body;
    }

    /**
     * Plain text field that postMultipart adds as one form-data part.
     */
    public static class FormField {
        public String name;
        public String value;

        public FormField(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * One uploaded file: formName is the part's field name, fileName the name sent to the server,
     * and filePath the local file read for the content and its MIME type.
     */
    public static class FilePart {
        public String fileName;
        public String filePath;
        public String formName;

        public FilePart(String fileName, String filePath, String formName) {
            this.fileName = fileName;
            this.filePath = filePath;
            this.formName = formName;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFormName() {
            return formName;
        }
    }

}
