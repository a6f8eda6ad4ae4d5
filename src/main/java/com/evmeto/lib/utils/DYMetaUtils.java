/*
 * Reads a string value from the application's manifest meta-data and returns null when there is no
 * bundle, the key is missing or the lookup throws.
 */
package com.evmeto.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class DYMetaUtils {

	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai != null ? ai.metaData : null;
			if (bundle == null) {
				return null;
			}

			// Bundle.getString returns null for values stored as numbers or booleans, so such
			// meta-data also comes back as null.
			return bundle != null ? bundle.getString(key) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
