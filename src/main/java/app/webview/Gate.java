/*
 * Contract for objects that answer a yes-or-no query through isEnabled.
 */
package app.webview;

public interface Gate {
    boolean isEnabled();
}
