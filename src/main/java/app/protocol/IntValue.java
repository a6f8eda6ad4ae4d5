/*
 * Wraps a single int at tag 0. It is read with the final boolean argument true and written
 * unconditionally, including a value of 0.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class IntValue extends JceStruct {
    public int value = 0;

    public IntValue() { }

    @Override
    public final JceStruct newInit() {
        return new IntValue();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.value = structReader.readInt(this.value, 0, true);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeInt(this.value, 0);
    }
}
