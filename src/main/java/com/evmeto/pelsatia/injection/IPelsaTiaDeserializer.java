package com.evmeto.pelsatia.injection;

/**
 * Builds an item from a decoded room, which may be null when decoding yielded nothing.
 */
public interface IPelsaTiaDeserializer<ITEM> {
    ITEM deserialize(PelsaTiaDecoder decoder, PelsaTia room);
}
