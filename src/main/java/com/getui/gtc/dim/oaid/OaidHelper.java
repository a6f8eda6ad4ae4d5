/*
 * Reads the device's OAID from one vendor source, chosen once in the static initializer from
 * Build.MANUFACTURER. Each vendor class implements IdSupplier in one of four ways: a content
 * provider query, a service bound and called through a raw Binder transaction, reflection
 * (Xiaomi), or a provider call (Nubia). init must run first: it stores the application context,
 * records checkSupport() in initialized, and then calls isLimited, which for the service-based
 * classes starts the bind. getOaid returns null until init has set appContext and isSupported.
 * Results are cached in fields, many of them static, so later calls skip the lookup.
 */
package com.getui.gtc.dim.oaid;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Reads the device OAID through the vendor specific providers and services.
 */
public class OaidHelper {

    /**
     * Result of checkSupport() from the last init; getOaid does not consult it.
     */
    public static boolean initialized;

    public static ThreadPoolExecutor executor;

    public static volatile OaidHelper instance;

    /**
     * Lazily created with double-checked locking on the volatile field; the instance holds only
     * listener, since the other state is static.
     */
    public static OaidHelper getInstance() {
        if (instance == null) {
            synchronized (OaidHelper.class) {
                if (instance == null) {
                    instance = new OaidHelper();
                }
            }
        }
        return instance;
    }

    public static Context appContext;

    /**
     * Does nothing when no vendor matched the manufacturer (impl null) or context is null, and
     * getOaid then keeps returning null.
     */
    public static void init(Context context) {

        if (impl == null || context == null) {
            return;
        }

        // Only the application context is stored, so the later static calls need no context
        // argument.
        appContext = context.getApplicationContext();

        // Order matters: service suppliers decide support from their installed package before
        // isLimited binds, and getOaid later needs the connector that isLimited creates.
        initialized = checkSupport();

        if (initialized) {
            // isLimited readies the supplier: provider, Xiaomi and Nubia suppliers return true,
            // while ServiceImpl binds to its service and returns the bindService result.
            isSupported = impl.isLimited(appContext);
        }
    }

    /**
     * Gate for getOaid; it is true only after init has run isLimited successfully on a supported
     * supplier.
     */
    public static boolean isSupported = false;

    @SuppressWarnings("unused")
    public interface IdSupplier {

        boolean isSupported(Context context);

        String getOaid(Context context);

        boolean isLimited(Context context);
    }

    @SuppressWarnings("unused")
    public interface IdSupplierListener{
    }

    public IdSupplierListener listener = null;

    /**
     * Every Throwable from the vendor lookup is swallowed, so callers get null alike for an
     * unknown brand, no support, or a failed lookup.
     */
    public static String getOaid() {
        try {
            if (appContext == null) {
                return null;
            }
            if (impl != null && isSupported) {
                return impl.getOaid(appContext);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Also false when no context has been stored yet; supplier exceptions map to false as well.
     */
    public static boolean checkSupport() {
        try {
            if (appContext == null || impl == null) {
                return false;
            }

            return impl.isSupported(appContext);

        } catch (Throwable ignored) {
        }
        
        return false;
    }

    public static final IdSupplier impl;

    static {

        IdSupplier i;
        // 尝试从 Build 获取基础信息
        switch (Build.MANUFACTURER.toUpperCase()) {
            case "ASUS":
                i = new AsusImpl();
                break;
            case "COOLPAD":
                i = new CoolpadImpl();
                break;
            case "HUAWEI":
            case "HUA_WEI":
            case "HONOR":
                i = new HuaweiImpl();
                break;
            case "LENOVO":
            case "ZUI":
            case "ZUK":
            case "MOTOLORA":
                i = new ZuiImpl();
                break;
            case "MEIZU":
                i = new MeizuImpl();
                break;
            case "NUBIA":
                i = new NubiaImpl();
                break;
            case "OPPO":
            case "ONEPLUS":
            case "REALME":
                i = new OppoImpl();
                break;
            case "VIVO":
            case "IQOO":
                i = new VivoImpl();
                break;
            case "XIAOMI":
            case "REDMI":
            case "BLACKSHARK":
                i = new XiaomiImpl();
                break;
            case "SAMSUNG":
                i = new SamsungImpl();
                break;
            default:
                i = null;
                break;
        }

        // Assigned through a local, so the final field is set exactly once on every path.
        impl = i;
    }

    /**
     * Binds to an id service and waits up to one second for its binder.
     */
    @SuppressWarnings("unused")
    public static final class ServiceConnector implements ServiceConnection {

        /**
         * Built from binder after the wait; null when the service did not connect in time.
         */
        public IdServiceProxy proxy;

        public IBinder binder;
        public CountDownLatch latch;

        public String descriptor;

        /**
         * Keeps the descriptor used to look up a local interface, and the latch that
         * onServiceConnected releases.
         */
        public ServiceConnector(String descriptor, CountDownLatch latch) {
            this.descriptor = descriptor;
            this.latch = latch;
        }

        public final boolean bind(Context context, Intent intent) {
            if (context == null) return false;
            // Once connected, no second bind is made and success is reported.
            if (proxy != null) return true;
            try {
                boolean res = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                // Waits at most one second for onServiceConnected; a timeout is not an error, it
                // just leaves binder null and therefore proxy null.
                latch.await(1, TimeUnit.SECONDS);
                proxy = IdServiceProxy.asInterface(binder, descriptor);
                // The bindService result is returned even if no binder arrived, so true does not
                // guarantee a usable proxy.
                return res;
            } catch (Throwable ignored) {
                return false;
            }
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // binder is set before countDown so that bind sees it once await returns.
                binder = service;
                latch.countDown();
            } catch (Throwable ignored) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // With proxy cleared, ServiceImpl.getOaid falls back to its cached value until a new
            // bind.
            proxy = null;
            binder = null;
        }
    }

    /**
     * Calls the id service through its raw binder.
     */
    public static final class IdServiceProxy implements IInterface {

        public IBinder binder;
        public String descriptor;

        public IdServiceProxy(IBinder remote, String descriptor) {
            binder = remote;
            this.descriptor = descriptor;
        }

        /**
         * A binder in this same process that already holds an IdServiceProxy is reused; otherwise
         * the remote binder is wrapped.
         */
        public static IdServiceProxy asInterface(IBinder remote, String descriptor) {
            if (remote == null) {
                return null;
            }
            IInterface iin = remote.queryLocalInterface(descriptor);
            if ((iin != null) && (iin instanceof IdServiceProxy)) {
                return (IdServiceProxy) iin;
            }
            return new IdServiceProxy(remote, descriptor);
        }

        /**
         * Sends one Binder transaction whose code is version and reads a single string reply; any
         * failure, including a remote exception that readException rethrows, yields an empty
         * string.
         */
        public final String query(String packageName, String packageKey,
                             String serviceId, int version) {
            String res;
            Parcel fromP = Parcel.obtain();
            Parcel backP = Parcel.obtain();
            try {
                fromP.writeInterfaceToken(descriptor);
                // Empty arguments are left out, not written as null, so the parcel holds only the
                // non-empty strings in this order. For example, OppoImpl sends token, package
                // name, signature hex and OUID with code 1, while CoolpadImpl sends only the token
                // with code 2.
                if (!TextUtils.isEmpty(packageName)) {
                    fromP.writeString(packageName);
                }
                if (!TextUtils.isEmpty(packageKey)) {
                    fromP.writeString(packageKey);
                }
                if (!TextUtils.isEmpty(serviceId)) {
                    fromP.writeString(serviceId);
                }
                // Flag 0 makes this a two-way call that blocks until the reply parcel is filled.
                binder.transact(version, fromP, backP, 0);
                backP.readException();
                res = backP.readString();
            } catch (Throwable ignored) {
                try {
                    fromP.recycle();
                    backP.recycle();
                } catch (Exception e) { }
                res = "";
            }
            
            return res;
        }

        @Override
        public final IBinder asBinder() {
            return binder;
        }
    }

    public static class ProviderImpl implements IdSupplier {

        /**
         * cachedId and limitTracking are static, so every ProviderImpl subclass shares them
         * instead of keeping its own.
         */
        public static String cachedId;
        public String authority;
        public String path;
        public boolean checked = false;
        public static boolean limitTracking;

        // meizu
        public String[] queryColumns;

        public ProviderImpl(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        /**
         * Support means the authority resolves to an installed provider; the answer is remembered
         * after the first call made with a context.
         */
        @Override
        public boolean isSupported(Context context) {
            if (checked) {
                return limitTracking;
            }
            if (context == null) {
                return false;
            }
            try {
                final PackageManager manager = context.getPackageManager();
                limitTracking = manager != null &&
                        manager.resolveContentProvider(authority, 0) != null;
            } catch (Throwable ignored) {
                limitTracking = false;
            }
            checked = true;
            return limitTracking;
        }

        @Override
        public String getOaid(Context context) {

            // Only a non-empty cached id ends the lookup; a null or empty result is retried on the
            // next call.
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            }

                final Uri uri = Uri.parse("content://" + authority + "/" + path);

                Cursor cursor = null;

                try {
                    // queryColumns is passed as the selection arguments, not the projection; it is
                    // null for VivoImpl and {"oaid"} for MeizuImpl.
                    cursor = context.getContentResolver().query(uri, null,
                            null, this.queryColumns, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        // Any exception while reading is caught below and leaves the cache null.
                        cachedId = cursor.getString(cursor.getColumnIndex("value"));
                    }
                } catch (Throwable ignored) {
                    cachedId = null;
                } finally {
                    // The cursor is closed on every path, failures included.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            return cachedId;
        }

        /**
         * Providers need no setup step, so init always treats them as ready.
         */
        @Override
        public final boolean isLimited(Context context) {
            return true;
        }
    }

    /**
     * Supplier backed by a vendor service: isSupported checks that the package is installed,
     * isLimited binds to the service, and getOaid sends one query over the bound Binder.
     * Subclasses vary the package, component, action, descriptor, transaction code and the three
     * query arguments.
     */
    @SuppressWarnings("unused")
    public static class ServiceImpl implements IdSupplier {

        /**
         * Static, like bound and checked, so all ServiceImpl subclasses share the cached id and
         * the support result.
         */
        public static String oaidCache;

        public static boolean bound;
        public static boolean checked;

        /**
         * It counts only once: the first connection releases it for good, and later bind calls do
         * not wait.
         */
        public static final CountDownLatch latch = new CountDownLatch(1);

        public ServiceConnector connector;

        public String packageName;
        public String serviceName;
        public String action;
        public String interfaceName;

        public ServiceImpl(String packageName, String serviceName, String action, String interfaceName) {
            this.packageName = packageName;
            this.serviceName = serviceName;
            this.action = action;
            this.interfaceName = interfaceName;
        }

        /**
         * Third query argument; null here, so nothing is written for it unless a subclass
         * overrides it.
         */
        public String getImplId() {
            return null;
        }

        @Override
        public boolean isSupported(Context context) {
            if (checked) {
                return bound;
            }
            boolean supported = false;
            if (context != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo info;
                try {
                    info = context.getPackageManager()
                            .getPackageInfo(packageName, 0);
                    // From API 28 the long version code is checked and the method returns at once,
                    // without setting checked or bound, so the package lookup repeats on every
                    // call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return info != null && info.getLongVersionCode() >= 1;
                    }
                } catch (Throwable ignored) {
                    // A package that is not installed, or any other failure, means unsupported.
                    return false;
                }
                // Below API 28 the int versionCode must be positive.
                if (info != null && info.versionCode > 0) {
                    supported = true;
                }
            }
            bound = supported;
            checked = true;
            return bound;
        }

        /**
         * Used as the Binder transaction code in query; Coolpad and Asus use 2.
         */
        public int getVersion() {
            return 1;
        }

        @Override
        public String getOaid(Context context) {
            // A cached non-empty id is returned without touching the service.
            if (!TextUtils.isEmpty(oaidCache)) {
                return oaidCache;
            }

            // No connector means isLimited never ran, so there is nothing to query yet.
            if (connector == null) {
                return oaidCache;
            }

            if (connector.proxy == null) {
                return oaidCache;
            }

            try {
                oaidCache = connector.proxy.query(
                        getDeviceAppId(context),
                        getDeviceAppKey(context),
                        getImplId(), getVersion()
                );

                // the service is no longer needed once an id was returned
                if (!TextUtils.isEmpty(oaidCache)) {
                    if (connector != null) {
                        context.unbindService(connector);
                    }
                }
            } catch (Throwable ignored) {
            }
            // Null or empty when the query failed; while the proxy lives, the next call tries
            // again.
            return oaidCache;
        }

        @Override
        public boolean isLimited(Context context) {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            }

            // The connector is made once and reused; after a proxy exists, a later bind returns at
            // once without rebinding.
            if (connector == null) {
                connector = new ServiceConnector(interfaceName, latch);
            }

            final Intent intent = new Intent();
            // Without a service class the intent targets the package alone; otherwise it names the
            // exact component. An action, when given, is added on top.
            if (TextUtils.isEmpty(serviceName)) {
                intent.setPackage(packageName);
            } else {
                intent.setComponent(new ComponentName(packageName, serviceName));
            }
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }

            // Runs on the caller's thread, so init blocks while bind waits for the connection.
            return connector.bind(context, intent);
        }

        /**
         * First query argument, null unless overridden; OppoImpl sends the package name.
         */
        public String getDeviceAppId(Context context) {
            return null;
        }

        /**
         * Second query argument, null unless overridden; OppoImpl sends the signature digest.
         */
        public String getDeviceAppKey(Context context) {
            return null;
        }
    }

    public static final class CoolpadImpl extends ServiceImpl {

        /**
         * Bound by explicit component with no action.
         */
        public CoolpadImpl() {
            super("com.coolpad.deviceidsupport",
                    "com.coolpad.deviceidsupport.DeviceIdService",
                    null,
                    "com.coolpad.deviceidsupport.IDeviceIdManager");
        }

        @Override
        public final int getVersion() {
            return 2;
        }
    }

    public static final class HuaweiImpl extends ServiceImpl {
        /**
         * No service class, so the intent is matched by package and action alone.
         */
        public HuaweiImpl() {
            super("com.huawei.hwid",
                    null,
                    "com.uodis.opendevice.OPENIDS_SERVICE",
                    "com.uodis.opendevice.aidl.OpenDeviceIdentifierService"
            );
        }
    }

    public static final class MeizuImpl extends ProviderImpl {

        public MeizuImpl() {
            super("com.meizu.flyme.openidsdk", "");
        }

        @Override
        public final boolean isSupported(Context context) {
            // When the authority does not resolve, the provider is queried with the selection
            // argument support, and a value of "0" counts as supported.
            if (!super.isSupported(context)) {
                final Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
                try {
                    Cursor cursor = context.getContentResolver().query(uri,
                            null,
                            null,
                            new String[]{"support"},
                            null);
                    // A null cursor or an empty value returns false before checked is set, so the
                    // check runs again next time.
                    if (cursor == null) {
                        return false;
                    }
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex("value");
                    if (columnIndex >= 0) {
                        String string = cursor.getString(columnIndex);
                        if (TextUtils.isEmpty(string)) {
                            return false;
                        }
                        MeizuImpl.limitTracking = "0".equals(string);
                    } else {
                        MeizuImpl.limitTracking = false;
                    }
                } catch (Throwable e) {
                    MeizuImpl.limitTracking = false;
                    return false;
                }
            } else {
                // A resolving authority alone marks support.
                MeizuImpl.limitTracking = true;
            }

            checked = true;
            return limitTracking;
        }

        @Override
        public final String getOaid(Context context) {
            // Sets the selection argument before the shared provider lookup reads it.
            this.queryColumns = new String[]{"oaid"};
            return super.getOaid(context);
        }
    }

    /**
     * Sends package name, signature digest and OUID as the three query arguments.
     */
    public static final class OppoImpl extends ServiceImpl {

        public String cachedOuid;
        public String cachedPackageName;

        public OppoImpl() {
            super("com.heytap.openid",
                    "com.heytap.openid.IdentifyService",
                    "action.com.heytap.openid.OPEN_ID_SERVICE",
                    "com.heytap.openid.IOpenID");
        }

        @Override
        public final String getImplId() {
            return "OUID";
        }

        @Override
        public final String getDeviceAppId(Context context) {
            // The package name is fetched once and kept per instance.
            if (TextUtils.isEmpty(cachedPackageName)) {
                cachedPackageName = context.getPackageName();
            }
            return cachedPackageName;
        }

        /** SHA1 digest of the app's first signature as lowercase hex. */
        @Override
        @SuppressLint("PackageManagerGetSignatures")
        public final String getDeviceAppKey(Context context) {
            // Computed once; if no signature is found or hashing fails, null is returned and the
            // next call retries.
            if (TextUtils.isEmpty(cachedOuid)) {
                try {
                    cachedPackageName = getDeviceAppId(context);
                    final Signature[] scts = context.getPackageManager().getPackageInfo(
                            cachedPackageName, PackageManager.GET_SIGNATURES).signatures;
                    if (scts != null && scts.length > 0) {
                        final byte[] signature = scts[0].toByteArray();
                        final MessageDigest md = MessageDigest.getInstance("SHA1");
                        final byte[] digestedSignature = md.digest(signature);
                        final StringBuilder hexStringBuilder = new StringBuilder();
                        for (byte digestedSig : digestedSignature) {
                            // Adding 0x100 forces three hex digits and substring(1, 3) keeps the
                            // last two, giving a zero-padded pair: byte 0x0A gives 10a then 0a,
                            // and byte -1 (0xFF) gives 1ff then ff. A 20-byte SHA1 digest becomes
                            // 40 lowercase hex characters.
                            hexStringBuilder.append(Integer.
                                    toHexString(0x0100 + (digestedSig & 0x00FF)).substring(1, 3));
                        }
                        cachedOuid = hexStringBuilder.toString();
                    }
                } catch (Throwable ignored) {
                }
            }
            return cachedOuid;
        }
    }

    /**
     * Supplier that calls getOAID through reflection on a platform class.
     */
    public static final class XiaomiImpl implements IdSupplier {

        public static String cachedOaid;

        public Class providerClass = null;

        public XiaomiImpl() {
        }

        @SuppressLint("PrivateApi")
        @Override
        public final boolean isSupported(Context context) {
            try {
                // Support means only that the class can be loaded; the loaded class is kept for
                // getOaid, so this must be called first.
                providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
                return true;
            } catch (Throwable ignored) {
            }
            return false;
        }

        @Override
        public final String getOaid(Context context) {
            if (TextUtils.isEmpty(cachedOaid)) {
                try {
                    // Uses the no-argument constructor; if providerClass is still null or any
                    // reflective step fails, the Throwable is caught and null is cached.
                    final Object impl = providerClass.newInstance();
                    // A null return stays null, so nothing is cached.
                    final Object id = providerClass.
                            getMethod("getOAID", Context.class).invoke(impl, context);
                    cachedOaid = id == null ? null : String.valueOf(id);
                } catch (Throwable ignored) {
                    cachedOaid = null;
                }
            }
            return cachedOaid;
        }

        @Override
        public final boolean isLimited(Context context) {
            return true;
        }
    }

    public static final class VivoImpl extends ProviderImpl {
        public VivoImpl() {
            super("com.vivo.vms.IdProvider", "IdentifierId/OAID");
        }
    }

    public static final class AsusImpl extends ServiceImpl {
        public AsusImpl() {
            // Bound by component and action; uses transaction code 2.
            super("com.asus.msa.SupplementaryDID",
                    "com.asus.msa.SupplementaryDID.SupplementaryDIDService",
                    "com.asus.msa.action.ACCESS_DID",
                    "com.asus.msa.SupplementaryDID.IDidAidlInterface");
        }

        @Override
        public final int getVersion() {
            return 2;
        }
    }

    public static final class SamsungImpl extends ServiceImpl {
        public SamsungImpl() {
            // Bound by explicit component only, with the default transaction code 1 and no query
            // arguments.
            super("com.samsung.android.deviceidservice",
                    "com.samsung.android.deviceidservice.DeviceIdService",
                    null,
                    "com.samsung.android.deviceidservice.IDeviceIdService");
        }
    }

    // NUBIA
    public static final class NubiaImpl implements IdSupplier {

        /**
         * Support and id are kept per instance, unlike the static caches of the provider and
         * service suppliers.
         */
        public boolean supported;
        public boolean checked;

        public String oaid;

        public NubiaImpl() {
            supported = false;
            checked = false;
            oaid = null;
        }

        @Override
        public final boolean isSupported(Context context) {
            // Support is the cn.nubia.identity authority resolving, remembered after the first
            // call made with a context.
            if (checked) {
                return supported;
            }
            if(context == null)
                return false;
            try {
                PackageManager pkgManager = context.getPackageManager();
                boolean support = pkgManager != null && pkgManager.resolveContentProvider(
                        "cn.nubia.identity", 0) != null;
                supported = support;
            } catch (Throwable ignored) {
                supported = false;
            }
            checked = true;
            return supported;
        }

        @Override
        public final String getOaid(Context context) {
            try {
                if (TextUtils.isEmpty(this.oaid)) {
                    final Uri uri = Uri.parse("content://cn.nubia.identity/identity");

                    Bundle res = null;
                    // From API 17 a ContentProviderClient is acquired, called directly and then
                    // closed; earlier versions go through ContentResolver.call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ContentResolver cr = context.getContentResolver();
                        final ContentProviderClient conn = cr.acquireContentProviderClient(uri);
                        if (conn != null) {
                            res = conn.call("getOAID", null, null);
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // On API 24 and up close() is invoked reflectively; below that
                                    // release() frees the client. Errors while closing are ignored
                                    // because the result is already in hand.
                                    Class.forName("android.content.ContentProviderClient").getMethod("close").invoke(conn);
                                } else {
                                    conn.release();
                                }
                            } catch (Throwable e){ }
                        }
                    } else {
                        ContentResolver cr = context.getContentResolver();
                        res = cr.call(uri, "getOAID", null, null);
                    }

                    // No bundle means no answer; the earlier id, possibly null, is returned.
                    if (res == null) {
                        return oaid;
                    }

                    // code defaults to -1 when absent, so only an explicit 0 stores the id; a
                    // bundle with code 1 leaves oaid null for a retry.
                    int ret = res.getInt("code", -1);
                    if (ret == 0) {
                        this.oaid = res.getString("id");
                    }
                }
            } catch (Throwable e) {
                // Any failure clears the id.
                this.oaid = null;
            }

            return this.oaid;
        }

        @Override
        public final boolean isLimited(Context context) {
            return true;
        }
    }

    // Lenovo
    public static final class ZuiImpl extends ServiceImpl {
        public ZuiImpl() {
            // Serves LENOVO, ZUI, ZUK and MOTOLORA devices; bound by explicit component without an
            // action.
            super("com.zui.deviceidservice",
                    "com.zui.deviceidservice.DeviceidService",
                    null,
                    "com.zui.deviceidservice.IDeviceidInterface");
        }
    }
}
