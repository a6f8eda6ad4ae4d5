/*
 * Callback contract for handing a decoded room to one client object.
 */
package com.evmeto.pelsatia.injection;

public interface IPelsaTiaClient<TARGET> {

    void deliver(TARGET client, PelsaTia room);
}
