/*
 * Contract that reports Flutter state through three separate flags and returns Flutter pages as
 * BaseFragment instances for the caller to host.
 */
package com.evmeto.module.base.provider;

import android.os.Bundle;

import app.ui.BaseFragment;

import com.evmeto.lib.dyrouter.api.IDYProvider;

public interface IModuleFlutterProvider extends IDYProvider {

    String PATH = "/IModuleFlutterProvider/Provider";

    boolean isFlutterEnabled();

    boolean isFlutterRunning();

    boolean isFlutterReady();

    BaseFragment openFlutterPage(String initialRoute, boolean darkThemeEnable, Bundle bundle);

}
