package pelsatia;

import com.evmeto.pelsatia.injection.PelsaTia;

/**
 * Builds an item from a PelsaTia, which may be null when parsing yielded nothing.
 */
public interface PelsaTiaItemCreator<ITEM> {
    ITEM create(PelsaTiaParser parser, PelsaTia pelsaTia);
}
