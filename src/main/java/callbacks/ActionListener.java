/*
 * Listener for start, stop and message notifications, with two distinct bit-value state constants.
 */
package callbacks;

public interface ActionListener {

    int STATE_START = 0x01;
    int STATE_STOP = 0x02;

    void onStart();
    void onStop();
    void onMessage(String message);

}
