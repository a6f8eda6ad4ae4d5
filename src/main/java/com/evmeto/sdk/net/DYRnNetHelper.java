/*
 * Sends blocking HTTP requests through the shared base OkHttp client and returns the raw response
 * text. Each public method builds the same URL from a fixed base plus the given path. It passes
 * the target host and retry count as query parameters and attaches its own kind of body: none,
 * form fields, JSON, or multipart text and files. The call then runs synchronously on the calling
 * thread and the response goes to processResponse, which reads the body, checks its JSON "error"
 * field, and either returns the text unchanged or throws. OkHttpClientProvider.init must have run
 * first, or getClient throws IllegalStateException.
 */
package com.evmeto.sdk.net;

import com.evmeto.sdk.net.exceptions.ServerException;
import com.evmeto.sdk.net.exceptions.TransformException;
import com.orhanobut.logger.MasterLog;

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

/**
 * 提供OkHttp发起网络请求的实现
 */
public class DYRnNetHelper {
	/**
	 * The client is fetched on every call rather than cached, so a client replaced later by
	 * addNetworkInterceptor is picked up.
	 */
	private static OkHttpClient getClient() {
		return OkHttpClientProvider.INSTANCE.getBaseClient();
	}

	public static String get(String host, String url, int retryTimes) throws Exception {
		// A slash is inserted only when the path lacks one, so "a/b" and "/a/b" give the same URL.
		// HttpUrl.parse returns null for an unparseable result, and newBuilder would then throw
		// NullPointerException.
		HttpUrl.Builder builder = HttpUrl.parse("https://tmd" + (url.startsWith("/") ? "" : "/") + url)
				.newBuilder();
		// Host and retryTimes are only sent as query parameters; this method does no retrying of
		// its own.
		builder.addQueryParameter("host", host);
		builder.addQueryParameter("retryTimes", String.valueOf(retryTimes));
		HttpUrl httpUrl = builder.build();
		Request request = new Request.Builder().url(httpUrl).get().build();
		// execute() blocks the calling thread until the response arrives, and I/O failures surface
		// as IOException before processResponse runs.
		return processResponse(getClient().newCall(request).execute());
	}

	public static String post(String host, String url, HashMap<String, Object> query,
			int retryTimes) throws Exception {
		HttpUrl.Builder builder = HttpUrl.parse("https://tmd" + (url.startsWith("/") ? "" : "/") + url)
				.newBuilder();
		builder.addQueryParameter("host", host);
		builder.addQueryParameter("retryTimes", String.valueOf(retryTimes));
		HttpUrl httpUrl = builder.build();
		FormBody.Builder bodyBuilder = new FormBody.Builder();
		// Each value is turned into text with String.valueOf, so a null value is sent as the
		// string "null" and the number 3 as "3". A null map fails here with NullPointerException,
		// whereas postMultipart accepts null lists.
		for (Map.Entry<String, Object> entry : query.entrySet()) {
			bodyBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
		}
		Request request = new Request.Builder().url(httpUrl).post(bodyBuilder.build()).build();
		return processResponse(getClient().newCall(request).execute());
	}

	public static String postJson(String host, String url, String json, int retryTimes)
			throws Exception {
		HttpUrl.Builder builder = HttpUrl.parse("https://tmd" + (url.startsWith("/") ? "" : "/") + url)
				.newBuilder();
		builder.addQueryParameter("host", host);
		builder.addQueryParameter("retryTimes", String.valueOf(retryTimes));
		HttpUrl httpUrl = builder.build();
		// The JSON string is sent as given, with a UTF-8 JSON content type; it is not parsed or
		// checked here.
		RequestBody requestBody = RequestBody
				.create(MediaType.parse("application/json; charset=utf-8"), json);
		Request request = new Request.Builder().url(httpUrl).post(requestBody).build();
		return processResponse(getClient().newCall(request).execute());
	}

	public static String postMultipart(String host, String url, List<TextPart> textParts,
			List<FilePart> fileParts, int retryTimes) throws Exception {
		HttpUrl.Builder builder = HttpUrl.parse("https://tmd" + (url.startsWith("/") ? "" : "/") + url)
				.newBuilder();
		builder.addQueryParameter("host", host);
		builder.addQueryParameter("retryTimes", String.valueOf(retryTimes));
		HttpUrl httpUrl = builder.build();

		//post表单或文件
		MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM);
		// Either part list may be null and is then skipped. Text parts go in before file parts,
		// each list keeping its own order.
		if (textParts != null) {
			for (TextPart textPart : textParts) {
				multipartBuilder.addFormDataPart(textPart.getName(), textPart.getValue());
			}
		}
		if (fileParts != null) {
			for (FilePart filePart : fileParts) {
				// The content type is guessed from the path's extension. A File body is read only
				// when the request is written, so a missing file fails inside execute rather than
				// here.
				RequestBody fileBody = RequestBody
						.create(MediaType.parse(guessContentType(filePart.getFilePath())),
								new File(filePart.getFilePath()));
				// The field name is the form key and the file name is the name sent to the server;
				// both are separate from the path read from disk.
				multipartBuilder.addFormDataPart(filePart.getFieldName(), filePart.getFileName(),
						fileBody);
			}
		}
		Request request = new Request.Builder().url(httpUrl).post(multipartBuilder.build()).build();
		return processResponse(getClient().newCall(request).execute());
	}

	/**
	 * Looks up the MIME type from the file name via the platform's file-name map, so "photo.png"
	 * gives "image/png"; an unknown extension falls back to application/octet-stream.
	 */
	private static String guessContentType(String filePath) {
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String contentType = fileNameMap.getContentTypeFor(filePath);
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		return contentType;
	}

	/**
	 * 处理response，返回string
	 *
	 * @param response okhttp response
	 * @return response
	 * @throws Exception 异常
	 */
	private static String processResponse(Response response) throws Exception {
		// string() reads the whole body into memory, and the next line logs all of it.
		String result = response.body().string();
		MasterLog.info("ReactNativeJS", "processReponse body=>" + result);
		// Success means a JSON object whose integer "error" is 0. For example,
		// {"error":0,"data":1} is returned as the whole text, while {"error":5,"data":"busy"}
		// throws ServerException(5, "busy").
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.getInt("error");
			if (code != 0) {
				String msg = jsonObject.getString("data");
				throw new ServerException(code, msg);
			}
		} catch (Throwable e) {
			// Because Throwable is caught, a non-JSON body or a missing "error" field becomes a
			// TransformException. This check keeps ServerException from being rewrapped. The
			// TransformException gets e's message and e's cause, not e itself.
			if (e instanceof ServerException) {
				throw (ServerException) e;
			}
			throw new TransformException(e.getMessage(), e.getCause());
		} finally {
			// Runs on every path, including both throw paths.
			response.close();
		}
		return result;
	}

	/**
	 * Describes one file for postMultipart. The constructor's "name" becomes the upload file name,
	 * "value" the path on disk, and fieldName the form key.
	 */
	public static class FilePart {

		private String fileName;
		private String filePath;
		private String fieldName;

		public FilePart(String name, String value, String fieldName) {
			this.fileName = name;
			this.filePath = value;
			this.fieldName = fieldName;
		}

		public String getFileName() {
			return fileName;
		}

		public String getFilePath() {
			return filePath;

		}

		public String getFieldName() {
			return fieldName;
		}
	}

	/**
	 * Describes one plain form field for postMultipart; name and value are passed unchanged to
	 * addFormDataPart.
	 */
	public static class TextPart {

		private String name;
		private String value;

		public TextPart(String name, String value) {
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
}
