package com.evmeto.lib.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: the helper asks through PermissionActivity and reports the user's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DYPermissionHelperTest {

    private final List<String> outcome = new ArrayList<>();

    private final DYPermissionListener listener = new DYPermissionListener() {
        @Override
        public void onPermissionGranted(List<String> permissions) {
            outcome.add("granted " + permissions);
        }

        @Override
        public void onPermissionDenied(List<String> permissions) {
            outcome.add("denied " + permissions);
        }

        @Override
        public void onPermissionAlwaysDenied(List<String> permissions) {
            outcome.add("always denied " + permissions);
        }
    };

    /** Asks for the camera from a screen; the user answers in the permission dialog. */
    private void askCameraAndAnswer(boolean grant, boolean mayAskAgain) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DYPermissionHelper.requestPermissions(screen, new String[]{Manifest.permission.CAMERA}, listener);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(dialog).getLastRequestedPermission().requestedPermissions[0]);

        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, mayAskAgain);
        dialog.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void grantingTheCameraReportsItGranted() {
        askCameraAndAnswer(true, false);
        assertEquals("[granted [android.permission.CAMERA]]", outcome.toString());
    }

    @Test
    public void aRefusalIsDeniedOrAlwaysDeniedByWhetherItMayBeAskedAgain() {
        askCameraAndAnswer(false, true);
        askCameraAndAnswer(false, false);
        assertEquals("[denied [android.permission.CAMERA], always denied [android.permission.CAMERA]]", outcome.toString());
    }

    @Test
    public void aHeldPermissionIsReportedWithoutAskingAndNothingWithoutPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DYPermissionHelper.requestPermissions(RuntimeEnvironment.getApplication(),
                new String[]{Manifest.permission.CAMERA}, listener);
        DYPermissionHelper.requestPermissions(RuntimeEnvironment.getApplication(), new String[0], listener);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("[granted [android.permission.CAMERA]]", outcome.toString());
    }
}
