package app.logger;

import android.util.Log;

import com.orhanobut.logger.LogLevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The LogPrinter behind PrettyLogger: formats the message (arguments, json, xml, throwable), adds the
 * thread and the calling methods as the settings ask, and hands each line to the settings' Printer2.
 * A tag set through tagAndMethodCount is used once, by the next call.
 */
public class DefaultLogPrinter implements LogPrinter {

	private static final int JSON_INDENT = 2;

	private String tag = PrettyLogger.DEFAULT_TAG;
	private final ThreadLocal<String> localTag = new ThreadLocal<> ();
	private final ThreadLocal<Integer> localMethodCount = new ThreadLocal<> ();
	private final LogSettings settings = new LogSettings ();

	@Override
	public LogSettings init (String tag) {
		if (tag == null || tag.trim ().length () == 0) {
			throw new IllegalArgumentException ("tag may not be null or empty");
		}
		this.tag = tag;
		return settings;
	}

	@Override
	public LogSettings getSettings () {
		return settings;
	}

	@Override
	public LogPrinter tagAndMethodCount (String tag, int methodCount) {
		if (tag != null) {
			localTag.set (tag);
		}
		localMethodCount.set (methodCount);
		return this;
	}

	@Override
	public void clear () {
		settings.reset ();
	}

	@Override
	public void debug (String message, Object... args) {
		log (Log.DEBUG, null, message, args);
	}

	@Override
	public void error (String message, Object... args) {
		logThrowable (null, message, args);
	}

	@Override
	public void logThrowable (Throwable throwable, String message, Object... args) {
		log (Log.ERROR, throwable, message, args);
	}

	@Override
	public void warn (String message, Object... args) {
		log (Log.WARN, null, message, args);
	}

	@Override
	public void info (String message, Object... args) {
		log (Log.INFO, null, message, args);
	}

	@Override
	public void verbose (String message, Object... args) {
		log (Log.VERBOSE, null, message, args);
	}

	@Override
	public void wtf (String message, Object... args) {
		log (Log.ASSERT, null, message, args);
	}

	@Override
	public void object (Object object) {
		log (Log.DEBUG, null, String.valueOf (object));
	}

	@Override
	public void json (String json) {
		log (Log.DEBUG, null, formatJson (json));
	}

	/**
	 * Indents a json object or array; anything else comes back with a note that it is no json.
	 */
	public String formatJson (String json) {
		if (json == null || json.trim ().length () == 0) {
			return "Empty/Null json content";
		}
		try {
			json = json.trim ();
			if (json.startsWith ("{")) {
				return new JSONObject (json).toString (JSON_INDENT);
			}
			if (json.startsWith ("[")) {
				return new JSONArray (json).toString (JSON_INDENT);
			}
			return "Invalid Json: " + json;
		} catch (JSONException e) {
			return "Invalid Json: " + json;
		}
	}

	@Override
	public void xml (String xml) {
		if (xml == null || xml.length () == 0) {
			debug ("Empty/Null xml content");
			return;
		}
		try {
			Source xmlInput = new StreamSource (new StringReader (xml));
			StreamResult xmlOutput = new StreamResult (new StringWriter ());
			Transformer transformer = TransformerFactory.newInstance ().newTransformer ();
			transformer.setOutputProperty (OutputKeys.INDENT, "yes");
			transformer.setOutputProperty ("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform (xmlInput, xmlOutput);
			debug (xmlOutput.getWriter ().toString ().replaceFirst (">", ">\n"));
		} catch (Exception e) {
			error ("Invalid xml");
		}
	}

	@Override
	public synchronized void log (int priority, String tag, String message, Throwable throwable) {
		if (settings.getLogLevel () == LogLevel.NONE) {
			return;
		}
		if (throwable != null) {
			message = (message == null ? "" : message + " : ") + Log.getStackTraceString (throwable);
		}
		if (message == null || message.length () == 0) {
			message = "Empty/NULL log message";
		}
		String useTag = tag != null ? tag : this.tag;
		StringBuilder head = new StringBuilder ();
		if (settings.isShowThreadInfo ()) {
			head.append ("Thread: ").append (Thread.currentThread ().getName ()).append ('\n');
		}
		int methodCount = getMethodCount ();
		StackTraceElement[] trace = Thread.currentThread ().getStackTrace ();
		int start = firstOutsideIndex (trace) + settings.getMethodOffset ();
		for (int i = Math.min (start + methodCount, trace.length) - 1, level = 0; i >= start && i >= 0; i--, level++) {
			StackTraceElement e = trace[i];
			head.append (level > 0 ? "  " : "").append (e.getClassName ()).append ('.').append (e.getMethodName ())
					.append (" (").append (e.getFileName ()).append (':').append (e.getLineNumber ()).append (")\n");
		}
		print (priority, useTag, head + message);
	}

	private synchronized void log (int priority, Throwable throwable, String msg, Object... args) {
		String useTag = localTag.get ();
		localTag.remove ();
		log (priority, useTag != null ? useTag : this.tag, createMessage (msg, args), throwable);
	}

	private void print (int priority, String tag, String chunk) {
		Printer2 out = settings.getPrinter ();
		switch (priority) {
			case Log.ERROR:
				out.e (tag, chunk);
				break;
			case Log.INFO:
				out.i (tag, chunk);
				break;
			case Log.VERBOSE:
				out.v (tag, chunk);
				break;
			case Log.WARN:
				out.w (tag, chunk);
				break;
			case Log.ASSERT:
				out.wtf (tag, chunk);
				break;
			default:
				out.d (tag, chunk);
				break;
		}
	}

	private int getMethodCount () {
		Integer count = localMethodCount.get ();
		localMethodCount.remove ();
		return count != null ? count : settings.getMethodCount ();
	}

	private static int firstOutsideIndex (StackTraceElement[] trace) {
		for (int i = 0; i < trace.length; i++) {
			String name = trace[i].getClassName ();
			if (!name.equals (DefaultLogPrinter.class.getName ()) && !name.equals (PrettyLogger.class.getName ())
					&& !name.equals (AppLog.class.getName ()) && !name.startsWith ("java.lang.Thread")
					&& !name.startsWith ("dalvik.")) {
				return i;
			}
		}
		return trace.length;
	}

	private static String createMessage (String message, Object... args) {
		return message == null || args == null || args.length == 0 ? message : String.format (message, args);
	}
}
