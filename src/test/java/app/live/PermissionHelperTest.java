package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.evmeto.lib.permission.PermissionActivity;
import com.evmeto.sdk.permission.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The location request of the nearby list: the permission chain (GardeNor) asks through the runtime-permission
 * screen; once asked and refused, the next request shows the "go to settings" tip instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final List<String> outcome = new ArrayList<>();
    private Activity screen;

    @org.junit.Before
    public void setUp() {
        app.context.AppConfig.application = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void request() {
        PermissionHelper.requestLocationPermission(screen, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                outcome.add("granted");
            }

            @Override
            public void onDenied() {
                outcome.add("denied");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(boolean grant) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        int r = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        dialog.onRequestPermissionsResult(1, LOCATION, new int[]{r, r});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void grantedLocationReachesTheCaller() {
        request();
        answer(true);
        assertEquals("[granted]", outcome.toString());
        assertTrue(PermissionHelper.hasLocationPermission(screen));
    }

    @Test
    public void aSecondRequestAfterARefusalShowsTheSettingsTip() {
        request();
        answer(false);
        assertEquals("[denied]", outcome.toString());

        request();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("观看附近的直播需要位置权限，请在系统设置中开启",
                ((TextView) tip.findViewById(R.id.content_tv)).getText().toString());
        tip.findViewById(R.id.right_btn).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
