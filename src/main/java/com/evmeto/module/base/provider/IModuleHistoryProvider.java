/*
 * Single-method contract that lets other modules clear history through the router.
 */
package com.evmeto.module.base.provider;

import com.evmeto.lib.dyrouter.api.IDYProvider;

public interface IModuleHistoryProvider extends IDYProvider {

    String PATH = "/IModuleHistoryProvider/Provider";

    void clearHistory();
}
