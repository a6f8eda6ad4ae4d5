/*
 * Wraps one optional int at tag 0: readFrom passes the final boolean argument false, and writeTo
 * writes nothing when the status is 0, so a default instance serializes to no fields.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class StatusCode extends JceStruct {
    public int status = 0;

    public StatusCode() { }

    @Override
    public final JceStruct newInit() {
        return new StatusCode();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.status = structReader.readInt(this.status, 0, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        if (this.status != 0) {
            jceWriter.writeInt(this.status, 0);
        }
    }
}
