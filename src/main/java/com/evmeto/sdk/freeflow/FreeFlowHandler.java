/*
 * Sets up the KcSdkManager SDK and keeps one boolean activation flag, stored through SpHelper
 * under KEY_WANGKA_ACTIVATE. init2 initialises the SDK and routes its log lines to MasterLog.
 * autoActivate does nothing when the flag is already true. Otherwise it registers a change
 * listener on the SDK's card manager and stores true the first time an OrderCheckResult reports
 * kingcard == 1. activateKingCard, clearActivation and isActivated write and read that same key
 * directly.
 */
package com.evmeto.sdk.freeflow;

import android.content.Context;

import com.evmeto.lib.base.DYEnvConfig;
import com.orhanobut.logger.MasterLog;

import dualsim.common.IKingCardInterface;
import dualsim.common.ILogPrint;
import dualsim.common.OrderCheckResult;

import tmsdk.common.KcSdkManager;

import tv.douyu.misc.helper.SpHelper;

public class FreeFlowHandler {

    /**
     * Shared by both listener callbacks, so only the first callback that reports kingcard == 1
     * stores the flag and unregisters. clearActivation does not reset this field, so within the
     * same process a later autoActivate callback will not store true again.
     */
    private static Boolean activationDone = false;
    public static final String TAG = "FreeFlowHandler";

    public static void init2(Context context) {
        initKcSdk(context);
    }

    private static void initKcSdk(Context context) {
        KcSdkManager.getInstance().setLogEnable(DYEnvConfig.debug);
        // Each SDK log line is forwarded to MasterLog under the KingCardFF tag. The setLogEnable
        // call above passes DYEnvConfig.debug to the SDK.
        KcSdkManager.getInstance().setLogPrint(new ILogPrint() {
            @Override
            public void print(String s) {
                MasterLog.infoWithTag("KingCardFF", "KingCard Log: " + s);
            }
        });
        boolean initat = KcSdkManager.getInstance().init(context);
        MasterLog.infoWithTag("KingCardFF", "init result: " + initat);
    }

    public static void autoActivate(final Context context) {
        // When the stored flag is already true, this returns before any listener is registered.
        if (isActivated()) {
            MasterLog.error(TAG, "王卡自动激活检查，已经激活某个卡");
            return;
        }
        MasterLog.error(TAG, "王卡自动激活开始");
        KcSdkManager.getInstance().getKingCardManager(context).registerOnChangeListener(new IKingCardInterface.OnChangeListener() {
            @Override
            public void onChanged(OrderCheckResult orderCheckResult) {
                // A null result is ignored and the listener stays registered.
                if (orderCheckResult == null) {
                    return;
                }
                MasterLog.infoWithTag("KingCardFF", "onChanged OrderCheckResult: " + orderCheckResult.toString());
                if (orderCheckResult.kingcard == 1 && !activationDone) {
                    activationDone = true;
                    activateKingCard();
                    MasterLog.error(TAG, "自动激活王卡免流成功");
                    // Removing this same listener stops further callbacks once activation has been
                    // stored.
                    KcSdkManager.getInstance().getKingCardManager(context).unRegisterOnChangeListener(this);
                }

            }

            @Override
            public void onNetworkChanged(OrderCheckResult orderCheckResult) {
                if (orderCheckResult == null) {
                    return;
                }
                MasterLog.infoWithTag("KingCardFF", "onNetworkChanged OrderCheckResult: " + orderCheckResult.toString());

                // Same check as onChanged, so a network change can also trigger activation.
                if (orderCheckResult.kingcard == 1 && !activationDone) {
                    activationDone = true;
                    activateKingCard();
                    MasterLog.error(TAG, "自动激活王卡免流成功");
                    KcSdkManager.getInstance().getKingCardManager(context).unRegisterOnChangeListener(this);
                }
            }
        });
    }

    public static void activateKingCard() {
        MasterLog.error(TAG, "激活王卡");
        new SpHelper().putBoolean("KEY_WANGKA_ACTIVATE", true);
    }

    public static void clearActivation() {
        MasterLog.error(TAG, "清除王卡激活状态");
        new SpHelper().putBoolean("KEY_WANGKA_ACTIVATE", false);

    }


    public static boolean isActivated() {
        return new SpHelper().getBoolean("KEY_WANGKA_ACTIVATE");
    }
}
