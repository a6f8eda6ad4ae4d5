package app.common;

public final class BuildConfig {
    /**
     * 是否调试模式
     */
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.evmeto.rush";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "market";
    public static final int VERSION_CODE = 90312000;
    public static final String VERSION_NAME = "3.1.2";
    /**
     * 打包时间戳
     **/
    public static final String BUILD_TIME = "1755852194549";
    /**
     * 是否输出日志
     **/
    public static final boolean ENABLE_LOG = true;
    public static final String BUILD_NUMBER = "562";
    public static final String CUSTOM_SUFFIX = "";
    public static final boolean IS_TEST = false;
}
