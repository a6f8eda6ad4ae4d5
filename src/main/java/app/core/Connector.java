/*
 * Contract for a connection that is opened, checked and closed, sends stub requests or bundle
 * commands that return an int, and reports state changes to a listener.
 */
package app.core;

import android.os.Bundle;

public interface Connector {
	interface StateListener{
		void onStateChanged();
	}

	void connect();

	boolean isConnected();

	int submit(AbstractStub<BundleAction> request);

	int sendRequest(int serviceType, int actionType, AbstractStub<BundleAction> request);

	int sendCommand(int serviceType, int actionType, Bundle param, Bundle callback);

	void setStateListener(StateListener listener);

	void disconnect();

}
