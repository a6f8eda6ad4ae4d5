package app.permission2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Hides the host that permission flows run through: an activity, a plain context, or a fragment.
 */
public abstract class PermissionHelper {

    public PackageManager packageManager;    //获取packageManager的对象
    public int targetSdk;

    public abstract Context getContext();

    /**
     * Starts an activity.
     * @param intent        The intent to start.
     */
    public abstract void startActivity(Intent intent);

    /**
     * Uses the underlying activity or fragment to invoke
     * startActivityForResult() with the specified intent and request code.
     * @param intent        The intent to start.
     * @param requestCode   The request code to use for the activity started.
     */
    public abstract void startActivityForResult(Intent intent, int requestCode);

    /**
     * @param permission    A permission your app wants to request.
     * @return true  if you should show UI with rationale for requesting a permission.
     * You should call this method before calling requestPermissions(String[], int).
     */
    public abstract boolean shouldShowRationale(String permission);

    /**获取PackageManager对象*/
    private PackageManager loadPackageManager(){
        // Fetched from the context on first use and cached after that.
        if(packageManager==null){
            packageManager=getContext().getPackageManager();
        }
        return packageManager;
    }

    private int getTargetSdkVersion(){
        // targetSdk starts at 0, so any value below 14 counts as not loaded yet and is read from
        // the application info. After that the cached value is returned.
        if(targetSdk<Build.VERSION_CODES.ICE_CREAM_SANDWICH){  //14
            targetSdk=getContext().getApplicationInfo().targetSdkVersion;
        }
        return targetSdk;
    }
}
