/*
 * Base class for sources of string lists. Subclasses must supply items, sub-items, a name and a
 * title. The optional range, detail, extra and hint lists default to new empty lists, support
 * defaults to false, version to 2 and mode to 1.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public abstract class StringListSource {

    public abstract List<String> getItems(int i);

    public abstract List<String> getSubItems(int i);

    public abstract String getName();

    public abstract String getTitle();

    public boolean isSupported() {
        return false;
    }

    public List<String> getItemsInRange(int start, int end) {
        // A new list is returned on each call, so a caller may add to it without affecting later
        // calls.
        return new ArrayList();
    }

    public List<String> getSubItemsInRange(int start, int end) {
        return new ArrayList();
    }

    public List<String> getDetails(int i) {
        return new ArrayList();
    }

    public List<String> getExtras(int i) {
        return new ArrayList();
    }

    public List<String> getHints(int i) {
        return new ArrayList();
    }

    public int getVersion() {
        return 2;
    }

    public int getMode() {
        return 1;
    }
}
