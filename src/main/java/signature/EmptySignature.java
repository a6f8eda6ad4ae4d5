package signature;

import androidx.annotation.NonNull;

import key.Charsets;

import java.security.MessageDigest;

/**
 * Shared singleton Charsets whose updateDigest adds nothing, so mixing it into a digest leaves the
 * digest unchanged.
 */
public final class EmptySignature implements Charsets {
    public static final EmptySignature EMPTY = new EmptySignature();

    @NonNull
    public static EmptySignature getInstance() {
        return EMPTY;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
    }

    @NonNull
    @Override
    public String toString() {
        return "EmptySignature";
    }
}
