/*
 * Charsets key wrapping a single object: equality and hash come from the wrapped object, and the
 * digest input is its toString() text encoded with CHARSET.
 */
package signature;

import androidx.annotation.NonNull;

import util.Preconditions;

import key.Charsets;

import java.security.MessageDigest;

public final class ObjectKey implements Charsets {
    public final Object object;

    public ObjectKey(@NonNull Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Only toString() reaches the digest, so two unequal objects with the same text feed the
        // same bytes.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return this.object.equals(other.object);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }
}
