package app.ui.tab;

import android.graphics.Color;
import android.view.Gravity;

/**
 * The look a tag badge has unless told otherwise: white text on orange, at least 32 px wide, no icon,
 * centred.
 */
public class BadgeDefaults {
    public static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    public static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#FF7700");
    public static final int DEFAULT_MIN_WIDTH = 32;
    public static final int DEFAULT_ICON_RES = 0;
    public static final int DEFAULT_GRAVITY = Gravity.CENTER;
}
