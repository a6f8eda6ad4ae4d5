package pelsatia;

import com.evmeto.pelsatia.injection.PelsaTia;

/**
 * Converts strings or PelsaTia values into ITEM. One converter is loaded per item class name.
 */
public interface PelsaTiaArrayConverter<ITEM> {
    ITEM[] toArray(String str);

    ITEM[] toArray(PelsaTia[] pelsaTiaArray);

    ITEM toObject(PelsaTia pelsaTia);
}
