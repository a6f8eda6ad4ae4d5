/*
 * Sink that a `LogSettings` hands finished log lines to, one method per log level.
 */
package app.logger;

public interface Printer2 {
	void d (String tag, String msg);

	void e (String tag, String content);

	void i (String tag, String msg);

	void v (String tag, String msg);

	void w (String tag, String content);

	void wtf (String tag, String content);
}
