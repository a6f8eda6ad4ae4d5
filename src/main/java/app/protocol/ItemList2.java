/*
 * Encodes an int code at tag 0 and a list of StringMap at tag 1; both are read with the final
 * boolean argument true and both are written unconditionally. At class load, the static block puts
 * one empty StringMap into DEFAULT_ITEMS before readObject ever receives that list for tag 1.
 */
package app.protocol;

import java.util.ArrayList;
import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class ItemList2 extends JceStruct {
    // Template list handed to the reader so it knows the element type.
    public static ArrayList<StringMap> DEFAULT_ITEMS = new ArrayList<>();
    public int code = 0;
    public ArrayList<StringMap> items = null;

    static {
        StringMap map = new StringMap();
        DEFAULT_ITEMS.add(map);
    }

    public ItemList2() { }

    public ItemList2(int code, ArrayList<StringMap> items) {
        this.code = code;
        this.items = items;
    }

    @Override
    public final JceStruct newInit() {
        return new ItemList2();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.code = structReader.readInt(this.code, 0, true);
        this.items = (ArrayList)structReader.readObject(DEFAULT_ITEMS, 1, true);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeInt(this.code, 0);
        jceWriter.writeCollection(this.items, 1);
    }
}
