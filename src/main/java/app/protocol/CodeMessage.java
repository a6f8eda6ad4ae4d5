/*
 * Pairs an int result code at tag 0 with a string message at tag 1. A code of 0 and a null message
 * are not written, and both tags are read with the final boolean argument false.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class CodeMessage extends JceStruct {
    public int resultCode = 0;
    public String resultMessage = "";

    public CodeMessage() { }

    @Override
    public final JceStruct newInit() {
        return new CodeMessage();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.resultCode = structReader.readInt(this.resultCode, 0, false);
        this.resultMessage = structReader.readString(1, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        if (this.resultCode != 0) {
            jceWriter.writeInt(this.resultCode, 0);
        }
        if (this.resultMessage != null) {
            jceWriter.writeString(this.resultMessage, 1);
        }
    }
}
