/*
 * Delivers a list of strings on success, or an int error code on failure.
 */
package callbacks2;

import java.util.List;

public interface StringListListener {
    void onSuccess(List<String> list);

    void onFail(int errorCode);
}
