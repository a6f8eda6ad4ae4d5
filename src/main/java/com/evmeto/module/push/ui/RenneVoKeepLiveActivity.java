/*
 * Saves the package name from the launching intent's "pkg" extra through KeepAlivePrefs, then
 * passes this activity to GTServiceManager's onActivityCreate. An exception from either step is
 * caught and logged under the class name, so onCreate still returns normally.
 */
package com.evmeto.module.push.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.context.AppConfig;

import com.evmeto.lib.elsatix.log.StepLog;
import com.igexin.sdk.GTServiceManager;

import keepalive.KeepAlivePrefs;

public class RenneVoKeepLiveActivity extends Activity {

	public static final String PKG_KEY = "pkg";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Stays empty when there is no intent or no extras.
			String pkg = "";
			Intent intent = this.getIntent();
			if (intent != null){
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Bundle.getString returns null when the key is missing, so a null as well as
					// an empty string can reach savePackageName.
					pkg = bundle.getString(PKG_KEY);
				}
			}
			KeepAlivePrefs.savePackageName(AppConfig.application, pkg);
			GTServiceManager.getInstance().onActivityCreate(this);
		} catch (Exception e) {
			StepLog.logMessage("RenneVoKeepLiveActivity", e.getMessage());
		}

	}
}
