/*
 * Plain data holder for one free-flow card row: resource ids, activation state, description and
 * label color string.
 */
package com.evmeto.module.freeflow.model.bean;

public class FreeFlowCard {
    public static final int TYPE_KING_CARD = 1;
    public int type;
    public int imageRes;
    public boolean active;
    public int inactiveIconRes;
    public int activeIconRes;
    public String desc;
    public String activeColor;
}
