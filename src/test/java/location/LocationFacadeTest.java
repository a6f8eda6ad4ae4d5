package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.context.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class LocationFacadeTest {

    private Application app;
    private CacheEntry located;
    private String failure;

    private final CacheListener listener = new CacheListener() {
        @Override
        public void onLocateSuccess(CacheEntry entry) {
            located = entry;
        }

        @Override
        public void onLocateFailed(int errorCode, String errorMessage) {
            failure = errorCode + ":" + errorMessage;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.application = app;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK, true);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void aGpsFixReachesTheListenerInChinaCoordinates() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BaseLocationService service = new CacheRequestBuilder().build(app, CacheRequestBuilder.TYPE_SYSTEM);
        service.startLocation(app, listener);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5728);
        fix.setLongitude(104.0668);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        for (int i = 0; i < 100 && located == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(failure, located);
        // GCJ-02 shifts Chengdu by a few hundred metres, not more.
        assertEquals(30.5728, located.getLatitude(), 0.01);
        assertEquals(104.0668, located.getX(), 0.01);
        service.stopLocation(listener);
    }

    @Test
    public void theUpdateChecksLocationManagerKeepsTheFixOfTheOlderRequestDialect() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        com.evmeto.LocationManager.getInstance().requestLocation(app);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5728);
        fix.setLongitude(104.0668);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        for (int i = 0; i < 100 && com.evmeto.LocationManager.getInstance().getLocation() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(104.0668, com.evmeto.LocationManager.getInstance().getLocation().getLongitude(), 0.01);
    }

    @Test
    public void withoutPermissionTheListenerIsToldAndNothingIsLocated() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        new CacheRequestBuilder().build(app, CacheRequestBuilder.TYPE_SYSTEM).startLocation(app, listener);
        assertEquals("1:没有开启定位权限", failure);
        assertNull(located);
    }
}
