/*
 * Base for the location handlers, holding the popup they show. showPopup does nothing when no
 * activity is found for the request's context, and dismissPopup skips a missing or hidden popup,
 * so repeated dismissals are harmless.
 */
package app.location.permission;

import android.app.Activity;

import helper.ClickTracker;
import helper.PermissionGroupMapper;
import permission2.PermissionRequest;
import permission3.PermissionPopup;

public abstract class LocationPopupHandler implements LocationHandler {

    public PermissionPopup popup;

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void showPopup(PermissionRequest request) {
        Activity activity = ClickTracker.findActivity(request.getContext());
        if (activity != null) {
            popup = new PermissionPopup(activity, PermissionGroupMapper.groupFor(request.getCurrentPermission()), request.getCurrentRationale());
            popup.show(activity);
        }
    }

}
