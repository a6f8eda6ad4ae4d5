/*
 * Payment contract covering the wallet and history screens, recharge for a result, order creation
 * and several payment entry points. It also handles payment results delivered in an Intent.
 */
package com.evmeto.module.base.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evmeto.lib.dyrouter.api.IDYProvider;

public interface IModulePaymentProvider extends IDYProvider {

    String PATH = "/IModulePaymentProvider/Provider";

    void openPaymentHistory(Context context);

    void openWallet(Context context);

    void openPaymentSetting(Context context);

    void startRechargeForResult(Activity activity, int requestCode);

    void clearPayCache();

    /**
     * This method declares a checked Exception, so every caller must catch it or declare it.
     */
    void submitPayment(Activity activity, String productId, String payType, Object payExtra, double amount) throws Exception;

    void handlePayResult(Context context,Intent intent);

    void payWithChannel(Activity activity, String productId, String payType, boolean callback);

    String getPayChannel();

    void startPay(Activity activity, String productId);

    String createOrder(Activity activity, String productId, boolean autoPay);


}
