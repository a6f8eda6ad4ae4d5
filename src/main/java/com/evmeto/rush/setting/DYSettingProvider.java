/*
 * Gives other modules access to settings through IModuleSettingsProvider. The two start methods
 * open the feedback and setup screens. Every other method except getExtraInfo reads or writes the
 * AppSettings singleton, the same store SetupActivity's toggles write to.
 */
package com.evmeto.rush.setting;

import android.content.Context;

import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.rush.setting.activity.FeedBackActivity;
import com.evmeto.rush.setting.activity.SetupActivity;

import settings.AppSettings;

@Route
public class DYSettingProvider implements IModuleSettingsProvider {

    @Override
    public void startFeedBackActivity(Context context) {
        FeedBackActivity.start(context);
    }

    @Override
    public void startSetupActivity(Context context) {
        SetupActivity.start(context);
    }


    @Override
    public String getExtraInfo() {
        // Always null, so callers get no extra info from this provider.
        return null;
    }

    @Override
    public boolean isPlayIn4g() {
        return AppSettings.getInstance().isPlayIn4g();
    }

    @Override
    public void setHardDecode(boolean isHard) {
        AppSettings.getInstance().setHardDecode(isHard);
    }

    @Override
    public boolean isHardDecode() {
        return AppSettings.getInstance().isHardDecode();
    }

    @Override
    public boolean isPlayInBackground() {
        return AppSettings.getInstance().isPlayInBackground();
    }

    @Override
    public void setPlayInFloat(boolean canRun) {
        AppSettings.getInstance().setPlayInFloat(canRun);
    }

    @Override
    public boolean isPlayInFloat() {
        return AppSettings.getInstance().isPlayInFloat();
    }

    /**
     * Passed straight through; SetupActivity also calls it after every toggle change.
     */
    @Override
    public void enableDecodePreference() {
        AppSettings.getInstance().enableDecodePreference();
    }

    @Override
    public boolean isDecodePreference() {
        return AppSettings.getInstance().isDecodePreference();
    }
}
