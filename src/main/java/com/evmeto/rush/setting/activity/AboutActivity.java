package com.evmeto.rush.setting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evmeto.module.base.SoraActivity;
import com.evmeto.rush.setting.R;

import app.util.AppInfoUtils;

/**
 * About screen, opened from the settings screen: the app's name and the version it runs.
 */
public class AboutActivity extends SoraActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.m_setting_title_activity_about);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_setting_activity_about);
        ((TextView) findViewById(R.id.about_app_name)).setText(AppInfoUtils.getAppName());
        ((TextView) findViewById(R.id.about_version)).setText(
                getString(R.string.m_setting_about_version, AppInfoUtils.getVersionName()));
    }
}
