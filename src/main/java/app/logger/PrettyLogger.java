/*
 * Static facade over one shared `LogPrinter`, a `DefaultLogPrinter` until `init` replaces it. Each
 * call is forwarded unchanged. The tag helpers return a printer for a one-off tag or method count.
 * The level constants match the Android `Log` priority values, from verbose 2 to assert 7.
 */
package app.logger;

public final class PrettyLogger {
	public static final  int        ASSERT_LEVEL  = 7;
	public static final  int        DEBUG_LEVEL   = 3;
	public static final  int        ERROR_LEVEL   = 6;
	public static final  int        INFO_LEVEL    = 4;
	public static final  int        VERBOSE_LEVEL = 2;
	public static final  int        WARN_LEVEL    = 5;
	public static final  String     DEFAULT_TAG   = "PRETTYLOGGER";
	/**
	 * Replaced by `init`, so callers holding the old instance keep its settings.
	 */
	public static        LogPrinter printer       = new DefaultLogPrinter ();

	/**
	 * 条件性地记录log类型为assert的内容
	 */
	public static void wtf (String message, Object... args) {
		printer.wtf (message, args);
	}

	/**
	 * 条件性地记录log类型为debug的内容
	 */
	public static void debug (String message, Object... args) {
		printer.debug (message, args);
	}

	/**
	 * 条件性地记录log类型为error的内容。
	 */
	public static void error (String message, Object... args) {
		printer.error (message, args);
	}

	/** 使用指定标签及当前设置的方法数获取打印器。 */
	public static LogPrinter tag (String tag) {
		// Uses the current settings' method count, so only the tag differs from the defaults.
		return printer.tagAndMethodCount (tag, printer.getSettings ().getMethodCount ());
	}

	public static LogSettings initDefault () {
		return PrettyLogger.init (DEFAULT_TAG);
	}

	public static void exception (Throwable throwable, String message, Object... args) {
		printer.logThrowable (throwable, message, args);
	}

	public static void object (Object object) {
		printer.object (object);
	}

	/** 记录一条verbose 等级的log*/
	public static void verbose (String message, Object... args) {
		printer.verbose (message, args);
	}

	/** 显示一条log基于当前日志等级*/
	public static void logMessage (String message, Object... args) {
		// Passes a null throwable, so only the formatted message is logged.
		exception (null, message, args);
	}

	/** 清理所有log适配器*/
	public static void clearLogAdapter () {
		printer.clear ();
	}

	/** 获取指定方法数的打印器*/
	public static LogPrinter methodCount (int methodCount) {
		// Passes a null tag, leaving tag choice to the printer.
		return tag (null, methodCount);
	}

	public static void log (int priority, String tag, String message, Throwable throwable) {
		printer.log (priority, tag, message, throwable);
	}

	/** 格式化json字符串*/
	public static void json (String json) {
		printer.json (json);
	}

	public static LogPrinter tag (String tag, int methodCount) {
		return printer.tagAndMethodCount (tag, methodCount);
	}

	public static void info (String message, Object... args) {
		printer.info (message, args);
	}

	/** 格式化xml字符串*/
	public static void xml (String xml) {
		printer.xml (xml);
	}

	/**
	 * Swaps in a fresh printer, so any earlier settings are lost, and returns the new settings for
	 * chaining.
	 */
	public static LogSettings init (String tag) {
		printer = new DefaultLogPrinter ();
		return printer.init (tag);
	}
}
