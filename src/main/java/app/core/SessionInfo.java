/*
 * Holds session parameters in volatile fields for reads across threads. isValid is true only for a
 * non-null session whose randomKey and sessionId are both non-empty; symmetricAlgo is not checked.
 */
package app.core;

import android.text.TextUtils;

public final class SessionInfo {

	public volatile int symmetricAlgo;
	public volatile String randomKey;
	public volatile String sessionId;

	public static boolean isValid(SessionInfo session) {
		if (session == null) {
			return false;
		}
		return !TextUtils.isEmpty(session.randomKey) && !TextUtils.isEmpty(session.sessionId);
	}

	@Override
	public final String toString() {
		return " symmetricAlgo: " + this.symmetricAlgo + " randomKey: " + this.randomKey + " sessionId: " + this.sessionId;
	}

}
