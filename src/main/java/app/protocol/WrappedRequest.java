/*
 * Encodes a RequestHeader struct at tag 0 followed by three strings at tags 1 to 3. The header and
 * sessionId are read with the final boolean argument true and written unconditionally, while extra
 * and extraInfo are optional and skipped when null. readFrom decodes the header by passing the
 * shared DEFAULT_HEADER instance to readStruct and casting the result.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class WrappedRequest extends JceStruct {
    // Template instance handed to the reader to decode the header.
    public static RequestHeader DEFAULT_HEADER = new RequestHeader();
    public RequestHeader header = null;
    public String sessionId = "";
    public String extra = "";
    public String extraInfo = "";

    public WrappedRequest() { }

    @Override
    public final JceStruct newInit() {
        return new WrappedRequest();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.header = (RequestHeader)structReader.readStruct(DEFAULT_HEADER, 0, true);
        this.sessionId = structReader.readString(1, true);
        this.extra = structReader.readString(2, false);
        this.extraInfo = structReader.readString(3, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeStruct(this.header, 0);
        jceWriter.writeString(this.sessionId, 1);
        if (this.extra != null) {
            jceWriter.writeString(this.extra, 2);
        }
        if (this.extraInfo != null) {
            jceWriter.writeString(this.extraInfo, 3);
        }
    }
}
