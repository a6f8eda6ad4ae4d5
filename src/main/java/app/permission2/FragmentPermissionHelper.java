package app.permission2;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Routes permission flows through a framework android.app.Fragment.
 */
public class FragmentPermissionHelper extends PermissionHelper{
    public Fragment fragment;

    public FragmentPermissionHelper(Fragment fragment){
        this.fragment=fragment;
    }

    @Override
    public Context getContext() {
        // getActivity returns null while the fragment is detached, so callers relying on the
        // context need an attached fragment.
        return fragment.getActivity();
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
     * Invokes startActivityForResult() on the underlying fragment with the
     * specified intent and request code.
     *
     * @param intent      The intent to start.
     * @param requestCode The request code to use for the activity started.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The result arrives in the fragment's onActivityResult, not the activity's.
        fragment.startActivityForResult(intent, requestCode);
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
