/*
 * Holds two strings, rid and fs, with FOLLOWED providing the value "1".
 */
package com.evmeto.follow.model;

import java.io.Serializable;

public class FollowStatusBean implements Serializable{

    public static final String FOLLOWED = "1";
    public String rid;
    public String fs;
}
