/*
 * Wire struct wrapping one optional list of TimedCounter under tag 0; the list is written only
 * when it is non-null.
 */
package app.protocol;

import java.util.ArrayList;

import app.core.JceWriter;
import app.core.StructReader;

public final class ElementListStruct extends JceStruct {

    /**
     * Sample list handed to the reader for tag 0. Its single TimedCounter gives the reader an
     * element of the item type. It is static and shared by every instance.
     */
    public static ArrayList<TimedCounter> DEFAULT_ITEMS = new ArrayList<>();
    static {
        DEFAULT_ITEMS.add(new TimedCounter());
    }
    public ArrayList<TimedCounter> items = null;

    public ElementListStruct() {
    }


    @Override
    public final JceStruct newInit() {
        return new ElementListStruct();
    }


    @Override
    public final void readFrom(StructReader jr) {
       this.items = (ArrayList<TimedCounter>)jr.read(DEFAULT_ITEMS, 0, false);
    }


    @Override
    public final void writeTo(JceWriter jw) {
        if (this.items != null) {
            jw.writeCollection(this.items, 0);
        }
    }
}
