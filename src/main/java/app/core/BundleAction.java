/*
 * Callback that runs an action chosen by an option id, reading from one Bundle, writing results
 * into another and returning an int status.
 */
package app.core;

import android.os.Bundle;

public interface BundleAction {
    int execute(int optionId, Bundle input, Bundle output);
}
