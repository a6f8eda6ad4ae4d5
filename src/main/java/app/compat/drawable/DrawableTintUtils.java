/*
 * Builds a PorterDuff color filter that tints a drawable with the color its tint list gives for
 * the drawable's current state, or returns null when either the tint list or the mode is missing.
 */
package app.compat.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DrawableTintUtils {

    @Nullable
    public static PorterDuffColorFilter createTintFilter(Drawable drawable,
                                                         @Nullable ColorStateList tintList, @Nullable PorterDuff.Mode tintMode) {
        if (tintList == null || tintMode == null) {
            return null;
        }
        // A state set the list has no entry for yields Color.TRANSPARENT.
        final int color = tintList.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }
}
