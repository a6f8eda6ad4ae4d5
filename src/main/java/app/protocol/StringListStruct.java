/*
 * Wire struct wrapping an optional list of strings under tag 0, written only when non-null.
 */
package app.protocol;

import java.util.ArrayList;

import app.core.JceWriter;
import app.core.StructReader;

public final class StringListStruct extends JceStruct {

    /**
     * Sample handed to the reader for tag 0; its single String element shows that the items are
     * strings. Shared by all instances.
     */
    public static ArrayList<String> DEFAULT_STRINGS;
    static {
        DEFAULT_STRINGS = new ArrayList<>();
        DEFAULT_STRINGS.add("");
    }
    public ArrayList<String> values = null;
    public StringListStruct() {
    }


    @Override
    public final JceStruct newInit() {
        return new StringListStruct();
    }


    @Override
    public final void readFrom(StructReader jr) {
       this.values = (ArrayList<String>)jr.read(DEFAULT_STRINGS, 0, false);
    }


    @Override
    public final void writeTo(JceWriter jw) {
        if (this.values != null) {
            jw.writeCollection(this.values, 0);
        }
    }
}
