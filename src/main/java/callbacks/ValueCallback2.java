/*
 * Generic callback base class with empty handlers for a typed value and for a key-value pair.
 */
package callbacks;

public class ValueCallback2<T> {

    public void onValue(T value) {

    }

    public void onPair(String key, String value) {

    }

}
