/*
 * Event callback whose onDot does nothing unless a subclass overrides it.
 */
package app.dot.cache;

import com.evmeto.sdk.dot2.Dot;

public class DotListener {
    public void onDot(Dot dot) {
    }
}
