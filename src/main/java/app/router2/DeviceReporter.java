/*
 * Asks once for the phone permission through ModuleInitializer. Whichever way the user answers, it
 * uploads the IMEI together with the OAID and device id once DeviceRegistrar is ready. The upload
 * result is only logged.
 */
package app.router2;

import android.app.Activity;
import android.os.Build;

import com.evmeto.lib.utils.DYDeviceUtils;

import rush.api.SpeedAppApi;

import app.util.DeviceInfo;

import app.logger.AppLog;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import app.context.AppConfig;

import app.log2.OaidHelper;

import subscriber.SimpleSubscriber;

import app.util2.PermissionPrefs;

import init.ModuleInitializer;

import app.imagecrop.PermissionCallback;

import appconfig.DeviceRegistrar;

public class DeviceReporter {

    public static void requestPhonePermission(final Activity activity) {
        // Runtime permissions exist only from API 23, so older versions skip the whole flow,
        // including the upload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The prompt runs only if it has not been shown before and module type 25 is not already
        // ready.
        if (!PermissionPrefs.isLaunchShown() &&
                !ModuleInitializer.isModuleReady(activity, 25)) {
            new ModuleInitializer.Builder(activity)
                    .setModuleType(25)
                    .setCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionDenied() {
                            // Denied and granted both report. DeviceInfo.getImei is read inside
                            // the deferred callback, not when the prompt starts.
                            DeviceRegistrar.whenReady(() -> {
                                reportImei(DeviceInfo.getImei());
                            });
                        }

                        @Override
                        public void onPermissionGranted() {
                            DeviceRegistrar.whenReady(() -> {
                                reportImei(DeviceInfo.getImei());
                            });
                        }
                    })
                    .build()
                    .start();
            // Marked right after starting, before the user answers, so later calls do not prompt
            // again while isLaunchShown returns true.
            PermissionPrefs.markLaunchShown();
        }
    }

    public static void reportImei(String imei) {
        uploadImei(imei);
    }

    public static void uploadImei(String imei) {
        OaidHelper oaidHelper = OaidHelper.getInstance();
        String oaid = oaidHelper.getOaid();
        String did = oaidHelper.getDeviceId(AppConfig.application);
        // One request per call with no retry. Success and failure only write a log line, and the
        // failure line includes the code.
        ServiceFactory.createService(SpeedAppApi.class)
                .reportImei(ApiConfig.API_URL, DYDeviceUtils.getDeviceFeatureK(), imei, oaid, did)
                .subscribe(new SimpleSubscriber<String>() {

                    @Override
                    public void onNext(String response) {
                        AppLog.logInfoDefault("report imei success");
                    }

                    @Override
                    public void onError(int code, String message, Throwable cause) {
                        AppLog.logInfoDefault("report imei failed : " + code);
                    }
                });
    }
}
