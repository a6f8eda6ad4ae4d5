/*
 * Holds the small, middle and big variants of a user's avatar as three strings.
 */
package com.evmeto.module.user.bean;

import java.io.Serializable;

public class AvatarBean implements Serializable {

    public String small;//小图
    public String middle;//中图
    public String big;//大图
}
