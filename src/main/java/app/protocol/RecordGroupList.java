/*
 * Wire struct pairing an int type under tag 0 with an optional list of RecordGroup under tag 1;
 * each is skipped on write when it is zero or null.
 */
package app.protocol;

import java.util.ArrayList;

import app.core.JceWriter;
import app.core.StructReader;

public final class RecordGroupList extends JceStruct {

    /**
     * Sample for tag 1 whose single RecordGroup gives the reader the element type; shared by all
     * instances.
     */
    public static ArrayList<RecordGroup> DEFAULT_GROUPS = new ArrayList<>();
    static {
        DEFAULT_GROUPS.add(new RecordGroup());
    }
    public int type = 0;
    public ArrayList<RecordGroup> groups = null;

    public RecordGroupList() {
    }


    @Override
    public final JceStruct newInit() {
        return new RecordGroupList();
    }


    @Override
    public final void readFrom(StructReader jr) {
       this.type = jr.read(this.type, 0, false);
       this.groups = (ArrayList<RecordGroup>)jr.read(DEFAULT_GROUPS, 1, false);
    }


    @Override
    public final void writeTo(JceWriter jw) {
        if (this.type != 0) {
            jw.writeInt(this.type, 0);
        }
        if (this.groups != null) {
            jw.writeCollection(this.groups, 1);
        }
    }
}
