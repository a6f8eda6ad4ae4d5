/*
 * Parses a key/value text format into PelsaTia maps. The public parse path resets the instance
 * fields and hands the text to the static parseString, which reads one flat level of "key@=value/"
 * pairs. parseNode and parseArray are a cursor-driven recursive parser that shares source, cursor,
 * markPos and length. It reads nested arrays by moving the cursor back and parsing again.
 * parseWithServerType adds two extra entries to a successful parse.
 */
package pelsatia;

import android.text.TextUtils;

import com.evmeto.pelsatia.injection.PelsaTia;

import java.util.ArrayList;
import java.util.List;

/**
 * The builtin kv parser.
 */
public class PelsaTiaParser {

    /**
     * Text being read by the cursor parser; set by parse on every call.
     */
    public String source;

    /**
     * Index of the last character read. It is set to -1 so that the first pre-increment reads
     * index 0.
     */
    public int cursor;

    /**
     * Position of the most recent '@', used to move the cursor back when a value turns out to
     * start a nested array.
     */
    public int markPos;

    public int length;

    /**
     * Returns null only for null or empty input, otherwise a PelsaTia that may be empty. Writes
     * source, cursor and length on this instance, so one parser should not serve two threads at
     * once.
     */
    public PelsaTia parse(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        source = str;
        // parseNode pre-increments before reading, so starting at -1 makes it read from the first
        // character.
        cursor = -1;
        length = str.length();

        return parseString(str);
    }

    public PelsaTia parseWithServerType(String str, String serverType) {
        PelsaTia pelsaTia = parse(str);
        if (pelsaTia == null) {
            return null;
        }
        // These entries overwrite any keys with the same names that came from the text.
        pelsaTia.put("pelsaTiaJniServerType", serverType);
        pelsaTia.put("pelsaTiaOriginalString", str);
        return pelsaTia;
    }

    /**
     * "@=" separates a key from its value, '/' ends a pair.
     */
    public static PelsaTia parseString(String str) {

        PelsaTia pelsaTia = new PelsaTia();

        // Collects the key or value currently being read; it is cleared after "@=" and after '/'.
        StringBuilder mid = new StringBuilder();

        String key = "";
        String value;

        int i = 0, len = str.length();
        char curC;

        while (i < len) {
            curC = str.charAt(i);

            // Trace for "a@=1/b@=2": at '/', "1" is stored under "a"; the last character '2' then
            // triggers the end-of-input store of "2" under "b", giving {a=1, b=2}.
            if (curC == '/') {

                value = mid.toString();
                // An empty value is dropped. A segment with no "@=" is stored under an empty key
                // here, but at the very end of input the same segment is dropped because the check
                // there also requires a key.
                if (!TextUtils.isEmpty(value)) {
                    pelsaTia.put(key, value);
                }

                mid.delete(0, mid.length());
                key = "";

            } else if (curC == '@') {

                // An '@' that is the last character is dropped. An '@' followed by anything other
                // than '=' is kept along with that next character, which is consumed, so "@/"
                // yields the text "@/" rather than ending the pair.
                if ((i + 1) < len) {
                    final char next = str.charAt(i + 1);
                    if (next == '=') {
                        key = mid.toString();
                        mid.delete(0, mid.length());
                        i++;
                    } else {
                        mid.append('@').append(next);
                        i++;
                    }
                }

            } else {

                mid.append(curC);
                // Input that does not end with '/' has its last pair stored here, but only when
                // both key and value are non-empty.
                if ((i + 1) == len) {
                    value = mid.toString();
                    if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
                        pelsaTia.put(key, value);
                    }
                }
            }

            i++;
        }

        return pelsaTia;
    }

    /**
     * After '@', each 'A' raises atIndex; "@S" stands for an escaped '/' or ends the pair.
     */
    private PelsaTia parseNode(boolean rootOfArray) {

        final StringBuilder key = new StringBuilder();
        final StringBuilder value = new StringBuilder();
        final PelsaTia pelsaTia = new PelsaTia();

        // Counts the '@' that started the sign as 1, plus one for each 'A' read right after it.
        int atIndex = 0;
        boolean isVal = false;

        // 0 while reading plain text, 64 while the character after an '@' is pending.
        int expectSign = 0;

        parsing:
        while ((++cursor) < length) {

            final char curC = source.charAt(cursor);

            switch (expectSign) {
                case 64:
                    if (curC == 'A') {
                        atIndex += 1;
                    } else if (curC == 'S') {
                        // Outside an array, "@S" becomes a literal '/'. Inside an array it does so
                        // only when at least two 'A's came first (for example "@AAS" gives atIndex
                        // 3); otherwise it ends the pair or the node.
                        if ((!rootOfArray && atIndex >= 0) || (rootOfArray && atIndex > 2)) {
                            value.append('/');
                            expectSign = 0;
                        } else if (isVal) {
                            pelsaTia.put(key.toString(), value.toString());
                            key.delete(0, key.length());
                            value.delete(0, value.length());
                            expectSign = 0;
                            isVal = false;
                        } else {
                            break parsing;
                        }
                    } else if (curC == '=') {
                        if (!isVal) {
                            expectSign = 0;
                            isVal = true;
                        } else {
                            // A second "@=" inside a value means the value was really the first
                            // key of a nested array. For "k@=x@=1", '@' is at 4 and value is "x",
                            // so cursor becomes 2 and the next read restarts at 'x' inside
                            // parseArray.
                            cursor = markPos - value.length() - 1;
                            final PelsaTia[] pelsaTiaSubArray = parseArray();
                            if (pelsaTiaSubArray != null) {
                                pelsaTia.put(key.toString(), pelsaTiaSubArray);
                            }
                            key.delete(0, key.length());
                            value.delete(0, value.length());
                            expectSign = 0;
                            isVal = false;
                        }
                    } else {
                        if (isVal) {
                            value.append('@');
                        } else {
                            key.append('@');
                        }
                    }
                    break;
                case 0:
                    if (curC == '@') {
                        expectSign = 64;
                        // Saved so that the nested-array branch above can compute where the
                        // current value began.
                        markPos = cursor;
                        atIndex = 1;
                    } else if (curC == '/') {
                        if (isVal) {
                            pelsaTia.put(key.toString(), value.toString());
                            key.delete(0, key.length());
                            value.delete(0, value.length());
                            expectSign = 0;
                            isVal = false;
                        } else {
                            break parsing;
                        }
                    } else if (isVal) {
                        value.append(curC);
                        expectSign = 0;
                    } else {
                        key.append(curC);
                        expectSign = 0;
                    }
                    break;
            }
        }

        // A key and value left over at the end of input are stored. A node that collected nothing
        // returns null, which ends the loop in parseArray.
        if (key.length() > 0 && value.length() > 0) {
            pelsaTia.put(key.toString(), value.toString());
        }
        if (pelsaTia.size() == 0) {
            return null;
        }

        return pelsaTia;
    }

    private PelsaTia[] parseArray() {

        final List<PelsaTia> pelsaTiaList = new ArrayList<>();
        PelsaTia pelsaTia;

        // Each parseNode(true) continues from the shared cursor, so nodes are read one after
        // another until one comes back empty or input runs out.
        while ((pelsaTia = parseNode(true)) != null) {
            pelsaTiaList.add(pelsaTia);
        }

        PelsaTia[] pelsaTiaArray = null;
        // No nodes gives null rather than an empty array, so the caller stores nothing under the
        // key.
        if (pelsaTiaList.size() > 0) {
            pelsaTiaArray = pelsaTiaList.toArray(new PelsaTia[pelsaTiaList.size()]);
        }

        return pelsaTiaArray;
    }
}
