/*
 * Maps fan-badge levels to drawable resource ids through two fixed tables of 31 entries each, so
 * valid levels run from 0 to 30. getFansLevelIcon takes the level as a string and converts it with
 * NumberUtils.toInt, while getFansBgIcon takes an int. Both throw a checked Exception for a level
 * outside their table instead of returning a default, so callers must catch it.
 */
package com.evmeto.module.liveplayer.util;

import app.util.NumberUtils;
import com.evmeto.module.liveplayer.R;

public class ResConstants {

    /**
     * The index is the level: entry 0 is icon_fans_bg_0, and entries 1 to 30 are the matching
     * numbered icons. Each bounds check uses its own array's length, so extending one table widens
     * only that method's range.
     */
    private static final int[] FANS_LEVEL_ICONS = new int[]{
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

    private static final int[] FANS_BG_ICONS = new int[]{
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
            R.drawable.icon_fans_bg_30
    };

    /**
     * 粉丝徽章等级对应的图标
     */
    public static int getFansLevelIcon(String level) throws Exception {
        // The string is converted to an int before the range check; for example, "5" gives
        // icon_fans_num_5, while "31" throws because the table holds indexes 0 to 30.
        int levelIndex = NumberUtils.toInt(level);
        if (levelIndex < 0 || levelIndex >= FANS_LEVEL_ICONS.length) {
            throw new Exception("fans level is illegal...");
        }
        return FANS_LEVEL_ICONS[levelIndex];
    }

    public static int getFansBgIcon(int level) throws Exception {
        // Follows the same range rule as the level table; for example, 30 returns icon_fans_bg_30
        // and -1 throws.
        if (level < 0 || level >= FANS_BG_ICONS.length) {
            throw new Exception("target fansbg is not found...");
        }
        return FANS_BG_ICONS[level];
    }
}
