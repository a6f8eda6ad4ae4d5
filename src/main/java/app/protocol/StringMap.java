/*
 * Wraps a map from Integer to String at tag 0; it is read with the final boolean argument true and
 * written unconditionally through writeMap. At class load, DEFAULT_MAP gets a single entry, key 0
 * mapped to an empty string, before any readFrom can pass it to readObject.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;
import app.protocol.StructCodec.JceWriter;
import app.protocol.StructCodec.StructReader;

public final class StringMap extends JceStruct {
    // Template map handed to the reader so it knows the key and value types.
    public static Map<Integer, String> DEFAULT_MAP = new HashMap<>();
    public Map<Integer, String> values = null;

    static {
        Integer key = 0;
        DEFAULT_MAP.put(key, "");
    }

    public StringMap() { }

    public StringMap(Map<Integer, String> map) {
        this.values = map;
    }

    @Override
    public final JceStruct newInit() {
        return new StringMap();
    }

    @Override
    public final void readFrom(StructReader structReader) {
        this.values = (Map)structReader.readObject(DEFAULT_MAP, 0, true);
    }

    @Override
    public final void writeTo(JceWriter jceWriter) {
        jceWriter.writeMap(this.values, 0);
    }
}
