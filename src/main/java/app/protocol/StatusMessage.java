/*
 * Pairs an int code at tag 0 with a string message at tag 1, both read with the final boolean
 * argument false. On write, the code is emitted unconditionally, even when it is 0, while the
 * message is skipped when null.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class StatusMessage extends JceStruct {
    public int code = 0;
    public String message = "";

    public StatusMessage() { }

    @Override
    public final JceStruct newInit() {
        return new StatusMessage();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.code = structReader.readInt(this.code, 0, false);
        this.message = structReader.readString(1, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeInt(this.code, 0);
        if (this.message != null) {
            jceWriter.writeString(this.message, 1);
        }
    }
}
