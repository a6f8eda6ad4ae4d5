/*
 * Single-method callback that receives an integer state and a message string.
 */
package app.core;

public interface ResultCallback {
    void onResult(int state, String msg);
}
