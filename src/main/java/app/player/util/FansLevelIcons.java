/*
 * Maps a fan level or a background index to an Android drawable resource id by direct array
 * lookup. Two parallel 31-entry tables cover indices 0 to 30. The level table reuses the
 * background drawable at index 0, so level 0 and background 0 yield the same resource. Both
 * lookups reject indices outside their table by throwing a checked Exception, so callers must
 * catch or declare it.
 */
package app.player.util;

import com.evmeto.module.liveplayer.R;

import app.util.NumberUtils;

public class FansLevelIcons {
    /**
     * Indexed by level: entry n is the number drawable for level n, for n from 1 to 30. New levels
     * must be appended here, because getFansLevelIcon takes its upper bound from this array's
     * length.
     */
    public static final int[] FANS_LEVEL_ICONS = {
            R.drawable.icon_fans_bg_0,
            R.drawable.icon_fans_num_1,
            R.drawable.icon_fans_num_2,
            R.drawable.icon_fans_num_3,
            R.drawable.icon_fans_num_4,
            R.drawable.icon_fans_num_5,
            R.drawable.icon_fans_num_6,
            R.drawable.icon_fans_num_7,
            R.drawable.icon_fans_num_8,
            R.drawable.icon_fans_num_9,
            R.drawable.icon_fans_num_10,
            R.drawable.icon_fans_num_11,
            R.drawable.icon_fans_num_12,
            R.drawable.icon_fans_num_13,
            R.drawable.icon_fans_num_14,
            R.drawable.icon_fans_num_15,
            R.drawable.icon_fans_num_16,
            R.drawable.icon_fans_num_17,
            R.drawable.icon_fans_num_18,
            R.drawable.icon_fans_num_19,
            R.drawable.icon_fans_num_20,
            R.drawable.icon_fans_num_21,
            R.drawable.icon_fans_num_22,
            R.drawable.icon_fans_num_23,
            R.drawable.icon_fans_num_24,
            R.drawable.icon_fans_num_25,
            R.drawable.icon_fans_num_26,
            R.drawable.icon_fans_num_27,
            R.drawable.icon_fans_num_28,
            R.drawable.icon_fans_num_29,
            R.drawable.icon_fans_num_30
    };

    /**
     * Indexed by background number from 0 to 30. Its length sets the upper bound checked in
     * getFansBgIcon.
     */
    public static final int[] FANS_BG_ICONS = {
            R.drawable.icon_fans_bg_0,
            R.drawable.icon_fans_bg_1,
            R.drawable.icon_fans_bg_2,
            R.drawable.icon_fans_bg_3,
            R.drawable.icon_fans_bg_4,
            R.drawable.icon_fans_bg_5,
            R.drawable.icon_fans_bg_6,
            R.drawable.icon_fans_bg_7,
            R.drawable.icon_fans_bg_8,
            R.drawable.icon_fans_bg_9,
            R.drawable.icon_fans_bg_10,
            R.drawable.icon_fans_bg_11,
            R.drawable.icon_fans_bg_12,
            R.drawable.icon_fans_bg_13,
            R.drawable.icon_fans_bg_14,
            R.drawable.icon_fans_bg_15,
            R.drawable.icon_fans_bg_16,
            R.drawable.icon_fans_bg_17,
            R.drawable.icon_fans_bg_18,
            R.drawable.icon_fans_bg_19,
            R.drawable.icon_fans_bg_20,
            R.drawable.icon_fans_bg_21,
            R.drawable.icon_fans_bg_22,
            R.drawable.icon_fans_bg_23,
            R.drawable.icon_fans_bg_24,
            R.drawable.icon_fans_bg_25,
            R.drawable.icon_fans_bg_26,
            R.drawable.icon_fans_bg_27,
            R.drawable.icon_fans_bg_28,
            R.drawable.icon_fans_bg_29,
            R.drawable.icon_fans_bg_30,
    };

    public static int getFansLevelIcon(String levelStr) throws Exception {
        // The string is converted by NumberUtils.toInt, and the int then faces the same range
        // check as any index. For example, "12" gives index 12 and icon_fans_num_12, while a value
        // of 31 or below 0 falls through to the throw.
        int level = NumberUtils.toInt(levelStr);
        if (level >= 0 && level < FANS_LEVEL_ICONS.length) {
            return FANS_LEVEL_ICONS[level];
        }
        throw new Exception("fans level is illegal...");
    }

    public static int getFansBgIcon(int index) throws Exception {
        if (index >= 0 && index < FANS_BG_ICONS.length) {
            return FANS_BG_ICONS[index];
        }
        throw new Exception("target fansbg is not found...");
    }
}
