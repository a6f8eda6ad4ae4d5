/*
 * Holds a category limit of nine and two room id strings.
 */
package com.evmeto.rush.roomlist;

public interface CustomConstants {
    int categoryLimit = 9;
    String primaryRoomId = "7013222";
    String secondaryRoomId = "7013223";
}
