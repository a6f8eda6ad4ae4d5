/*
 * Downloads one URL to a local file path and reports the outcome to a listener. The constructor
 * builds a dedicated OkHttp client and a Retrofit instance whose base URL is the scheme and host
 * cut from the target URL. download passes the full URL to SpeedAppApi, fetches it on the IO
 * scheduler and copies the body stream into the file on the computation scheduler. It then calls
 * onSuccess or onError on the Android main thread.
 */
package app.startup2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import app.util2.FileUtils;
import rush.api.SpeedAppApi;

/**
 * 文件下载工具类
 */
public class FileDownloader {

    /**
     * Applies to connecting only; read and write timeouts keep OkHttp's defaults.
     */
    public static final int TIMEOUT_SECONDS = 15;
    public Retrofit retrofit;
    public OkHttpClient httpClient;
    public DownloadListener2 listener;
    public String filePath;
    public String url;

    public FileDownloader(String url, String filePath, DownloadListener2 listener) {
        this.listener = listener;
        this.filePath = filePath;
        this.url = url;
        httpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(extractBaseUrl(url))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * 从完整 URL 中提取 scheme + host 作为 Retrofit baseUrl
     * 例如 "https://example.com/path/v1/tcp/limit/" → "https://example.com/"
     */
    public static String extractBaseUrl(String fullUrl) {
        int schemeEnd = fullUrl.indexOf("://");
        String scheme = "";
        if (schemeEnd != -1) {
            scheme = fullUrl.substring(0, schemeEnd + 3);
            fullUrl = fullUrl.substring(schemeEnd + 3);
        }
        int pathStart = fullUrl.indexOf("/");
        if (pathStart != -1) {
            fullUrl = fullUrl.substring(0, pathStart + 1);
        }
        return scheme + fullUrl;
    }

    public void download() {
        retrofit.create(SpeedAppApi.class)
                .download(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, InputStream>() {
                    @Override
                    public InputStream call(ResponseBody responseBody) {
                        // The stream stays tied to the open response and is read later on the
                        // computation thread.
                        return responseBody.byteStream();
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<InputStream>() {
                    @Override
                    public void call(InputStream inputStream) {
                        try {
                            FileUtils.copyStream(inputStream, new File(filePath));
                        } catch (IOException e) {
                            // Wrapping the IOException lets RxJava route it to the error action,
                            // so a failed copy reaches listener.onError.
                            throw new RuntimeException(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InputStream>() {
                               @Override
                               public void call(InputStream inputStream) {
                                   // The listener may be null, in which case the outcome is
                                   // silently dropped.
                                   if (listener != null) {
                                       listener.onSuccess();
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        });
    }

    public interface DownloadListener2 {
        void onSuccess();

        void onError();
    }
}
