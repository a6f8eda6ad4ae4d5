/*
 * Carries an int version, a byte array, a string key and an int flag at tags 0 to 3, read and
 * written with matching tags through the StructCodec reader and writer. Every field is optional on
 * both sides: writeTo skips ints equal to 0 and null references, and readFrom passes false as the
 * final boolean argument for each tag.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class BinaryPayload extends JceStruct {
    public static byte[] EMPTY_BYTES = new byte[1];
    public int version = 0;
    public byte[] data = null;
    public String key = "";
    public int flag = 0;

    public BinaryPayload() { }

    @Override
    public final JceStruct newInit() {
        return new BinaryPayload();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.version = structReader.readInt(this.version, 0, false);
        this.data = structReader.readBytes(1, false);
        this.key = structReader.readString(2, false);
        this.flag = structReader.readInt(this.flag, 3, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        if (this.version != 0) {
            jceWriter.writeInt(this.version, 0);
        }
        if (this.data != null) {
            jceWriter.writeBytes(this.data, 1);
        }
        if (this.key != null) {
            jceWriter.writeString(this.key, 2);
        }
        if (this.flag != 0) {
            jceWriter.writeInt(this.flag, 3);
        }
    }

    static {
        BinaryPayload.EMPTY_BYTES[0] = 0;
    }
}
