package com.evmeto.module.base.provider;

import android.app.Activity;
import android.content.Context;

import com.evmeto.lib.dyrouter.api.IDYProvider;

/**
 * The settings module: its screens and the playback switches it stores. The callers' other names
 * for the same switches are default methods over them.
 */
public interface IModuleSettingsProvider extends IDYProvider {

    void startFeedBackActivity(Context context);

    void startSetupActivity(Context context);

    String getExtraInfo();

    /** Play on a mobile network without asking. */
    boolean isPlayIn4g();

    void setHardDecode(boolean isHard);

    boolean isHardDecode();

    boolean isPlayInBackground();

    void setPlayInFloat(boolean canRun);

    boolean isPlayInFloat();

    void enableDecodePreference();

    boolean isDecodePreference();

    // ---- the callers' names ----

    default boolean isSettingOn() {
        return isPlayIn4g();
    }

    default boolean isSettingEnabled() {
        return isHardDecode();
    }

    default boolean isSettingActive() {
        return isPlayInBackground();
    }

    default boolean isSettingSet() {
        return isPlayInFloat();
    }

    default void setSettingsFlag(boolean hardDecode) {
        setHardDecode(hardDecode);
    }

    default void setSettingValue(boolean hardDecode) {
        setHardDecode(hardDecode);
    }

    default void setAppOption(boolean hardDecode) {
        setHardDecode(hardDecode);
    }

    default boolean isSettingFlag() {
        return isPlayInFloat();
    }

    default boolean isSettingAccess() {
        return isPlayInBackground();
    }

    default void setSettingFlag(boolean playInFloat) {
        setPlayInFloat(playInFloat);
    }

    default boolean isDecodeSettingEnabled() {
        return isDecodePreference();
    }

    default boolean isHevcEnabled() {
        return isHardDecode();
    }

    default boolean isHevcBlocked() {
        return isDecodePreference();
    }

    default boolean isHevcAllowed() {
        return isHardDecode();
    }

    /** Resets the decode choice to the preferred one. */
    default void openSettings() {
        enableDecodePreference();
    }

    default void openPlayerSettings() {
        enableDecodePreference();
    }

    default void openSettings(Activity activity) {
        startSetupActivity(activity);
    }

    default void openCustomerService(Activity activity) {
        startFeedBackActivity(activity);
    }

    default void openHelp(Context context) {
        startFeedBackActivity(context);
    }

    default void openFeedback(Context context) {
        startFeedBackActivity(context);
    }

    /** Dot reporting is on while the settings module is present. */
    default boolean isDotReportEnabled() {
        return true;
    }
}
