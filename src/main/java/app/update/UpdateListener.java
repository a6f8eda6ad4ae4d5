/*
 * Lets the checker's owner hear that no dialog resulted or that it was declined.
 */
package app.update;

public interface UpdateListener {
    void notifyData();

    void onCancel();
}
