/*
 * Holds mutable output settings: how many stack methods to show and from what offset, whether
 * thread info is shown, the minimum log level and the `Printer2` sink. The setters return `this`
 * for chaining.
 */
package app.logger;

import com.orhanobut.logger.LogLevel;

public final class LogSettings {

	/**
	 * Default stack depth of two methods, restored by `reset`.
	 */
	public int      methodCount    = 2;
	public LogLevel logLevel       = LogLevel.FULL;
	public boolean  showThreadInfo = true;
	public int      methodOffset   = 0;
	public Printer2 printer;

	/**
	 * Negative counts are clamped to 0, so -3 is stored as 0.
	 */
	public LogSettings setMethodCount (int methodCount) {
		if (methodCount < 0) {
			methodCount = 0;
		}
		this.methodCount = methodCount;
		return this;
	}

	public LogSettings setMethodOffset (int offset) {
		this.methodOffset = offset;
		return this;
	}

	public int getMethodCount () {
		return methodCount;
	}

	public int getMethodOffset () {
		return methodOffset;
	}

	public LogSettings hideThreadInfo () {
		this.showThreadInfo = false;
		return this;
	}

	public boolean isShowThreadInfo () {
		return showThreadInfo;
	}

	/**
	 * Restores the four defaults; the chosen printer is kept.
	 */
	public void reset () {
		methodCount = 2;
		methodOffset = 0;
		showThreadInfo = true;
		logLevel = LogLevel.FULL;
	}

	public LogSettings setLogLevel (LogLevel logLevel) {
		this.logLevel = logLevel;
		return this;
	}

	public LogLevel getLogLevel () {
		return logLevel;
	}

	public LogSettings setPrinter (Printer2 printer) {
		this.printer = printer;
		return this;
	}

	/**
	 * Creates a `LogcatPrinter` on first use when none was set, so the result is never null.
	 */
	public Printer2 getPrinter () {
		if (this.printer == null) {
			this.printer = new LogcatPrinter ();
		}
		return printer;
	}
}
