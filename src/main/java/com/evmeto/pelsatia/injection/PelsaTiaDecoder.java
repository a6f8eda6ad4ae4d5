/*
 * Turns slash-separated key@=value strings into PelsaTia maps. decode rejects null or empty input,
 * sets up the cursor fields that the private room parser reads, then returns the static flat
 * parse, so its result never depends on those fields. decodeWithType wraps decode and adds two
 * entries of its own. parseFlat keeps every value as a plain string; only decodeArray and
 * decodeRoom, driven by the shared cursor, can build nested rooms.
 */
package com.evmeto.pelsatia.injection;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes slash-separated "key@=value" strings into a PelsaTia. Decoding goes through the static
 * flat parser; decode also sets the instance fields.
 */
public class PelsaTiaDecoder {
    private int atIndex;
    private String source;
    private int pos;
    private int length;

    public PelsaTia decode(final String source) {
        // Null or empty input gives null; any other string gives a map, possibly empty, because
        // parseFlat never returns null.
        if (source == null || source.length() == 0) {
            return null;
        }

        this.source = source;
        // decodeRoom pre-increments pos before each read, so -1 makes its first read index 0.
        pos = -1;
        length = source.length();
        return parseFlat(source);
    }

    public PelsaTia decodeWithType(String source, String fullType) {
        PelsaTia pelsaTia = decode(source);
        if (pelsaTia == null) {
            return null;
        }
        // These two puts come after parsing, so they replace any parsed entries with the same
        // keys; the second keeps the raw input string unchanged.
        pelsaTia.put("pelsaTiaJniServerType", fullType);
        pelsaTia.put("pelsaTiaOriginalString", source);
        return pelsaTia;
    }

    /**
     * Reads rooms one after another from the shared cursor until decodeRoom finds one with no
     * entries; if none were read the result is null, not an empty array.
     */
    private PelsaTia[] decodeArray() {
        List<PelsaTia> list = new ArrayList<>();
        for (; ; ) {
            final PelsaTia room = decodeRoom(true);
            if (room == null) break;
            list.add(room);
        }
        if (list.size() > 0)
            return list.toArray(new PelsaTia[list.size()]);
        return null;
    }

    /**
     * Scans from pos+1 into key and value buffers: a plain '/' after a value ends a pair, and '@'
     * switches phase so the next character is read as an escape code.
     */
    private PelsaTia decodeRoom(final boolean breakAt) {
        final StringBuilder kb = new StringBuilder(), vb = new StringBuilder();
        final PelsaTia room = new PelsaTia();
        int phase = 0; // 0: plain characters, 64: after an '@' escape
        int atCount = 0;
        boolean inValue = false;

        for (; ; ) {
            ++pos;
            if (pos < length) {
                final char c = source.charAt(pos);
                if (phase == 0) {
                    switch (c) {
                        case '@':
                            atIndex = pos;
                            phase = 64;
                            atCount = 1;
                            continue;
                        case '/':
                            if (!inValue) {
                                break;
                            }
                            room.put(kb.toString(), vb.toString());
                            kb.delete(0, kb.length());
                            vb.delete(0, vb.length());
                            phase = 0;
                            inValue = false;
                            continue;
                        default:
                            (inValue ? vb : kb).append(c);
                            phase = 0;
                            continue;
                    }
                } else {
                    switch (c) {
                        case 'A':
                            atCount++;
                            continue;
                        case 'S':
                            if (breakAt ? atCount > 2 : atCount >= 0) {
                                vb.append('/');
                                phase = 0;
                                continue;
                            }
                            if (!inValue) {
                                break;
                            }
                            room.put(kb.toString(), vb.toString());
                            kb.delete(0, kb.length());
                            vb.delete(0, vb.length());
                            phase = 0;
                            inValue = false;
                            continue;
                        case '=':
                            if (!inValue) {
                                phase = 0;
                                inValue = true;
                                continue;
                            }
                            // nested rooms: rewind to the start of the value and decode it as an array
                            pos = atIndex - vb.length() - 1;
                            final PelsaTia[] array = decodeArray();
                            if (array != null) room.put(kb.toString(), array);
                            kb.delete(0, kb.length());
                            vb.delete(0, vb.length());
                            phase = 0;
                            inValue = false;
                            continue;
                        default:
                            (inValue ? vb : kb).append('@');
                            continue;
                    }
                }
            }
            // At end of input the pending pair is stored only when both key and value are
            // non-empty.
            if (kb.length() > 0 && vb.length() > 0)
                room.put(kb.toString(), vb.toString());
            break;
        }

        // A room with no entries returns null, which is what ends the loop in decodeArray.
        if (room.size() == 0) {
            return null;
        }

        return room;
    }

    /**
     * Single pass with one buffer: text before '@=' becomes the key and text up to the next '/'
     * becomes the value. Example: "type@=msg/uid@=42/" sets key "type", stores type=msg at the
     * first '/', then uid=42 at the second.
     */
    public static PelsaTia parseFlat(@NonNull String pelsaTiaString) {
        PelsaTia pelsaTia = new PelsaTia();
        StringBuilder keyBuilder = new StringBuilder();
        String key = "";
        int length = pelsaTiaString.length();

        for (int i = 0; i < length; i++) {
            char ch = pelsaTiaString.charAt(i);
            // A '/' stores the buffered value even if no '@=' came before it, and then the key is
            // the empty string; an empty value is dropped, so "a@=/" stores nothing.
            if (ch == '/') {
                String value = keyBuilder.toString();
                if (!TextUtils.isEmpty(value)) {
                    pelsaTia.put(key, value);
                }
                keyBuilder.delete(0, keyBuilder.length());
                key = "";
            } else if (ch == '@') {
                //escape case.
                if (++i >= length) {
                    //illegal index
                    continue;
                }

                // Reaching here means the '@' has a following character; a lone trailing '@' is
                // skipped above because i has already moved past it.
                char nextCh = pelsaTiaString.charAt(i);
                if (nextCh == '=') {
                    key = keyBuilder.toString();
                    keyBuilder.delete(0, keyBuilder.length());
                    continue;
                } else {
                    // Any other escape pair is kept literally, so "@S" stays as the two characters
                    // '@' and 'S' in the value.
                    keyBuilder.append(ch).append(nextCh);
                    continue;
                }
            } else {
                keyBuilder.append(ch);
                // Input without a trailing '/' is flushed here, but only when the last character
                // is a plain one and the key is non-empty: "a@=b" stores a=b, while a string
                // ending in an '@' pair leaves its last value unstored.
                if (i == length - 1) {
                    String value = keyBuilder.toString();
                    if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
                        pelsaTia.put(key, value);
                    }
                }
            }
        }

        return pelsaTia;
    }
}
