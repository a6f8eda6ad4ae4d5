/*
 * Permission task that starts requests through PermissionRequest or the settings screen, and
 * reports completion to a Callback about 100 ms after the settings result arrives.
 */
package app.permission;

import android.app.Activity;

import app.executor.DelayedExecutor;
import app.permission2.PermissionHelper;
import app.task.PermissionTask;
import com.evmeto.lib.permission.PermissionActivity;

public class PermissionRequestTask implements PermissionTask, PermissionActivity.PermissionCallback{

    public PermissionHelper activityHolder;
    public Callback callback;

    /**
     * One static executor shared by all instances.
     */
    public static final DelayedExecutor delayer = new DelayedExecutor();

    public PermissionRequestTask(PermissionHelper helper) {
        activityHolder = helper;
    }

    @Override
    public void execute() {
        // Passes -1 where requestWithCode passes the caller's code.
        new PermissionRequest(activityHolder).request(-1);
    }

    @Override
    public void start() {
        // Passes this object as the result receiver, so onResult runs when the settings screen
        // reports back.
        PermissionActivity.launchForSettings(activityHolder.getContext(), this);
    }

    @Override
    public PermissionTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void requestWithCode(int requestCode) {
        new PermissionRequest(activityHolder).request(requestCode);
    }

    @Override
    public void onPermissionsRequested(Activity activity) {

    }

    @Override
    public void onResult() {
        // The callback is read when the delayed task runs, so a callback set or cleared within
        // those 100 ms decides what fires.
        delayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }, 100L);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void onFinish() {

    }
}
