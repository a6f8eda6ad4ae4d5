/*
 * Contract for opening the free-flow screen and for checking, enabling or disabling free flow.
 * None of its calls return a result.
 */
package com.evmeto.module.base.provider;

import android.content.Context;

import com.evmeto.lib.dyrouter.api.IDYProvider;

public interface IModuleFreeFlowProvider extends IDYProvider {

    String PATH = "/IModuleFreeFlowProvider/Provider";

    void openFreeFlowPage(Context context);

    void checkFreeFlow();

    void enableFreeFlow();

    void disableFreeFlow();
}
