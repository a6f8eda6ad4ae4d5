/*
 * Encodes a string name at tag 0 and an int count at tag 1. Both are optional: they are read with
 * the final boolean argument false and skipped on write when name is null or count is 0.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class NamedCount extends JceStruct {
    public String name = "";
    public int count = 0;

    public NamedCount() { }

    @Override
    public final JceStruct newInit() {
        return new NamedCount();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.name = structReader.readString(0, false);
        this.count = structReader.readInt(this.count, 1, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        if (this.name != null) {
            jceWriter.writeString(this.name, 0);
        }
        if (this.count != 0) {
            jceWriter.writeInt(this.count, 1);
        }
    }
}
