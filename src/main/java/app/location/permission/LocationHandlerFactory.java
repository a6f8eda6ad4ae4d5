/*
 * Chooses a handler from the request's current permission: coarse location gets
 * CoarseLocationHandler, any other value gets FineLocationHandler, with a fresh instance per call.
 */
package app.location.permission;

import android.Manifest;

import androidx.annotation.NonNull;

import permission2.PermissionRequest;

public class LocationHandlerFactory {

    public static LocationHandler createHandler(@NonNull PermissionRequest request) {
        String key = request.getCurrentPermission();
        switch (key) {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return new CoarseLocationHandler();
            default:
                return new FineLocationHandler();
        }
    }

}
