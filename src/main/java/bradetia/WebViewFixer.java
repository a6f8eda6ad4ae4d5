/*
 * Deletes the WebView GPU cache directories once per install on Android 8.1 (API 27), using a flag
 * file in the app files directory to record that the cleanup ran. The deletion and the flag
 * creation run on the io scheduler, and the outcome is only logged.
 */
package bradetia;

import android.os.Build;

import app.context.AppConfig;

import app.util.FileUtil;

import elsatix.LogUtils;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class WebViewFixer {
    public static final String FLAG_FILE_NAME = "dy_webview_arm64_fixed";
    public static final String TAG = "FixArm64WebViewCrash";

    public static void fixArm64WebViewCrash() {
        // Any other API level returns without doing anything.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            // 标记文件存在说明已清理过 GPU 缓存
            final File fixedFlagFile = new File(AppConfig.application.getFilesDir(), FLAG_FILE_NAME);
            if (fixedFlagFile.exists()) {
                return;
            }

            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    // 删除 WebView 的 GPU 缓存目录，然后创建标记文件
                    FileUtil.deleteFileOrDir(AppConfig.application.getDataDir() + File.separator + "app_webview" + File.separator + "GPUCache");
                    FileUtil.deleteFileOrDir(AppConfig.application.getDataDir() + File.separator + "app_webview_main" + File.separator + "GPUCache");
                    try {
                        // A failed flag creation is ignored, so the cleanup simply runs again on
                        // the next call.
                        fixedFlagFile.createNewFile();
                    } catch (IOException e) {
                    }
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // No observeOn is set, so these callbacks run on the io thread.
                            LogUtils.logError(TAG, e.getMessage());
                        }

                        @Override
                        public void onNext(Object o) {
                            LogUtils.logInfo(TAG, "webview修复完成");
                        }
                    });
        }
    }
}
