/*
 * Encodes an int at tag 0, a byte array at tag 1 and an int at tag 2 through the StructCodec
 * reader and writer. readFrom and writeTo use the same tag numbers, so a change to one side needs
 * the matching change on the other.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class BinaryBlob extends JceStruct {
    /**
     * One-element array whose single byte the static block sets to 0.
     */
    public static byte[] ZERO_BYTES = new byte[1];
    public int type = 0;
    public byte[] payload = null;
    public int flags = 0;

    public BinaryBlob() { }

    @Override
    public final JceStruct newInit() {
        return new BinaryBlob();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.type = structReader.readInt(this.type, 0, true);
        this.payload = structReader.readBytes(1, false);
        this.flags = structReader.readInt(this.flags, 2, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeInt(this.type, 0);
        if (this.payload != null) {
            jceWriter.writeBytes(this.payload, 1);
        }
        if (this.flags != 0) {
            jceWriter.writeInt(this.flags, 2);
        }
    }

    static {
        BinaryBlob.ZERO_BYTES[0] = 0;
    }
}
