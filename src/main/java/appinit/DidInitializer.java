/*
 * Starts device registration and then waits for it. initDeviceInfo runs first, then whenReady
 * receives a DidInitCallback. When device info is ready, that callback posts a task that stores
 * the device id in the crash report.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;

import app.startup3.ApplicationInitializer;
import appconfig.DeviceRegistrar;

/**
 * 设备标识初始化器
 * 负责初始化设备唯一标识相关功能
 */
@AppInit(initKey = "did_init")
public class DidInitializer implements ApplicationInitializer {

    /**
     * 初始化设备标识
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        DeviceRegistrar.initDeviceInfo(application);
        DeviceRegistrar.whenReady(new DidInitCallback(this, application));
    }

}
