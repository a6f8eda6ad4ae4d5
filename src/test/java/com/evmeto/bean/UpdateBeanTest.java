package com.evmeto.bean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.context.AppConfig;

/**
 * The update check offers a release only when it is newer than the installed app and has an APK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateBeanTest {

    @Before
    public void installedVersion120() {
        AppConfig.application = RuntimeEnvironment.getApplication();
        shadowOf(AppConfig.application.getPackageManager())
                .getInternalMutablePackageInfo(AppConfig.application.getPackageName()).versionCode = 120;
    }

    private static boolean offered(String json) {
        return JSON.parseObject(json, UpdateBean.class).isUpdate();
    }

    @Test
    public void onlyANewerReleaseWithAnApkIsOffered() {
        assertEquals(true, offered("{\"versionCode\":\"121\",\"fileUrl\":\"http://127.0.0.1/a.apk\"}"));
        assertEquals(false, offered("{\"versionCode\":\"120\",\"fileUrl\":\"http://127.0.0.1/a.apk\"}"));
        assertEquals(false, offered("{\"versionCode\":\"90\",\"fileUrl\":\"http://127.0.0.1/a.apk\"}"));
        assertEquals(false, offered("{\"versionCode\":\"121\"}"));
        assertEquals(false, offered("{\"versionCode\":\"v121\",\"fileUrl\":\"http://127.0.0.1/a.apk\"}"));
    }

    @Test
    public void onlyForceUpdateOneMakesTheDialogMandatory() {
        assertEquals(true, JSON.parseObject("{\"forceUpdate\":\"1\"}", UpdateBean.class).isForceUpdate());
        assertEquals(false, JSON.parseObject("{\"forceUpdate\":\"0\"}", UpdateBean.class).isForceUpdate());
    }
}
