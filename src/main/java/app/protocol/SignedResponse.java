/*
 * Holds an int retCode, a long timeStamp and a string sign at tags 0 to 2. Each is read with the
 * final boolean argument true and written without a condition, so every serialized instance
 * carries all three tags. Text rendering goes through StructDisplayer, with labels equal to the
 * field names.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructDisplayer;
import app.protocol.StructCodec.StructReader;
import app.protocol.StructCodec.StructUtil;

public final class SignedResponse extends JceStruct
implements Cloneable {
    public int retCode = 0;
    public long timeStamp = 0L;
    public String sign = "";

    public SignedResponse() {
    }

    /**
     * Shallow Object.clone copy; sign is shared with the source.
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
        structDisplayer.append(this.retCode, "retCode");
        structDisplayer.append(this.timeStamp, "timeStamp");
        structDisplayer.append(this.sign, "sign");
    }

    @Override
    public final void displaySimple(StringBuilder stringBuilder, int level) {
        StructDisplayer structDisplayer = new StructDisplayer(stringBuilder, level);
        structDisplayer.append(this.retCode, true);
        structDisplayer.append(this.timeStamp, true);
        structDisplayer.append(this.sign, false);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        SignedResponse signedResponse = (SignedResponse)object;
        return StructUtil.isEqual(this.retCode, signedResponse.retCode) && StructUtil.isEqual(this.timeStamp, signedResponse.timeStamp) && StructUtil.isEqual(this.sign, signedResponse.sign);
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
        this.retCode = structReader.readInt(this.retCode, 0, true);
        this.timeStamp = structReader.readLong(this.timeStamp, 1, true);
        this.sign = structReader.readString(2, true);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeInt(this.retCode, 0);
        jceWriter.writeLong(this.timeStamp, 1);
        // sign is written without a null check, unlike the optional string fields of the other
        // structs here.
        jceWriter.writeString(this.sign, 2);
    }
}
