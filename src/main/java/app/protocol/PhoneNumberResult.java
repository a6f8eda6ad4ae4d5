/*
 * Holds two int codes, a boolean and four strings at tags 0 to 6 for the StructCodec reader and
 * writer, with labelled and unlabelled text rendering. readFrom treats every tag as optional by
 * passing the final boolean argument false. writeTo emits the two ints and the boolean at tags 0
 * to 2 unconditionally and skips each of the four strings when null. Both methods handle the tags
 * in the same ascending order.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructDisplayer;
import app.protocol.StructCodec.StructReader;
import app.protocol.StructCodec.StructUtil;

public final class PhoneNumberResult extends JceStruct
implements Cloneable {
    public int getNumberRet = 0;
    public int judgeRet = 0;
    public boolean isWangCard = false;
    public String publicIp = "";
    public String productCode = "";
    public String phoneNumber = "";
    public String httpInfo = "";

    public PhoneNumberResult() {
    }

    /**
     * Shallow Object.clone copy; the primitives are copied and the strings are shared.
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
        structDisplayer.append(this.getNumberRet, "getNumberRet");
        structDisplayer.append(this.judgeRet, "judgeRet");
        structDisplayer.append(this.isWangCard, "isWangCard");
        structDisplayer.append(this.publicIp, "publicIp");
        structDisplayer.append(this.productCode, "productCode");
        structDisplayer.append(this.phoneNumber, "phoneNumber");
        structDisplayer.append(this.httpInfo, "httpInfo");
    }

    @Override
    public final void displaySimple(StringBuilder stringBuilder, int level) {
        StructDisplayer structDisplayer = new StructDisplayer(stringBuilder, level);
        structDisplayer.append(this.getNumberRet, true);
        structDisplayer.append(this.judgeRet, true);
        structDisplayer.append(this.isWangCard, true);
        structDisplayer.append(this.publicIp, true);
        structDisplayer.append(this.productCode, true);
        structDisplayer.append(this.phoneNumber, true);
        structDisplayer.append(this.httpInfo, false);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        PhoneNumberResult phoneNumberResult = (PhoneNumberResult)object;
        return StructUtil.isEqual(this.getNumberRet, phoneNumberResult.getNumberRet) && StructUtil.isEqual(this.judgeRet, phoneNumberResult.judgeRet) && StructUtil.isEqual(this.isWangCard, phoneNumberResult.isWangCard) && StructUtil.isEqual(this.publicIp, phoneNumberResult.publicIp) && StructUtil.isEqual(this.productCode, phoneNumberResult.productCode) && StructUtil.isEqual(this.phoneNumber, phoneNumberResult.phoneNumber) && StructUtil.isEqual(this.httpInfo, phoneNumberResult.httpInfo);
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
        this.getNumberRet = structReader.readInt(this.getNumberRet, 0, false);
        this.judgeRet = structReader.readInt(this.judgeRet, 1, false);
        // Unlike readInt, readBoolean takes no current value, so the field gets whatever the
        // reader returns for tag 2.
        this.isWangCard = structReader.readBoolean(2, false);
        this.publicIp = structReader.readString(3, false);
        this.productCode = structReader.readString(4, false);
        this.phoneNumber = structReader.readString(5, false);
        this.httpInfo = structReader.readString(6, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeInt(this.getNumberRet, 0);
        // Codes of 0 and a false boolean are still written, so any output of this method contains
        // tags 0 to 2.
        jceWriter.writeInt(this.judgeRet, 1);
        jceWriter.writeBoolean(this.isWangCard, 2);
        if (this.publicIp != null) {
            jceWriter.writeString(this.publicIp, 3);
        }
        if (this.productCode != null) {
            jceWriter.writeString(this.productCode, 4);
        }
        if (this.phoneNumber != null) {
            jceWriter.writeString(this.phoneNumber, 5);
        }
        if (this.httpInfo != null) {
            jceWriter.writeString(this.httpInfo, 6);
        }
    }
}
