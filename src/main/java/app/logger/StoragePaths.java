/*
 * Picks the root folder under which the logging code stores its files.
 */
package app.logger;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

	public static final String DEVICE_MD5_INFO_UUID = "device_md5_info_uuid";
	public static final String DEVICE_INFO_UUID = "device_info_uuid";
	public static final String DEVICE_INFO = "device_info";

	/**
	 * Returns external storage when it is mounted, otherwise the system download cache directory.
	 */
	public static String  getStorageRoot () {
		File mStorageRoot;
		if (Environment.getExternalStorageState().equals (Environment.MEDIA_MOUNTED)) {
			mStorageRoot = Environment.getExternalStorageDirectory ();
		}
		else {
			mStorageRoot = Environment.getDownloadCacheDirectory ();
		}
		return mStorageRoot.toString ();
	}
}
