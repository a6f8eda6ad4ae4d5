/*
 * Abstract callback pair that receives a Bundle for a request and for a response.
 */
package app.core;

import android.os.Bundle;

public abstract class BundleCallback {

    public abstract void onResponse(Bundle bundle);

    public abstract void onRequest(Bundle bundle);
}
