/*
 * Wire struct for a time span, with two longs under tags 0 and 1, plus an optional list of
 * ExtendedRecord under tag 2. Each field is written only when it is non-zero or non-null.
 */
package app.protocol;

import java.util.ArrayList;

import app.core.JceWriter;
import app.core.StructReader;

public final class RecordGroup extends JceStruct {

    /**
     * Sample handed to the reader for tag 2; its single ExtendedRecord gives the element type. The
     * list is static and shared by all instances.
     */
    public static ArrayList<ExtendedRecord> DEFAULT_RECORDS = new ArrayList<>();
    static {
        DEFAULT_RECORDS.add(new ExtendedRecord());
    }
    public long startTime = 0;
    public long endTime = 0;
    public ArrayList<ExtendedRecord> records = null;

    public RecordGroup() {
    }


    @Override
    public final JceStruct newInit() {
        return new RecordGroup();
    }


    @Override
    public final void readFrom(StructReader jr) {
       this.startTime = jr.read(this.startTime, 0, false);
       this.endTime = jr.read(this.endTime, 1, false);
       this.records = (ArrayList<ExtendedRecord>)jr.read(DEFAULT_RECORDS, 2, false);
    }


    @Override
    public final void writeTo(JceWriter jw) {
        if (this.startTime != 0) {
            jw.writeLong(this.startTime, 0);
        }
        if (this.endTime != 0) {
            jw.writeLong(this.endTime, 1);
        }
        if (this.records != null) {
            jw.writeCollection(this.records, 2);
        }
    }
}
