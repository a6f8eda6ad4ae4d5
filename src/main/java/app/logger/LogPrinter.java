/*
 * Declares the operations a pretty-printing logger provides: leveled messages with format args,
 * JSON, XML, objects, throwables, per-call tag and method-count overrides, and access to the
 * settings that shape its output.
 */
package app.logger;

public interface LogPrinter {

	 void clear ();

	 LogPrinter tagAndMethodCount (String tag, int methodCount);

	 LogSettings init (String tag);

	 void json (String json);

	 void log (int priority, String tag, String message, Throwable throwable);

	 void xml (String xml);

	 void logThrowable (Throwable throwable, String message, Object... args);

	 void wtf (String message, Object... args);

	 void error (String message, Object... args);

	 void warn (String message, Object... args);

	 void object (Object object);

	 void info (String message, Object... args);

	 void debug (String message, Object... args);

	 void verbose (String message, Object... args);

	LogSettings getSettings ();


}
