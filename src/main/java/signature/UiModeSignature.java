/*
 * Combines another Charsets signature with the night-mode bits of the UI mode, so the key differs
 * between light and dark configurations of the same app version. fromContext takes the wrapped
 * signature from VersionSignatures for the context's package.
 */
package signature;

import android.content.Context;

import androidx.annotation.NonNull;

import util.SizeUtils;

import key.Charsets;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class UiModeSignature implements Charsets {
    public final Charsets signature;
    public final int uiMode;

    public UiModeSignature(int uiMode, Charsets signature) {
        this.uiMode = uiMode;
        this.signature = signature;
    }

    @NonNull
    public static Charsets fromContext(@NonNull Context context) {
        Charsets signature = VersionSignatures.getSignature(context);
        // 48 is 0x30, the mask Configuration.UI_MODE_NIGHT_MASK covers, so the UI mode type bits
        // are dropped.
        int uiMode = context.getResources().getConfiguration().uiMode & 48;
        return new UiModeSignature(uiMode, signature);
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual;
        if (o instanceof UiModeSignature sibling) {
            if (this.uiMode == sibling.uiMode && this.signature.equals(sibling.signature)) {
                isEqual = true;
                return isEqual;
            }
        }

        isEqual = false;
        return isEqual;
    }

    @Override
    public int hashCode() {
        return SizeUtils.hash(this.signature, this.uiMode);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        this.signature.updateDigest(messageDigest);
        // The wrapped signature's bytes come first, then the mode as a 4-byte big-endian int.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
    }
}
