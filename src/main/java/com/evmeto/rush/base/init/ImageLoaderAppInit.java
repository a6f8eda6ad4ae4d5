/*
 * Startup step keyed imageloader_init that passes the application to DYImageLoader.init to set up
 * image loading.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.image.DYImageLoader;

@AppInit(initKey = "imageloader_init")
public class ImageLoaderAppInit implements IAppInit {
    @Override
    public void init(Application application) {
        //image加载图片的配置
        DYImageLoader.init(application);
    }
}
