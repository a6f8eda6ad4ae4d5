/*
 * Key made of a string, a modification time and a revision; all three take part in equality, hash
 * and digest, and a null key is stored as an empty string.
 */
package signature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import key.Charsets;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class ValueSignature implements Charsets {
    @NonNull
    public final String key;
    public final long modifiedTime;
    public final int revision;

    public ValueSignature(@Nullable String key, long modifiedTime, int revision) {
        this.key = key == null ? "" : key;
        this.modifiedTime = modifiedTime;
        this.revision = revision;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // 12 bytes: the 8-byte long then the 4-byte int, big-endian by ByteBuffer default,
        // followed by the key's CHARSET bytes.
        messageDigest.update(ByteBuffer.allocate(12).putLong(this.modifiedTime).putInt(this.revision).array());
        messageDigest.update(this.key.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && ValueSignature.class == o.getClass()) {
            ValueSignature that = (ValueSignature) o;
            if (this.modifiedTime != that.modifiedTime) {
                return false;
            } else if (this.revision != that.revision) {
                return false;
            } else {
                return this.key.equals(that.key);
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = this.key.hashCode();
        // Folds the long's high and low 32 bits together before the usual multiply-by-31 mixing;
        // e.g. modifiedTime 1 contributes 1.
        result = 31 * result + (int) (this.modifiedTime ^ this.modifiedTime >>> 32);
        result = 31 * result + this.revision;
        return result;
    }
}
