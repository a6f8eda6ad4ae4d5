package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * common handler with name, just util
 */
public abstract class NamedHandler extends Handler {

	public String name;
	public NamedHandler(Looper looper, String name) {
		super(looper);
		this.name = name;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message is forwarded unchanged to onMessage; name is only stored, never read here.
		onMessage(msg);
	}

	/**
	 * 所有消息都会到这里来
	 * @param msg
	 */
	public abstract void onMessage(Message msg);
}
