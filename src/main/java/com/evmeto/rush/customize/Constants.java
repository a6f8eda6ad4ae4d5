/*
 * Preference keys cleared after a room id sync, and an item limit.
 */
package com.evmeto.rush.customize;

public interface Constants {
    final String ROOM_ID_KEY = "key_room_id";
    final String PUSH_STATUS_KEY = "key_push_status";
    final int MAX_ITEMS = 9;
}
