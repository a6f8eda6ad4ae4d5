package app.ui.tab;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Badge configuration for navigation tabs
 */
public class BadgeConfig {
    
    // Badge properties
    public int position;
    public String text;
    public float maxValue;
    /**
     * Starts false in every constructor here.
     */
    public boolean visible;
    public int textColor;
    public float textSize;
    public int backgroundColor;
    /**
     * Not set by any constructor, so it starts null; the same holds for icon and tag.
     */
    public Drawable background;
    public float subTextSize;
    public String symbol;
    public int gravity;
    public int minWidth;
    public float offsetY;
    public Drawable icon;
    /**
     * Filled from BadgeDefaults.DEFAULT_ICON_RES; the Drawable icon field is separate and left
     * unset.
     */
    public int iconRes;
    public Object tag;
    

    public BadgeConfig(String badgeText) {
        initialize(0, badgeText, BadgeDefaults.DEFAULT_TEXT_COLOR, 14f, BadgeDefaults.DEFAULT_BACKGROUND_COLOR,
                BadgeDefaults.DEFAULT_MIN_WIDTH, false, BadgeDefaults.DEFAULT_ICON_RES, 14f, 100f,
                "\u00d7", 0, BadgeDefaults.DEFAULT_GRAVITY);
    }


    /**
     * The only place the fields are assigned. index goes to position, and the int icon goes to
     * iconRes, not to the Drawable icon.
     */
    private void initialize(int index, String text, int textColor, float textSize, int backgroundColor,
                            int minWidth, boolean visible, int icon, float subTextSize, float maxValue,
                            String symbol, float offsetY, int gravity) {
        this.position = index;
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
        this.backgroundColor = backgroundColor;
        this.minWidth = minWidth;
        this.visible = visible;
        this.iconRes = icon;
        this.subTextSize = subTextSize;
        this.maxValue = maxValue;
        this.symbol = symbol;
        this.offsetY = offsetY;
        this.gravity = gravity;
    }
    

    /**
     * Takes a colour int as it is; the colour is not checked here.
     */
    public BadgeConfig(String badgeText, int backgroundColor) {
        initialize(0, badgeText, BadgeDefaults.DEFAULT_TEXT_COLOR, 14f, backgroundColor,
                BadgeDefaults.DEFAULT_MIN_WIDTH, false, BadgeDefaults.DEFAULT_ICON_RES, 14f, 100f,
                "\u00d7", 0, BadgeDefaults.DEFAULT_GRAVITY);
    }
    

    public BadgeConfig(String badgeText, String backgroundColor) {
        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a named colour. An
        // unknown string throws IllegalArgumentException before initialize runs, so no badge is
        // created.
        initialize(0, badgeText, BadgeDefaults.DEFAULT_TEXT_COLOR, 14f, Color.parseColor(backgroundColor),
                BadgeDefaults.DEFAULT_MIN_WIDTH, false, BadgeDefaults.DEFAULT_ICON_RES, 14f, 100f,
                "\u00d7", 0, BadgeDefaults.DEFAULT_GRAVITY);
    }


    /**
     * Same defaults as the single-text constructor, with index stored as position.
     */
    public BadgeConfig(int index, String badgeText) {
        initialize(index, badgeText, BadgeDefaults.DEFAULT_TEXT_COLOR, 14f, BadgeDefaults.DEFAULT_BACKGROUND_COLOR,
                BadgeDefaults.DEFAULT_MIN_WIDTH, false, BadgeDefaults.DEFAULT_ICON_RES, 14f, 100f,
                "\u00d7", 0, BadgeDefaults.DEFAULT_GRAVITY);
    }


    /**
     * Position plus a colour int; the other values match the defaults above.
     */
    public BadgeConfig(int index, String badgeText, int backgroundColor) {
        initialize(index, badgeText, BadgeDefaults.DEFAULT_TEXT_COLOR, 14f, backgroundColor,
                BadgeDefaults.DEFAULT_MIN_WIDTH, false, BadgeDefaults.DEFAULT_ICON_RES, 14f, 100f,
                "\u00d7", 0, BadgeDefaults.DEFAULT_GRAVITY);
    }
    

    /**
     * Parses the colour string the same way as the constructor without an index, and fails the
     * same way on a bad string.
     */
    public BadgeConfig(int index, String badgeText, String backgroundColor) {
        initialize(index, badgeText, BadgeDefaults.DEFAULT_TEXT_COLOR, 14f, Color.parseColor(backgroundColor),
                BadgeDefaults.DEFAULT_MIN_WIDTH, false, BadgeDefaults.DEFAULT_ICON_RES, 14f, 100f,
                "\u00d7", 0, BadgeDefaults.DEFAULT_GRAVITY);
    }
}
