package pelsatia;

import com.evmeto.pelsatia.injection.PelsaTia;

/**
 * Delivers one parsed PelsaTia to the target it was registered for.
 */
public interface PelsaTiaSolver<TARGET> {
    void solvePelsaTia(TARGET target, PelsaTia pelsaTia);
}
