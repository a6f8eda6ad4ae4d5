/*
 * Encodes seven tagged fields, tags 0 to 6: three ints, a byte array, a nested NestedRecord, a
 * second byte array and a final int. readFrom decodes tag 4 by passing the shared DEFAULT_NESTED
 * instance to readStruct and casting the result. writeTo writes only tag 0 unconditionally and
 * skips ints equal to 0 and null references.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class ExtendedRecord2 extends JceStruct {
    public static byte[] EMPTY_PAYLOAD;
    // Template instance handed to the reader to decode the nested record.
    public static NestedRecord DEFAULT_NESTED;
    public static byte[] EMPTY_SIGNATURE;
    public int type = 0;
    public int flags = 0;
    public int count = 0;
    public byte[] payload = null;
    public NestedRecord nested = null;
    public byte[] signature = null;
    public int length = 0;

    public ExtendedRecord2() { }

    @Override
    public final JceStruct newInit() {
        return new ExtendedRecord2();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.type = structReader.readInt(this.type, 0, true);
        this.flags = structReader.readInt(this.flags, 1, false);
        this.count = structReader.readInt(this.count, 2, false);
        this.payload = structReader.readBytes(3, false);
        this.nested = (NestedRecord)structReader.readStruct(DEFAULT_NESTED, 4, false);
        this.signature = structReader.readBytes(5, false);
        this.length = structReader.readInt(this.length, 6, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeInt(this.type, 0);
        if (this.flags != 0) {
            jceWriter.writeInt(this.flags, 1);
        }
        if (this.count != 0) {
            jceWriter.writeInt(this.count, 2);
        }
        if (this.payload != null) {
            jceWriter.writeBytes(this.payload, 3);
        }
        if (this.nested != null) {
            jceWriter.writeStruct(this.nested, 4);
        }
        if (this.signature != null) {
            jceWriter.writeBytes(this.signature, 5);
        }
        if (this.length != 0) {
            jceWriter.writeInt(this.length, 6);
        }
    }

    static {
        // Fills the one-byte arrays with 0 and creates DEFAULT_NESTED here. Static initialization
        // finishes before any instance exists, so the template is non-null whenever readFrom runs.
        EMPTY_PAYLOAD = new byte[1];
        ExtendedRecord2.EMPTY_PAYLOAD[0] = 0;
        DEFAULT_NESTED = new NestedRecord();
        EMPTY_SIGNATURE = new byte[1];
        ExtendedRecord2.EMPTY_SIGNATURE[0] = 0;
    }
}
