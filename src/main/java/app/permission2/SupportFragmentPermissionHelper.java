package app.permission2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;

/**
 * Routes permission flows through an androidx Fragment.
 */
public class SupportFragmentPermissionHelper extends PermissionHelper{
    public Fragment fragment;

    public SupportFragmentPermissionHelper(Fragment fragment){
        this.fragment=fragment;
    }

    @Override
    public Context getContext() {
        // getContext returns null while the fragment is not attached, so callers relying on the
        // context need an attached fragment.
        return fragment.getContext();
    }

    /**
     * Starts an activity.
     *
     * @param intent The intent to start.
     */
    @Override
    public void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }

    /**
     * Invokes startActivityForResult() on the underlying Jetpack fragment with the
     * specified intent and request code.
     *
     * @param intent      The intent to start.
     * @param requestCode The request code to use for the activity started.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The result arrives in this fragment's onActivityResult.
        fragment.startActivityForResult(intent,requestCode);
    }

    /*
     * @param permission    A permission your app wants to request.
     * @return true  if you should show UI with rationale for requesting a permission.
     * You should call this method before calling requestPermissions(String[], int).
     */
    @Override
    public boolean shouldShowRationale(String permission) {
        // Runtime permissions exist only from API 23; earlier versions always get false.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) return false;
        return fragment.shouldShowRequestPermissionRationale(permission);
    }
}
