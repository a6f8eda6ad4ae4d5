/*
 * Pairs two strings, name at tag 0 and value at tag 1, for the StructCodec reader and writer, with
 * labelled and unlabelled text rendering. Both tags are optional: they are read with the final
 * boolean argument false and skipped on write when null.
 */
package app.protocol;

import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructDisplayer;
import app.protocol.StructCodec.StructReader;
import app.protocol.StructCodec.StructUtil;

public final class KeyValue extends JceStruct
implements Cloneable {
    public String name = "";
    public String value = "";

    public KeyValue() {
    }

    /**
     * Shallow Object.clone copy; both strings are shared with the source instance.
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
        structDisplayer.append(this.name, "name");
        structDisplayer.append(this.value, "value");
    }

    @Override
    public final void displaySimple(StringBuilder stringBuilder, int level) {
        StructDisplayer structDisplayer = new StructDisplayer(stringBuilder, level);
        structDisplayer.append(this.name, true);
        structDisplayer.append(this.value, false);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        KeyValue keyValue = (KeyValue)object;
        return StructUtil.isEqual(this.name, keyValue.name) && StructUtil.isEqual(this.value, keyValue.value);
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
        // Reads the tags in the same order that writeTo emits them.
        this.name = structReader.readString(0, false);
        this.value = structReader.readString(1, false);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        if (this.name != null) {
            jceWriter.writeString(this.name, 0);
        }
        if (this.value != null) {
            jceWriter.writeString(this.value, 1);
        }
    }
}
