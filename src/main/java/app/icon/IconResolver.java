/*
 * Declares a name plus large and small drawable resource ids.
 */
package app.icon;

import androidx.annotation.DrawableRes;

public interface IconResolver {

    String getName();

    @DrawableRes
    int getLargeIconRes();

    @DrawableRes
    int getSmallIconRes();
}
