/*
 * Wraps a single string at tag 0. It is read with the final boolean argument true and written
 * without any null check.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class StringValue extends JceStruct {
    public String content = "";

    public StringValue() { }

    @Override
    public final JceStruct newInit() {
        return new StringValue();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.content = structReader.readString(0, true);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeString(this.content, 0);
    }
}
