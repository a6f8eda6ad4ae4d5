/*
 * Holds one string, text, at tag 0. readFrom passes the final boolean argument true, and writeTo
 * emits the field unconditionally.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class TextValue extends JceStruct {
    public String text = "";

    public TextValue() { }

    @Override
    public final JceStruct newInit() {
        return new TextValue();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.text = structReader.readString(0, true);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeString(this.text, 0);
    }
}
