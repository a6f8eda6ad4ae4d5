/*
 * Encodes two strings at tags 0 and 1 and four ints at tags 2 to 5. Every tag is optional:
 * readFrom passes the final boolean argument false throughout, and writeTo skips null strings and
 * ints equal to 0. A fresh instance therefore writes only its two empty strings.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class ReportHeader extends JceStruct {
    public String appKey = "";
    public String token = "";
    public int type = 0;
    public int flag = 0;
    public int version = 0;
    public int errorCode = 0;

    public ReportHeader() { }

    @Override
    public final JceStruct newInit() {
        return new ReportHeader();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.appKey = structReader.readString(0, false);
        this.token = structReader.readString(1, false);
        // Each int read passes the field's current value, 0 on a fresh instance, ahead of the tag.
        this.type = structReader.readInt(this.type, 2, false);
        this.flag = structReader.readInt(this.flag, 3, false);
        this.version = structReader.readInt(this.version, 4, false);
        this.errorCode = structReader.readInt(this.errorCode, 5, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        if (this.appKey != null) {
            jceWriter.writeString(this.appKey, 0);
        }
        if (this.token != null) {
            jceWriter.writeString(this.token, 1);
        }
        if (this.type != 0) {
            jceWriter.writeInt(this.type, 2);
        }
        if (this.flag != 0) {
            jceWriter.writeInt(this.flag, 3);
        }
        if (this.version != 0) {
            jceWriter.writeInt(this.version, 4);
        }
        if (this.errorCode != 0) {
            jceWriter.writeInt(this.errorCode, 5);
        }
    }
}
