/*
 * Registered as imageloader_init; it calls ImageLoader.init with the Application during startup.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;

import app.startup3.ApplicationInitializer;
import imageapi.ImageLoader;

/**
 * 图片加载器初始化器
 * 负责初始化图片加载相关的功能
 */
@AppInit(initKey = "imageloader_init")
public class ImageLoaderInitializer implements ApplicationInitializer {
    /**
     * 初始化图片加载器
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        ImageLoader.init(application);
    }
}
