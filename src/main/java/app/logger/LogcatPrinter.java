package app.logger;

import android.util.Log;

/**
 * Printer2 that writes each level to android.util.Log.
 */
public class LogcatPrinter implements Printer2 {
	@Override
	public void d (String tag, String msg) {
		Log.d (tag, msg);
	}

	@Override
	public void e (String tag, String content) {
		Log.e (tag, content);
	}

	@Override
	public void i (String tag, String msg) {
		Log.i (tag, msg);
	}

	@Override
	public void v (String tag, String msg) {
		Log.v (tag, msg);
	}

	@Override
	public void w (String tag, String content) {
		Log.w (tag, content);
	}

	@Override
	public void wtf (String tag, String content) {
		Log.wtf (tag, content);
	}
}
