/*
 * Exposes the free-flow module's provider calls, each of which delegates to DeviceUtils, the
 * network checks, toasts or FreeFlowActivity. enableFreeFlow and disableFreeFlow only act when
 * their guard conditions hold, while checkFreeFlow calls activateFreeFlow unconditionally.
 */
package com.evmeto.module.freeflow;

import android.content.Context;

import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.provider.IModuleFreeFlowProvider;
import com.evmeto.module.freeflow.activity.FreeFlowActivity;

import app.util.ResourceUtils;
import app.util.ToastUtils;

import freeflow.core.DeviceUtils;

import live.navigation.LiveNavigator;

@Route
public class FreeFlowProvider implements IModuleFreeFlowProvider {

    @Override
    public void enableFreeFlow() {
        // The toast appears only on a connected non-Wi-Fi network with free flow already active,
        // so Wi-Fi or offline users see nothing.
        if (DYNetUtils.isConnected() && !DYNetUtils.isWifi() && DeviceUtils.isFreeFlowActive()) {
            ToastUtils.showIconToast(R.drawable.icon_king_card_logo, ResourceUtils.getString(R.string.free_flow_wangka_toast));
        }
    }

    @Override
    public void disableFreeFlow() {
        // Both steps are skipped when free flow is already active, so the live page opens only
        // after activateFreeFlow has been called here.
        if (!DeviceUtils.isFreeFlowActive()) {
            DeviceUtils.activateFreeFlow();
            LiveNavigator.openLive();
        }
    }

    @Override
    public void openFreeFlowPage(Context context) {
        FreeFlowActivity.start(context);
    }

    @Override
    public void checkFreeFlow() {
        DeviceUtils.activateFreeFlow();
    }
}
