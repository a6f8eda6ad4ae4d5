/*
 * Per-package cache of version signatures: the first request for a package name reads its
 * PackageInfo, wraps the version code text in an ObjectKey and stores it, and later requests
 * return the stored key. When the package cannot be resolved, a random UUID string is used
 * instead, so that key matches no other and stays fixed only while cached.
 */
package signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import key.Charsets;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class VersionSignatures {
    public static final String TAG = "AppVersionSignature";
    public static final ConcurrentMap<String, Charsets> signatureCache = new ConcurrentHashMap<>();

    @VisibleForTesting
    public static void clearCache() {
        signatureCache.clear();
    }

    @NonNull
    public static Charsets getSignature(@NonNull Context context) {
        String packageName = context.getPackageName();
        Charsets result = signatureCache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // If another thread stored a key for the package between the get and here, putIfAbsent
            // returns it and that one is used, so every caller sees one instance per package.
            Charsets existing = signatureCache.putIfAbsent(packageName, result);
            if (existing != null) {
                result = existing;
            }
        }

        return result;
    }

    @NonNull
    public static Charsets createSignature(@NonNull Context context) {
        PackageInfo packageInfo = getPackageInfo2(context);
        String versionCode = getVersionString(packageInfo);
        return new ObjectKey(versionCode);
    }

    @NonNull
    public static String getVersionString(@Nullable PackageInfo packageInfo) {
        // E.g. versionCode 42 gives "42".
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    }

    @Nullable
    public static PackageInfo getPackageInfo2(@NonNull Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }
}
