/*
 * Holds a level, the current score, the next-level score and a full flag as unannotated strings
 * matched by name.
 */
package com.evmeto.module.user.bean;

import java.io.Serializable;

public class UserLevelBean implements Serializable {
    public String lv;
    public String cur_score;
    public String next_level_score;
    public String is_full;

}
