/*
 * Holds an int ret at tag 0, two strings data and keyData at tags 1 and 2, and a long timeStamp at
 * tag 3 for the StructCodec reader and writer, with text rendering through StructDisplayer. Only
 * ret is read with the final boolean argument true. writeTo, however, emits both ret and timeStamp
 * unconditionally, including a timeStamp of 0, and skips either string when it is null.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructDisplayer;
import app.protocol.StructCodec.StructReader;
import app.protocol.StructCodec.StructUtil;

public final class EncryptedReply extends JceStruct
implements Cloneable {
    public int ret = 0;
    public String data = "";
    public String keyData = "";
    public long timeStamp = 0L;

    public EncryptedReply() {
    }

    /**
     * Shallow Object.clone copy; the primitive fields are copied and the two strings are shared
     * with the source.
     */
    @Override
    public final Object clone() {
        Object object = null;
        try {
            object = super.clone();
        }
        catch (CloneNotSupportedException cloneNotSupportedException) {
            assert (false);
        }
        return object;
    }

    @Override
    public final void display(StringBuilder stringBuilder, int level) {
        StructDisplayer structDisplayer = new StructDisplayer(stringBuilder, level);
        structDisplayer.append(this.ret, "ret");
        structDisplayer.append(this.data, "data");
        structDisplayer.append(this.keyData, "keyData");
        structDisplayer.append(this.timeStamp, "timeStamp");
    }

    @Override
    public final void displaySimple(StringBuilder stringBuilder, int level) {
        StructDisplayer structDisplayer = new StructDisplayer(stringBuilder, level);
        structDisplayer.append(this.ret, true);
        structDisplayer.append(this.data, true);
        structDisplayer.append(this.keyData, true);
        structDisplayer.append(this.timeStamp, false);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        EncryptedReply encryptedReply = (EncryptedReply)object;
        return StructUtil.isEqual(this.ret, encryptedReply.ret) && StructUtil.isEqual(this.data, encryptedReply.data) && StructUtil.isEqual(this.keyData, encryptedReply.keyData) && StructUtil.isEqual(this.timeStamp, encryptedReply.timeStamp);
    }

    @Override
    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.ret = structReader.readInt(this.ret, 0, true);
        this.data = structReader.readString(1, false);
        this.keyData = structReader.readString(2, false);
        // timeStamp is read as a long, with its current value (0 on a fresh instance) passed ahead
        // of the tag, the same way readInt receives ints.
        this.timeStamp = structReader.readLong(this.timeStamp, 3, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeInt(this.ret, 0);
        if (this.data != null) {
            jceWriter.writeString(this.data, 1);
        }
        if (this.keyData != null) {
            jceWriter.writeString(this.keyData, 2);
        }
        jceWriter.writeLong(this.timeStamp, 3);
    }
}
