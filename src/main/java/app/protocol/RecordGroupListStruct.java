/*
 * Holds the same list of RecordGroup as RecordGroupList, but alone under tag 0 with no type field,
 * so the two structs do not share a wire layout.
 */
package app.protocol;

import java.util.ArrayList;

import app.core.JceWriter;
import app.core.StructReader;

public final class RecordGroupListStruct extends JceStruct {

    /**
     * Sample for tag 0 whose single RecordGroup gives the reader the element type; shared by all
     * instances.
     */
    public static ArrayList<RecordGroup> DEFAULT_GROUPS = new ArrayList<>();
    static {
        DEFAULT_GROUPS.add(new RecordGroup());
    }
    public ArrayList<RecordGroup> groups = null;

    public RecordGroupListStruct() {
    }


    @Override
    public final JceStruct newInit() {
        return new RecordGroupListStruct();
    }


    @Override
    public final void readFrom(StructReader jr) {
       this.groups = (ArrayList<RecordGroup>)jr.read(DEFAULT_GROUPS, 0, false);
    }


    @Override
    public final void writeTo(JceWriter jw) {
        if (this.groups != null) {
            jw.writeCollection(this.groups, 0);
        }
    }
}
