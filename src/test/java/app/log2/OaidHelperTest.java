package app.log2;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    /** A vivo phone's id service, answering one OAID. */
    public static class VivoIdProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{"oaid-vivo-1"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void theVendorsIdReachesWaitersAndUnknownMakersAreUnsupported() {
        Context context = RuntimeEnvironment.getApplication();
        app.context.AppConfig.application = RuntimeEnvironment.getApplication();
        OaidHelper helper = OaidHelper.getInstance();
        final List<String> woken = new ArrayList<>();
        helper.getOaidAsync(() -> woken.add(helper.getOaid()));

        ShadowBuild.setManufacturer("robolectric");
        assertEquals(-1, helper.initOaid(context));
        assertEquals(0, woken.size());

        ShadowBuild.setManufacturer("vivo");
        Robolectric.setupContentProvider(VivoIdProvider.class, "com.vivo.vms.IdProvider");
        assertEquals(1, helper.initOaid(context));
        assertEquals(List.of("oaid-vivo-1"), woken);
    }

    @Test
    public void aPhoneWithoutTheVendorsIdServiceHearsTheReadFailed() {
        Context context = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new android.content.ComponentName(
                app.oaid3.LenovoOaidProvider.SERVICE_PACKAGE, app.oaid3.LenovoOaidProvider.SERVICE_CLASS));
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new android.content.ComponentName(
                oaid.SamsungOaidProvider.SERVICE_PACKAGE, oaid.SamsungOaidProvider.SERVICE_CLASS));
        final List<String> failures = new ArrayList<>();
        oaid.callback.OaidCallback callback = new oaid.callback.OaidCallback() {
            public void onOaidResult(String value) { }
            public void setOaid(String value) { }
            public void onFailure(String msg) { failures.add(msg); }
        };

        new app.oaid3.LenovoOaidProvider().getOaid(context, callback);
        new oaid.SamsungOaidProvider().getOaid(context, callback);
        assertEquals(2, failures.size());
    }

    @Test
    public void aHexPublicKeyParsesToThatKey() throws Exception {
        java.security.interfaces.RSAPublicKey key = (java.security.interfaces.RSAPublicKey)
                java.security.KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        String hex = java.util.HexFormat.of().formatHex(key.getEncoded()); // lower case, with the digits a to f

        assertEquals(key.getModulus(), oaid2.OaidUtils.parsePublicKey(hex).getModulus());
    }
}
