/*
 * Wire struct wrapping an optional list of StatRecord under tag 0, written only when non-null.
 */
package app.protocol;

import java.util.ArrayList;

import app.core.JceWriter;
import app.core.StructReader;

public final class StatRecordList extends JceStruct {

    /**
     * Sample for tag 0 whose single StatRecord gives the reader the element type; static and
     * shared by every instance.
     */
    public static ArrayList<StatRecord> DEFAULT_ITEMS = new ArrayList<>();
    static {
        DEFAULT_ITEMS.add(new StatRecord());
    }
    public ArrayList<StatRecord> items = null;

    public StatRecordList() {
    }


    @Override
    public final JceStruct newInit() {
        return new StatRecordList();
    }


    @Override
    public final void readFrom(StructReader jr) {
       this.items = (ArrayList<StatRecord>)jr.read(DEFAULT_ITEMS, 0, false);
    }


    @Override
    public final void writeTo(JceWriter jw) {
        if (this.items != null) {
            jw.writeCollection(this.items, 0);
        }
    }
}
