/*
 * Wire struct with five tagged fields, 0 to 4: an int type, a byte array, an int count and two
 * nested structs. Reading treats every tag as optional. Writing always emits type and emits the
 * other fields only when they are non-zero or non-null.
 */
package app.protocol;

import app.core.JceWriter;
import app.core.StructReader;

public final class ExtendedRecord extends JceStruct {

    public static byte[] DEFAULT_BYTES;
    static {
        DEFAULT_BYTES = new byte[1];
        DEFAULT_BYTES[0] = 0;
    }
    /**
     * Passed to the reader for tag 3 so that it builds a ScoreStruct there; the same static
     * instance serves every record.
     */
    public static ScoreStruct DEFAULT_SCORE;
    static {
        DEFAULT_SCORE = new ScoreStruct();
    }
    /**
     * Passed to the reader for tag 4 so that it builds a ReportHeader; shared by all instances.
     */
    public static ReportHeader DEFAULT_EXTRA;
    static {
        DEFAULT_EXTRA = new ReportHeader();
    }
    public int type = 0;
    public byte[] data = null;
    public int count = 0;
    public ScoreStruct score = null;
    public ReportHeader extra = null;

    public ExtendedRecord() {
    }


    @Override
    public final JceStruct newInit() {
        return new ExtendedRecord();
    }


    @Override
    public final void readFrom(StructReader jr) {
       this.type = jr.read(this.type, 0, false);
       this.data = jr.readBytes(1, false);
       this.count = jr.read(this.count, 2, false);
       this.score = (ScoreStruct)jr.read(DEFAULT_SCORE, 3, false);
       this.extra = (ReportHeader)jr.read(DEFAULT_EXTRA, 4, false);
    }


    @Override
    public final void writeTo(JceWriter jw) {
        // type is written even when it is zero, unlike every other field, so tag 0 is always
        // present in the output.
        jw.writeInt(this.type, 0);
        if (this.data != null) {
            jw.writeBytes(this.data, 1);
        }
        if (this.count != 0) {
            jw.writeInt(this.count, 2);
        }
        if (this.score != null) {
            jw.writeStruct(this.score, 3);
        }
        if (this.extra != null) {
            jw.writeStruct(this.extra, 4);
        }
    }
}
