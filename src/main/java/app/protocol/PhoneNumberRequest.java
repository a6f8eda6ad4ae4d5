/*
 * Wraps one string, phoneNum, at tag 0. It is read with the final boolean argument true and
 * written without a null check, and the display helpers render it through StructDisplayer.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructDisplayer;
import app.protocol.StructCodec.StructReader;
import app.protocol.StructCodec.StructUtil;

public final class PhoneNumberRequest extends JceStruct
implements Cloneable {
    public String phoneNum = "";

    public PhoneNumberRequest() {
    }

    /**
     * Shallow Object.clone copy that shares the same string.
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
        new StructDisplayer(stringBuilder, level).append(this.phoneNum, "phoneNum");
    }

    @Override
    public final void displaySimple(StringBuilder stringBuilder, int level) {
        new StructDisplayer(stringBuilder, level).append(this.phoneNum, false);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        PhoneNumberRequest phoneNumberRequest = (PhoneNumberRequest)object;
        return StructUtil.isEqual(this.phoneNum, phoneNumberRequest.phoneNum);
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
        this.phoneNum = structReader.readString(0, true);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeString(this.phoneNum, 0);
    }
}
