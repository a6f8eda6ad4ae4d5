/*
 * Fixed build constants for the Flutter module: debug off, its package name, and the release build
 * type.
 */
package flutter;

public final class FlutterConfig {
    // 调试开关
    public static final boolean DEBUG = false;
    // FlutterModule 唯一包名
    public static final String FLUTTER_MODULE_PACKAGE = "com.evmeto.rush.flutter_module";
    public static final String BUILD_TYPE = "release";
}
