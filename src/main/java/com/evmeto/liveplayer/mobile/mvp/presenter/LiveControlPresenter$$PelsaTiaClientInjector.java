/*
 * Routes an incoming PelsaTia message to a LiveControlPresenter by its type string; the switch
 * declares no case labels, so no type reaches the target.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import com.evmeto.pelsatia.injection.IPelsaTiaClient;
import com.evmeto.pelsatia.injection.PelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaHost;

import java.util.Locale;

public class LiveControlPresenter$$PelsaTiaClientInjector<TARGET extends LiveControlPresenter> implements IPelsaTiaClient<TARGET> {


    @Override
    public void dispatch(final TARGET target, final PelsaTia room) {
        PelsaTiaHost host = PelsaTiaHost.getInstance();

        String type = room.getType();

        // Locale.US keeps the lower-casing the same on every device, whatever the device locale
        // is.
        switch (type.toLowerCase(Locale.US)) {

        }
    }
}
