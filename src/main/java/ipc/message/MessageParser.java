/*
 * Decodes the String payload (msg.obj) of an android.os.Message into small typed holders. It
 * splits the payload on "##" and parses each field as an int or a Long. Each single-value parser
 * returns null in four cases: obj is null, obj is not a String, the field count differs from what
 * the holder needs, or a number fails to parse (that failure is logged). parseIntPairList instead
 * reads a list of comma-separated pairs and skips bad entries rather than failing. The holders are
 * non-static inner classes, so code outside needs a MessageParser instance to create them.
 */
package ipc.message;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MessageParser {

    /**
     * String.split treats this as a regex. '#' has no special meaning there, so it matches the two
     * literal characters.
     */
    public static final String SEPARATOR = "##";
    public static final String TAG = "NativeMessageParser";

    /**
     * Holds three parsed ints. toString labels them i1, i2 and i3 in field order.
     */
    public class IntTripleMessage {
        public int firstValue;
        public int secondValue;
        public int thirdValue;
        public IntTripleMessage(int first,int second,int third) {
            this.firstValue = first;
            this.secondValue = second;
            this.thirdValue = third;
        }
        @NonNull
        @Override
        public String toString() {
            return "[i1=" + firstValue + ", i2=" + secondValue + ", i3=" + thirdValue + "]";
        }
    }

    /**
     * Example: "1##-2##30" splits into three parts and yields [i1=1, i2=-2, i3=30]. "1##2" has
     * only two parts, so the method returns null.
     */
    public IntTripleMessage parseIntIntIntMessage(Message msg) {
        if(msg.obj == null) {
            return null;
        }
        if(!(msg.obj instanceof String)) {
            return null;
        }
        String content = (String)msg.obj;
        try {
            // split drops trailing empty strings. So "1##2##3##" still gives three parts and
            // parses, while "1####3" keeps an empty middle part that makes Integer.valueOf throw.
            String[] valueStrings = content.split(SEPARATOR);
            if(valueStrings == null) {
                return null;
            }
            if(valueStrings.length != 3) {
                return null;
            }
            // Integer.valueOf throws NumberFormatException for an empty field, surrounding spaces,
            // or a value outside the int range such as "2147483648". The catch below turns that
            // into a logged null.
            int firstValue = Integer.valueOf(valueStrings[0]);
            int secondValue = Integer.valueOf(valueStrings[1]);
            int thirdValue = Integer.valueOf(valueStrings[2]);

            IntTripleMessage message = new IntTripleMessage(firstValue,secondValue, thirdValue);
            return message;
        } catch (Exception e) {
            Log.e(TAG, "parseIntIntIntMessage failure=" + e.toString());
        }
        return null;
    }

    public class IntPairMessage {
        public int firstValue;
        public int secondValue;
        public IntPairMessage(int first,int second) {
            this.firstValue = first;
            this.secondValue = second;
        }
        @NonNull
        @Override
        public String toString() {
            return "[i1=" + firstValue + ", i2=" + secondValue + "]";
        }
    }

    /**
     * Works the same way but needs exactly two fields. "7##8" gives [i1=7, i2=8], and "7##8##9"
     * gives null.
     */
    public IntPairMessage parseIntIntMessage(Message msg) {
        if(msg.obj == null) {
            return null;
        }
        if(!(msg.obj instanceof String)) {
            return null;
        }
        String content = (String)msg.obj;
        try {
            String[] valueStrings = content.split(SEPARATOR);
            if(valueStrings == null) {
                return null;
            }
            if(valueStrings.length != 2) {
                return null;
            }
            int firstValue = Integer.valueOf(valueStrings[0]);
            int secondValue = Integer.valueOf(valueStrings[1]);

            IntPairMessage message = new IntPairMessage(firstValue,secondValue);
            return message;
        } catch (Exception e) {
            Log.e(TAG, "parseIntIntMessage failure=" + e.toString());
        }
        return null;
    }

    public class IntMessage {
        public int value;
        public IntMessage(int i1) {
            this.value = i1;
        }
        @NonNull
        @Override
        public String toString() {
            return "[i1=" + value + "]";
        }
    }

    /**
     * Needs exactly one field. Without a separator the whole string is that field, so "42" gives
     * [i1=42]. "42##" also gives [i1=42], because the trailing empty part is dropped.
     */
    public IntMessage parseIntMessage(Message msg) {
        if(msg.obj == null) {
            return null;
        }
        if(!(msg.obj instanceof String)) {
            return null;
        }
        String content = (String)msg.obj;
        try {
            String[] valueStrings = content.split(SEPARATOR);
            if(valueStrings == null) {
                return null;
            }
            if(valueStrings.length != 1) {
                return null;
            }
            int firstValue = Integer.valueOf(valueStrings[0]);

            IntMessage message = new IntMessage(firstValue);
            return message;
        } catch (Exception e) {
            Log.e(TAG, "parseIntMessage failure=" + e.toString());
        }
        return null;
    }

    /**
     * Pairs an int with free text taken from the second field.
     */
    public class IntStringMessage {
        public int intValue;
        public String stringValue;

        public IntStringMessage(int intValue, String strValue) {
            this.intValue = intValue;
            this.stringValue = strValue;
        }

        @NonNull
        @Override
        public String toString() {
            return "[i1=" + intValue + ", str1=" + stringValue + "]";
        }
    }

    /**
     * The text field is kept as it stands, with no trimming. It cannot contain "##", because
     * "3##a##b" splits into three parts and returns null. "3##" also returns null, since the empty
     * text part is dropped.
     */
    public IntStringMessage parseIntStringMessage(Message msg) {
        if(msg.obj == null) {
            return null;
        }
        if(!(msg.obj instanceof String)) {
            return null;
        }
        String content = (String)msg.obj;
        try {
            String[] valueStrings = content.split(SEPARATOR);
            if(valueStrings == null) {
                return null;
            }
            if(valueStrings.length != 2) {
                return null;
            }
            int intValue = Integer.valueOf(valueStrings[0]);
            String stringValue = valueStrings[1];

            IntStringMessage message = new IntStringMessage(intValue, stringValue);
            return message;
        } catch (Exception e) {
            Log.e(TAG, "parseIntStringMessage failure=" + e.toString());
        }
        return null;
    }

    /**
     * The first value is a boxed Long, so it can hold numbers beyond the int range.
     */
    public class LongIntIntMessage {
        public Long longValue;
        public int firstValue;
        public int secondValue;
        public LongIntIntMessage(Long longValue,int first,int second) {
            this.longValue = longValue;
            this.firstValue = first;
            this.secondValue = second;
        }
        @NonNull
        @Override
        public String toString() {
            return "[i1=" + longValue + ", i2=" + firstValue + ", i3=" + secondValue + "]";
        }
    }

    /**
     * The first field goes through Long.valueOf. Example: "5000000000##1##2" gives [i1=5000000000,
     * i2=1, i3=2], while a value that large in either of the later fields fails and returns null.
     */
    public LongIntIntMessage parseLongIntIntMessage(Message msg) {
        if(msg.obj == null) {
            return null;
        }
        if(!(msg.obj instanceof String)) {
            return null;
        }
        String content = (String)msg.obj;
        try {
            String[] valueStrings = content.split(SEPARATOR);
            if(valueStrings == null) {
                return null;
            }
            if(valueStrings.length != 3) {
                return null;
            }
            Long result = Long.valueOf(valueStrings[0]);
            int firstValue = Integer.valueOf(valueStrings[1]);
            int secondValue = Integer.valueOf(valueStrings[2]);

            LongIntIntMessage message = new LongIntIntMessage(result, firstValue, secondValue);
            return message;
        } catch (Exception e) {
            Log.e(TAG, "parseIntIntIntMessage failure=" + e.toString());
        }
        return null;
    }

    /**
     * Holds a boxed Long followed by an int.
     */
    public class LongIntMessage {
        public Long longValue;
        public int intValue;
        public LongIntMessage(Long longValue, int i1) {
            this.longValue = longValue;
            this.intValue = i1;
        }

        @NonNull
        @Override
        public String toString() {
            return "[i1=" + longValue + ", i2=" + intValue + "]";
        }
    }

    /**
     * Two fields, parsed as a Long then an int. "9##-1" gives [i1=9, i2=-1].
     */
    public LongIntMessage parseLongIntMessage(Message msg) {
        if(msg.obj == null) {
            return null;
        }
        if(!(msg.obj instanceof String)) {
            return null;
        }
        String content = (String)msg.obj;
        try {
            String[] valueStrings = content.split(SEPARATOR);
            if(valueStrings == null) {
                return null;
            }
            if(valueStrings.length != 2) {
                return null;
            }
            Long firstValue = Long.valueOf(valueStrings[0]);
            int secondValue = Integer.valueOf(valueStrings[1]);

            LongIntMessage message = new LongIntMessage(firstValue, secondValue);
            return message;
        } catch (Exception e) {
            Log.e(TAG, "parseIntIntMessage failure=" + e.toString());
        }
        return null;
    }

    /**
     * Both values are boxed Longs.
     */
    public class LongPairMessage {
        public Long firstValue;
        public Long secondValue;
        public LongPairMessage(Long first,Long second) {
            this.firstValue = first;
            this.secondValue = second;
        }
        @NonNull
        @Override
        public String toString() {
            return "[i1=" + firstValue + ", i2=" + secondValue + "]";
        }
    }

    /**
     * Two fields, both parsed with Long.valueOf. Any value outside the long range fails, and the
     * method returns null.
     */
    public LongPairMessage parseLongPairMessage(Message msg) {
        if(msg.obj == null) {
            return null;
        }
        if(!(msg.obj instanceof String)) {
            return null;
        }
        String content = (String)msg.obj;
        try {
            String[] valueStrings = content.split(SEPARATOR);
            if(valueStrings == null) {
                return null;
            }
            if(valueStrings.length != 2) {
                return null;
            }
            Long firstValue = Long.valueOf(valueStrings[0]);
            Long secondValue = Long.valueOf(valueStrings[1]);

            LongPairMessage message = new LongPairMessage(firstValue,secondValue);
            return message;
        } catch (Exception e) {
            Log.e(TAG, "parseIntIntMessage failure=" + e.toString());
        }
        return null;
    }

    /**
     * Holds one boxed Long.
     */
    public class LongMessage {
        public Long value;
        public LongMessage(Long i1) {
            this.value = i1;
        }
        @NonNull
        @Override
        public String toString() {
            return "[i1=" + value + "]";
        }
    }

    /**
     * One field parsed with Long.valueOf. "-7" gives [i1=-7], and "1##2" gives null.
     */
    public LongMessage parseLongMessage(Message msg) {
        if(msg.obj == null) {
            return null;
        }
        if(!(msg.obj instanceof String)) {
            return null;
        }
        String content = (String)msg.obj;
        try {
            String[] valueStrings = content.split(SEPARATOR);
            if(valueStrings == null) {
                return null;
            }
            if(valueStrings.length != 1) {
                return null;
            }
            Long firstValue = Long.valueOf(valueStrings[0]);

            LongMessage message = new LongMessage(firstValue);
            return message;
        } catch (Exception e) {
            Log.e(TAG, "parseIntMessage failure=" + e.toString());
        }
        return null;
    }

    // uid,volume##uid,volume...
    public List<AudioVolumeInfo> parseIntPairList(Message msg) {
        if(msg.obj == null) {
            return null;
        }
        if(!(msg.obj instanceof String)) {
            return null;
        }
        String audioInfoString = (String)msg.obj;
        List<AudioVolumeInfo> audioVolumeInfos = new ArrayList<>();
        // The whole string is trimmed before splitting, and each entry is trimmed again below.
        // That tolerates spaces around "##" but not around the comma, which Integer.valueOf
        // rejects.
        String[] audioInfos = audioInfoString.trim().split(SEPARATOR);
        if(audioInfos == null) {
            return null;
        }
        // Bad entries are skipped instead of failing the whole list. For any String payload the
        // result is a list, which may be empty.
        for(int i =0; i < audioInfos.length; i++) {
            String audioInfoTmp = audioInfos[i];
            if(TextUtils.isEmpty(audioInfoTmp)) {
                continue;
            }
            audioInfoTmp = audioInfoTmp.trim();
            // Example: "1001,80##1002,50" yields two entries, (1001,80) and (1002,50). "1001"
            // alone has one part and is skipped, and so is "1,2,3".
            String[] volumeInfoStrings = audioInfoTmp.split(",");
            if(volumeInfoStrings == null) {
                continue;
            }
            if(volumeInfoStrings.length != 2) {
                continue;
            }
            // The two values are parsed in order. If uid parses and volume does not, the entry
            // keeps its uid with volume 0, so "1001,x" becomes (1001,0).
            int uid = 0;
            int volume = 0;
            try {
                uid = Integer.valueOf(volumeInfoStrings[0]);
                volume = Integer.valueOf(volumeInfoStrings[1]);
            } catch (Exception exception) {
                // a value that fails to parse stays 0
            }
            // A uid of 0 drops the entry, whether it was parsed from "0" or left over from a
            // failed parse such as "x,5".
            if(uid == 0) {
                continue;
            }
            AudioVolumeInfo audioVolumeInfo = new AudioVolumeInfo(uid,volume);
            audioVolumeInfos.add(audioVolumeInfo);
        }
        return audioVolumeInfos;
    }
}
