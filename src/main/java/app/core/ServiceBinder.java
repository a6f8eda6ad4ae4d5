/*
 * Contract for reaching bundle sessions by integer id: look one up, send it a message with Bundle
 * parameters, and register a callback stub.
 */
package app.core;

import android.os.Bundle;

public interface ServiceBinder {
	BundleAction getSession(int bundleId);

	void sendMessage(int bundleId, int msgType, Bundle params, Bundle callback);

	void registerCallback(int bundleId, AbstractStub<BundleAction> callback);
}
