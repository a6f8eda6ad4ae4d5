/*
 * Shows whether the app holds five runtime permissions and sends the user to the system
 * app-details page to change them. Each row's value text is computed again in onResume, so coming
 * back from system settings shows the new state. A tap on any row opens the same settings screen.
 */
package com.evmeto.rush.setting.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.evmeto.module.base.SoraActivity;
import com.evmeto.rush.setting.R;
import com.evmeto.rush.setting.view.SettingEntranceItem;

import app.util.ToastUtils;

import init.ModuleInitializer;

public class SysPermissionActivity extends SoraActivity implements View.OnClickListener {

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SysPermissionActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK. A null context makes the whole call do nothing.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public SettingEntranceItem cameraItem;
    public SettingEntranceItem photoItem;
    public SettingEntranceItem locationItem;
    public SettingEntranceItem calendarItem;
    public SettingEntranceItem phoneItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_permission);
        buildTraceName();
    }

    private void buildTraceName() {
        cameraItem = findViewById(R.id.item_camera);
        photoItem = findViewById(R.id.item_photo);
        locationItem = findViewById(R.id.item_location);
        calendarItem = findViewById(R.id.item_calendar);
        phoneItem = findViewById(R.id.item_phone);
        // All five rows share this activity as their click listener, and onClick ignores which row
        // was tapped.
        cameraItem.setOnClickListener(this);
        photoItem.setOnClickListener(this);
        locationItem.setOnClickListener(this);
        calendarItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up permission changes made in system
        // settings while this screen was in the background.
        refreshPermissionStates();
    }

    private void refreshPermissionStates() {
        applyPermissionState(cameraItem, Manifest.permission.CAMERA);
        // Each row checks a single permission: the photo row uses READ_EXTERNAL_STORAGE and the
        // location row uses only the coarse location permission.
        applyPermissionState(photoItem, Manifest.permission.READ_EXTERNAL_STORAGE);
        applyPermissionState(locationItem, Manifest.permission.ACCESS_COARSE_LOCATION);
        applyPermissionState(calendarItem, Manifest.permission.WRITE_CALENDAR);
        applyPermissionState(phoneItem, Manifest.permission.READ_PHONE_STATE);
    }

    private void applyPermissionState(SettingEntranceItem item, String permission) {
        // checkServices gets a one-element array, so the row shows the first fixed label when that
        // single permission passes the check and the second label otherwise.
        if (ModuleInitializer.checkServices(this, new String[]{permission})) {
            item.setValueText("允许访问");
        } else {
            item.setValueText("未允许访问");
        }
    }

    @Override
    public void onClick(View view) {
        openAppSettings();
    }

    private void openAppSettings() {
        try {
            Intent settingsIntent = new Intent();
            settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI carrying this app's package name points the app-details screen at
            // this app.
            Uri packageUri = Uri.parse("package:" + getPackageName());
            settingsIntent.setData(packageUri);
            startActivity(settingsIntent);
        } catch (Exception e) {
            ToastUtils.showShortToast("跳转失败，请手动进入系统设置页");
        }
    }

}
