/*
 * Static helpers that gather device, hardware, network and display details for an Android app,
 * mostly returning strings with empty or fixed fallbacks instead of throwing. Many identifiers
 * come from DeviceInfoProvider, with one new provider object per value, while system properties
 * are read by reflection on android.os.SystemProperties through getSystemProperty or
 * readSystemProperty. ROM detection in getRomType checks MIUI keys, then EMUI keys, then the
 * display id for Flyme, caches the answer in a KVStore, and backs isEmui, isMiui and isFlyme.
 * Screen size and total memory are cached in public static fields where 0 means not yet computed.
 * getRomType and getWifiInfo return empty or null results while SecureControl is disabled.
 */
package com.evmeto.lib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.util.AppContextHolder;
import app.util.KVStore;
import app.util.NumberUtils;
import app.util.ScreenUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import app.device.DeviceInfo;
import app.device.DeviceInfoProvider;
import app.device.SecureControl;

import app.device.info.AndroidIdProvider;
import app.device.info.BoardInfoProvider;
import app.device.info.ImeiProvider;
import app.device.info.ImsiProvider;
import app.device.info.MacAddressProvider;
import app.device.info.PhoneNumberProvider;
import app.device.info.SensorListProvider;
import app.device.info.SimOperatorCodeProvider;
import app.device.info.SimOperatorProvider;
import app.device.info.SimSerialProvider;
import app.device.info.WifiBssidProvider;
import app.device.info.WifiScanProvider;

public class DYDeviceUtils {
    /**
     * Labels that getRomType returns for a detected ROM; isEmui, isMiui and isFlyme compare its
     * result against these exact strings.
     */
    public static final String romEmui = "sys_emui";
    public static final String romMiui = "sys_miui";
    public static final String romFlyme = "sys_flyme";
    /**
     * KVStore key under which getRomType caches whatever ROM label it computed, including the
     * Build.DISPLAY fallback, not only the EMUI label.
     */
    public static final String emuiCacheKey = "key_is_emui";

    /**
     * build.prop or system property keys; getRomType only checks that a key is present, while
     * getRomTypeByReflection also needs its value to be non-empty.
     */
    public static final String miuiVersionCodeKey = "ro.miui.ui.version.code";
    public static final String miuiVersionNameKey = "ro.miui.ui.version.name";
    public static final String miuiStorageKey = "ro.miui.internal.storage";
    public static final String emuiApiLevelKey = "ro.build.hw_emui_api_level";
    public static final String emuiVersionKey = "ro.build.version.emui";
    public static final String emuiSystemVersionKey = "ro.confg.hw_systemversion";
    /**
     * Fallback key read by getBoardPlatform when the manufacturer matches no MobileDevices
     * constant.
     */
    public static final String boardProductKey = "ro.product.board";
    public static final String boardPlatformKey = "ro.board.platform";


    @Deprecated
    public static String getPlaceholder() {
        return "";
    }


    /**
     * Uses the one-argument property read, so an unset property comes back as "" rather than null.
     */
    public static String getSystemPropertyValue(String name) {
        return readSystemProperty(name);
    }

    public static String getDeviceIdentifier() {
        return DeviceInfoProvider.getInfo(new ImsiProvider());
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first IPv4 address
     * that is not loopback, so a device with both Wi-Fi and cellular addresses yields whichever
     * the system lists first. Returns null when none is found or when any exception is thrown
     * during the scan.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }

        } catch (Exception ex) {
            return null;
        }
        return null;
    }

    /**
     * Returns "" when getWifiInfo gives null (SecureControl disabled), when reading the SSID
     * throws, or when the SSID is null or empty; otherwise returns the SSID exactly as WifiInfo
     * reports it.
     */
    public static String getWifiSsid() {
        String ssid = "";
        try {
            WifiInfo wifiInfo = getWifiInfo();
            if (wifiInfo == null) {
                return "";
            }
            ssid = wifiInfo.getSSID();
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(ssid)) {
            return ssid;
        }
        return "";
    }

    public static String getWifiBssid() {
        return DeviceInfoProvider.getInfo(new WifiBssidProvider());
    }

    public static String getWifiScanInfo() {
        return DeviceInfoProvider.getInfo(new WifiScanProvider());
    }

    public static String getSimSerialNumber() {
        return DeviceInfoProvider.getInfo(new SimSerialProvider());
    }
    @Deprecated
    public static String getImei() {
        return DeviceInfoProvider.getInfo(new ImeiProvider());
    }
    public static String getPhoneNumber() {
        return DeviceInfoProvider.getInfo(new PhoneNumberProvider());
    }

    public static String getMacAddress() {
        return DeviceInfoProvider.getInfo(new MacAddressProvider());
    }

    public static String getSimOperator(Context context) {
        return DeviceInfoProvider.getInfo(new SimOperatorProvider());
    }

    public static String getDeviceFeatureInfo() {
        return DeviceInfoProvider.getInfo(new BoardInfoProvider());
    }

    public static String getHardwareDetail() {
        return DeviceInfoProvider.getInfo(new SensorListProvider());
    }

    /**
     * Parses the string from SimOperatorCodeProvider into an int through NumberUtils.toInt.
     */
    public static int getNumericHardwareInfo() {
        return NumberUtils.toInt(DeviceInfoProvider.getInfo(new SimOperatorCodeProvider()));
    }

    /**
     * A null or empty model becomes "", and spaces become underscores, so "Model X 2" becomes
     * "Model_X_2".
     */
    public static String getModelName() {
        String model = DeviceInfo.getModel();
        if (TextUtils.isEmpty(model)) {
            model = "";
        }
        return model.replace(" ", "_");
    }

    public static String getDisplayId() {
        // Passes "" as the default, so an unset property or a failed reflective call both give "".
        // getRomType lower-cases this value to look for "flyme".
        return getSystemProperty("ro.build.display.id", "");
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceBrand() {
        return DeviceInfoProvider.getInfo(new AndroidIdProvider());
    }

    /**
     * Same input as getModelName but joined with hyphens, so "Model X 2" becomes "Model-X-2"; null
     * or empty gives "".
     */
    public static String getDashedModel() {
        String model = DeviceInfo.getModel();
        String dashedModel = !TextUtils.isEmpty(model) ? model.replace(" ", "-") : "";
        return dashedModel;
    }

    public static String getDashedBrand() {
        String brand = DeviceInfo.getBrand();
        String dashedBrand = !TextUtils.isEmpty(brand) ? brand.replace(" ", "-") : "";
        return dashedBrand;
    }

    /**
     * Picks the property key from the first MobileDevices constant whose manufacturer equals the
     * upper-cased manufacturer; "Xiaomi" becomes "XIAOMI" and reads ro.product.board. Because
     * readSystemProperty never returns null, the boardProductKey fallback runs only when no
     * constant matches, and a matched but empty property stays "".
     */
    public static String getBoardPlatform() {
        String platform = null;
        String manufacturer = getUpperManufacturer();
        for (MobileDevices device : MobileDevices.values()) {
            if (TextUtils.equals(device.getManufacturer(), manufacturer)) {
                platform = readSystemProperty(device.getCpuPlatform());
                break;
            }
        }
        if (platform == null) {
            platform = readSystemProperty(boardProductKey);
        }
        return platform;
    }

    /**
     * Returns the value of DeviceInfo.getRelease(), turning null into "".
     */
    public static String getHardwareName() {
        String hardware = DeviceInfo.getRelease();
        return hardware == null ? "" : hardware;
    }

    public static String getBasebandVersion() {
        String buf = "";
        try {
            // Uses the two-argument get, so an unset baseband property yields the default "no
            // message", while any reflective failure yields "".
            Class cl = Class.forName("android.os.SystemProperties");
            Object invoker = cl.newInstance();
            Method m = cl.getMethod("get", String.class, String.class);
            Object result = m.invoke(invoker, "gsm.version.baseband",
                    "no message");
            buf = (String) result;
        } catch (Exception e) {
            buf = "";
        }
        return buf;
    }

    /**
     * The lookup throws for a package that is not installed, and any exception here maps to false.
     * Flag GET_ACTIVITIES also asks for the package's activity list, which isPackageAvailable
     * skips by passing 0.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            AppContextHolder.getAppContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @SuppressLint("WrongConstant")
    public static boolean isPackageAvailable(String packageName) {
        try {
            PackageInfo packageInfo = AppContextHolder.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Cache for getScreenSize in inches; 0 means not yet computed, so every call recomputes until
     * a non-zero size is stored.
     */
    public static double screenSizeInches = 0;

    /**
     * Uses the real display size in pixels and the physical dpi. The shorter side is always
     * divided by xdpi and the longer by ydpi, so rotation does not change the result. Example:
     * 1080x2340 px at 400 dpi gives sqrt(2.7² + 5.85²) ≈ 6.44, formatted as "6.4 " and parsed back
     * to 6.4.
     */
    public static double getScreenSize() {
        if (screenSizeInches != 0) {
            return screenSizeInches;
        }
        WindowManager windowManager = (WindowManager) AppContextHolder.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        DisplayMetrics displayMetrics = AppContextHolder.getAppContext().getResources().getDisplayMetrics();
        if (point.x < point.y) {
            screenSizeInches = Math.sqrt(Math.pow(point.x / displayMetrics.xdpi, 2f) + Math.pow(point.y / displayMetrics.ydpi, 2f));
        } else {
            screenSizeInches = Math.sqrt(Math.pow(point.y / displayMetrics.xdpi, 2f) + Math.pow(point.x / displayMetrics.ydpi, 2f));
        }

        // Locale.US keeps the decimal separator a period, so the formatted text has the same form
        // whatever the device locale is.
        DecimalFormat df = new DecimalFormat("0.0 ", new DecimalFormatSymbols(Locale.US));
        screenSizeInches = NumberUtils.toDouble(df.format(screenSizeInches));
        return screenSizeInches;
    }

    /**
     * Null or empty manufacturer becomes "", and the rest is upper-cased so it can match the
     * upper-case names in MobileDevices.
     */
    public static String getUpperManufacturer() {
        String manufacturer = DeviceInfo.getManufacturer();
        String upperManufacturer = !TextUtils.isEmpty(manufacturer) ? manufacturer : "";
        return upperManufacturer.toUpperCase();
    }

    /**
     * Buckets densityDpi: 240 or below gives 1, exactly 320 gives 2, and every other value gives
     * 3, so both 280 and 480 map to 3.
     */
    public static int getDensityLevel() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) AppContextHolder.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int density = displayMetrics.densityDpi;
        if (density <= 240) {
            return 1;
        } else if (density == 320) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Changes brightness only for this activity's window; the value is the window override
     * fraction, where 0 is dark and 1 is full.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    public static void resetScreenBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE drops the window override so the window follows the system
        // brightness again.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Returns a 0 to 1 fraction either way: the window's own override if set, otherwise the system
     * setting scaled by getBrightnessRatio.
     */
    public static float getScreenBrightness(Activity activity) {
        float screenBrightness = activity.getWindow().getAttributes().screenBrightness;
        if (screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            return getBrightnessRatio(activity);
        }
        return screenBrightness;
    }

    /**
     * Divides the system brightness setting by the device maximum, e.g. 128 / 255 ≈ 0.50. If the
     * setting is missing or access is denied, the brightness stays 0 and the ratio is 0.
     */
    public static float getBrightnessRatio(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return (float) screenBrightness * 1.0f / getMaxBrightness(context);
    }

    /**
     * Reads the framework's maximum brightness resource by name; a value of 0 or below is replaced
     * by 255 so the ratio in getBrightnessRatio never divides by zero.
     */
    public static int getMaxBrightness(Context context) {
        int resId = context.getResources().getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
        int maxBrightness = context.getResources().getInteger(resId);
        if (maxBrightness <= 0) {
            maxBrightness = 255;
        }
        return maxBrightness;
    }

    /**
     * Unlike getMaxBrightness, the framework minimum is returned as read, with no fallback.
     */
    public static int getMinBrightness(Context context) {
        int resId = context.getResources().getIdentifier("config_screenBrightnessSettingMinimum", "integer", "android");
        return context.getResources().getInteger(resId);
    }

    /**
     * Joins ScreenUtils' real height, then "*", then its real width, in that order.
     */
    public static String getScreenResolution() {
        Context context = AppContextHolder.getAppContext();
        int width = ScreenUtils.getRealHeightCompat(context);
        int length = ScreenUtils.getRealWidthCompat(context);
        StringBuilder builder = new StringBuilder();
        builder.append(width).append("*").append(length);
        return builder.toString();
    }

    /**
     * Calls the two-argument SystemProperties.get statically (the receiver is ignored) and falls
     * back to defValue on any reflective or cast failure.
     */
    public static String getSystemProperty(String key, String defValue) {
        try {
            Class cl = Class.forName("android.os.SystemProperties");
            Method m = cl.getMethod("get", String.class, String.class);
            Object result = m.invoke(cl, key, defValue);
            return (String) result;
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Lists decoders only, skipping encoders, codecs with no types and codecs with empty names.
     * Each codec that declares video/hevc (case-insensitive) is appended with a trailing comma,
     * e.g. "dec.a,dec.b,"; the result is "" when none match.
     */
    public static String getHevcDecoders() {
        StringBuilder builder = new StringBuilder();
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            if (types == null) {
                continue;
            }

            String codecName = codecInfo.getName();
            if (TextUtils.isEmpty(codecName)) {
                continue;
            }
            for (String type : types) {
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                if (type.equalsIgnoreCase("video/hevc")) {
                    builder.append(codecName).append(",");
                }
            }
        }
        return builder.toString();
    }

    public static String getRomType() {
        // While SecureControl is disabled, nothing is read or cached and the result is "".
        if (SecureControl.getInstance().isEnabled()) {
            String result = "";
            KVStore kvStore = KVStore.create("libutils_file_kv_file_name");
            // A non-empty cached label is reused for every later call. An empty result is cached
            // too but still fails this check, so detection reruns the next time.
            String romType = kvStore.getString(emuiCacheKey, "");
            if (!TextUtils.isEmpty(romType)) {
                result = romType;
            } else {
                FileInputStream inputStream = null;
                try {
                    Properties properties = new Properties();
                    File file = new File(Environment.getRootDirectory(), "build.prop");
                    inputStream = new FileInputStream(file);
                    properties.load(inputStream);
                    String miuiVersionCode = properties.getProperty(miuiVersionCodeKey, null);
                    String miuiVersionName = properties.getProperty(miuiVersionNameKey, null);
                    String miuiNodes = properties.getProperty(miuiStorageKey, null);
                    // Presence of any MIUI key wins even if EMUI keys also exist, because this
                    // check runs first. A key present with an empty value still counts here.
                    if (miuiVersionCode != null || miuiVersionName != null || miuiNodes != null) {
                        result = romMiui;
                    } else {
                        String apiLevel = properties.getProperty(emuiApiLevelKey, null);
                        String emuiVersion = properties.getProperty(emuiVersionKey, null);
                        String versionSystem = properties.getProperty(emuiSystemVersionKey, null);
                        if (apiLevel != null || emuiVersion != null || versionSystem != null) {
                            result = romEmui;
                        } else {
                            String rom = getDisplayId();
                            // Flyme is recognised only through the display id; any other ROM falls
                            // back to the raw Build.DISPLAY string as its label.
                            if (rom.toLowerCase().contains("flyme")) {
                                result = romFlyme;
                            } else {
                                result = Build.DISPLAY;
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // When build.prop cannot be opened or read, the same MIUI and EMUI checks run
                    // against live system properties instead. That path cannot report Flyme.
                    result = getRomTypeByReflection();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Stores whichever label was reached, including a Build.DISPLAY string or the
                // reflection fallback's "unknow".
                kvStore.putString(emuiCacheKey, result);
            }

            return result;
        }
        return "";
    }

    /**
     * Checks MIUI keys before EMUI keys with the one-argument get. A key counts only when its
     * value is non-empty, unlike the build.prop path where presence alone counts. Any failure
     * gives "unknow".
     */
    public static String getRomTypeByReflection() {
        String result;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            //获取SystemProperties的Get方法
            Method getMethod = systemProperties.getDeclaredMethod("get", String.class);
            //以下三行代码为判断miui系统
            if (TextUtils.isEmpty((String) getMethod.invoke(systemProperties, miuiVersionCodeKey)) &&
                    TextUtils.isEmpty((String) getMethod.invoke(systemProperties, miuiVersionNameKey)) &&
                    TextUtils.isEmpty((String) getMethod.invoke(systemProperties, miuiStorageKey))) {
                //emui系统
                if (TextUtils.isEmpty((String) getMethod.invoke(systemProperties, emuiApiLevelKey)) &&
                        TextUtils.isEmpty((String) getMethod.invoke(systemProperties, emuiVersionKey)) &&
                        TextUtils.isEmpty((String) getMethod.invoke(systemProperties, emuiSystemVersionKey))) {
                    result = Build.DISPLAY;
                } else {
                    result = romEmui;
                }
            } else {
                result = romMiui;
            }
        } catch (Exception e) {
            //如果检测过程抛出异常，将当前rom设置为UNKNOWN
            e.printStackTrace();
            result = "unknow";
        }
        return result;
    }

    /**
     * Both values come from the configuration's primary locale, e.g. "US" for the country and "en"
     * for the language.
     */
    public static String getCountryCode() {
        return AppContextHolder.getAppContext().getResources().getConfiguration().locale.getCountry();
    }

    public static String getLanguageCode() {
        return AppContextHolder.getAppContext().getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Goes through getRomType, so this is false whenever SecureControl is disabled; the same holds
     * for isMiui and isFlyme.
     */
    public static boolean isEmui() {
        return TextUtils.equals(getRomType(), romEmui);
    }

    /**
     * True when the system is set to full-screen gestures ("force_fsg_nav_bar" is 1), so no navigation
     * bar is drawn.
     */
    public static boolean isNavigationBarHidden() {
        Context context = AppContextHolder.getAppContext();
        // Without an application context the navigation bar is reported as shown.
        if (context == null) {
            return false;
        }
        return android.provider.Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }

    public static boolean isMiui() {
        return TextUtils.equals(getRomType(), romMiui);
    }

    public static boolean isFlyme() {
        return TextUtils.equals(getRomType(), romFlyme);
    }

    /**
     * The model must equal one of these strings exactly, case-sensitive; a null model is never
     * contained, so it yields false.
     */
    public static boolean isWhitelistedModel() {
        String[] whitelistedModels = new String[]{"VCE-AL00", "VCE-TL00", "VCE-L22", "PCT-AL10", "PCT-TL10", "PCT-L29", "V1911A", "V1911T"};
        return Arrays.asList(whitelistedModels).contains(DeviceInfo.getModel());
    }

    /**
     * Case-insensitive on the brand, so "VIVO" and "vivo" both match; null or empty brand gives
     * false.
     */
    public static boolean isVivo() {
        String brand = DeviceInfo.getBrand();
        if (TextUtils.isEmpty(brand)) {
            return false;
        }
        return TextUtils.equals(brand.toLowerCase(), "vivo");
    }

    /**
     * Exact, case-sensitive comparison of Build.PRODUCT against each entry of blockedProducts.
     */
    public static boolean isBlockedProduct() {
        String product = Build.PRODUCT;
        for (int i = 0; i < blockedProducts.length; i++) {
            if (blockedProducts[i].equals(product)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts entries under /sys/devices/system/cpu/ accepted by cpuCoreDirFilter, e.g. cpu0 to
     * cpu7 gives 8. When listFiles returns null or access is denied, the caught exception leaves
     * the default of 1; SDK 10 and below always report 1.
     */
    public static int getCpuCoreCount() {
        int cpuApiLevel = Build.VERSION.SDK_INT;
        if (cpuApiLevel <= 10) {
            return 1;
        }
        int cpuCore = 1;
        try {
            cpuCore = new File("/sys/devices/system/cpu/").listFiles(cpuCoreDirFilter).length;
        } catch (SecurityException e) {
        } catch (NullPointerException e) {
        }
        return cpuCore;
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq and gathers its output in 24-byte reads, trimming the
     * result. If the process cannot be started or read, the result is "N/A".
     */
    public static String getCpuMaxFreq() {
        String cpuMaxFreq = "";
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder pb = new ProcessBuilder(args);
            Process process = pb.start();
            InputStream stream = process.getInputStream();
            byte[] buffer = new byte[24];
            while (stream.read(buffer) != -1) {
                cpuMaxFreq += new String(buffer);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            cpuMaxFreq = "N/A";
        }

        return cpuMaxFreq.trim();
    }

    /**
     * Cache for getTotalMemory in bytes; 0 means unread, and it stays 0 after a failed read so the
     * next call retries.
     */
    public static long totalMemoryBytes = 0;
    /**
     * 1024³ = 1073741824, which still fits in an int before it is widened to long.
     */
    public static long oneGigabyte = 1024 * 1024 * 1024;
    public static String[] blockedProducts = new String[]{"Coolpad5216S"};

    /**
     * Threshold is 2 × 1073741824 = 2147483648 bytes. If /proc/meminfo could not be parsed,
     * getTotalMemory returns 0, which counts as low memory.
     */
    public static boolean isLowMemory() {
        return getTotalMemory() <= 2 * oneGigabyte;
    }

    /**
     * Reads all of /proc/cpuinfo but keeps only its last line, then takes the text after the last
     * tab-colon-space separator, e.g. "Hardware\t: ABC123" gives "ABC123". A last line without the
     * separator is returned whole; an empty last line or an IOException leaves "unknown".
     */
    public static String getCpuModel() {
        String cpuModel = "unknown";
        String cpuInfoPath = "/proc/cpuinfo";
        InputStream stream = null;
        InputStreamReader ir = null;
        BufferedReader br = null;
        try {
            String[] args = {"/system/bin/cat", cpuInfoPath};
            ProcessBuilder pb = new ProcessBuilder(args);
            Process process = pb.start();
            stream = process.getInputStream();
            ir = new InputStreamReader(stream, "utf8");
            br = new BufferedReader(ir);
            String tmp = null;
            String lastInfo = "";
            while ((tmp = br.readLine()) != null) {
                lastInfo = tmp;
            }
            String parsedModel = "unknown";
            if (lastInfo != null && !"".equals(lastInfo)) {
                String[] arr = lastInfo.split("\\t: ");
                if (null != arr && arr.length > 0) {
                    parsedModel = arr[arr.length - 1];
                }
            }
            stream.close();
            cpuModel = parsedModel;
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return cpuModel.trim();
    }

    /**
     * Returns the name of the first MobileDevices constant whose manufacturer matches; an
     * unmatched "Acme" returns "ACME", the upper-cased manufacturer itself.
     */
    public static String getMobileDeviceName() {
        String mobileDeviceName = null;
        String deviceManufacturer = getUpperManufacturer();
        for (MobileDevices device : MobileDevices.values()) {
            if (TextUtils.equals(device.getManufacturer(), deviceManufacturer)) {
                mobileDeviceName = device.toString();
                break;
            }
        }
        if (mobileDeviceName == null) {
            mobileDeviceName = deviceManufacturer;
        }
        return mobileDeviceName;
    }

    /**
     * Only the absent and unknown states count as no SIM; every other state, such as ready or PIN
     * required, returns true.
     */
    public static boolean hasSimCard() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Returns the MCC+MNC string from TelephonyManager, or "" if it is null, empty or the lookup
     * throws.
     */
    public static String getNetworkOperator() {
        String networkOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(networkOperator)) {
            return networkOperator;
        }
        return "";
    }
    /**
     * Parses the first line of /proc/meminfo: "MemTotal:   3882544 kB" keeps the digits 3882544,
     * and multiplying by 1024 gives 3975725056 bytes. Any exception, such as a first line without
     * "MemTotal:" (indexOf gives -1 and substring throws), leaves the cache at 0.
     */
    public static long getTotalMemory() {
        if (totalMemoryBytes == 0) {
            BufferedReader localBufferedReader = null;
            String memTotalLine = null;
            try {
                localBufferedReader = new BufferedReader(
                        new FileReader("/proc/meminfo"), 2048);
                memTotalLine = localBufferedReader.readLine();
                totalMemoryBytes = Integer.parseInt(memTotalLine
                        .substring(memTotalLine.indexOf("MemTotal:"))
                        .replaceAll("\\D+", "")) * 1024l;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (localBufferedReader != null) {
                    try {
                        localBufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return totalMemoryBytes;
    }



    /**
     * Accepts names starting with "cpu" followed only by digits, so cpu0 and cpu12 pass while
     * cpufreq and cpuidle do not. A bare "cpu" also passes, since the digit loop has nothing to
     * check.
     */
    public static final FileFilter cpuCoreDirFilter = new FileFilter() {
        public boolean accept(File pathname) {
            String cpuPathName = pathname.getName();
            if (cpuPathName.startsWith("cpu")) {
                for (int i = 3; i < cpuPathName.length(); i++) {
                    char charAt = cpuPathName.charAt(i);
                    if (charAt < '0' || charAt > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * True for null, "" or "unknown" in any letter case.
     */
    public static boolean isUnknownValue(String value) {
        return TextUtils.isEmpty(value) || "unknown".equalsIgnoreCase(value);
    }

    public static final String unknownValue = "unkonw";

    /**
     * Returns null while SecureControl is disabled; otherwise the current connection info from the
     * application context's WifiManager.
     */
    @Nullable
    public static WifiInfo getWifiInfo() {
        if (SecureControl.getInstance().isEnabled()) {
            WifiManager wifiManager = (WifiManager) AppContextHolder.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConnectionInfo();
        }
        return null;
    }

    public static String intToIpAddress(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * Uses the one-argument SystemProperties.get. A null or empty value, and any exception, all
     * give "", so callers never see null.
     */
    public static String readSystemProperty(String propertyName) {
        String result = "";
        try {
            Class cl = Class.forName("android.os.SystemProperties");
            Method m = cl.getMethod("get", String.class);
            result = (String) m.invoke(cl, propertyName);
            if (TextUtils.isEmpty(result)) {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Table of manufacturers matched against getUpperManufacturer. Each constant's name is
     * returned by getMobileDeviceName, and its cpuPlatform is the property key getBoardPlatform
     * reads. Matching takes the first constant in declaration order.
     */
    public enum MobileDevices {
        三星("SAMSUNG", "ro.product.board"), 华为("HUAWEI", "ro.board.platform"),
        小米("XIAOMI", "ro.product.board"), 宏达电子("HTC", "ro.product.board"),
        OPPO("OPPO", "ro.product.board"), VIVO("VIVO", "ro.product.board"),
        TCL("TCL", "ro.product.board"), 谷歌("GOOGLE", "ro.board.platform"),
        魅族("MEIZU", "ro.board.platform"), 荣耀("HONOR", "ro.board.platform");

        public String manufacturer;
        public String cpuPlatform;

        MobileDevices(String manufacturer, String cpuPlatform) {
            this.manufacturer = manufacturer;
            this.cpuPlatform = cpuPlatform;
        }

        public String getCpuPlatform() {
            return cpuPlatform;
        }

        public String getManufacturer() {
            return manufacturer;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context, start
     * the settings page. The package URI selects this app's details screen.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /** The system page of this app's notification settings (API 26+), else the app's details page. */
    public static void openNotificationSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            openAppSettings(context);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Below API 26 the method never reaches this point; from API 26 on, the package extra
        // names whose notification settings to open.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }
}
