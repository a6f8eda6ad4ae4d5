/*
 * Callback base class with empty handlers, so subclasses override only the ones they need.
 */
package callbacks;

public class TextCallback {
    public void onText(String text) {

    }

    public void onTextPair(String key, String value) {

    }

}
