/*
 * Contract for building items from one room, from a string, or from an array of rooms.
 */
package com.evmeto.pelsatia.injection;

public interface IPelsaTiaInject<ITEM> {

    ITEM fromRoom(PelsaTia room);

    ITEM[] fromString(String string);

    ITEM[] fromRooms(PelsaTia[] rooms);
}
