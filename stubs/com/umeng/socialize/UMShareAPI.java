// Stand-in for the Umeng share SDK's entry (com.umeng.socialize.UMShareAPI). A platform counts as installed when its
// client's package is installed; authorization answers with the account signed in to that client (signedIn, as
// the platform's SDK hands it over: access_token, openid, unionid ...) or reports an error when none is.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;
    /** The accounts signed in to each platform's client on this device: the data its SDK answers a sign-in with. */
    public static final java.util.Map<SHARE_MEDIA, java.util.Map<String, String>> signedIn = new java.util.HashMap<>();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        java.util.Map<String, String> account = signedIn.get(platform);
        if (account != null) {
            listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, new java.util.HashMap<>(account));
        } else {
            listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new IllegalStateException("no sign-in service"));
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new java.util.HashMap<>());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
