// Stand-in for the billing (payment) service behind IModulePaymentProvider. No billing service is reachable here, so it
// answers unpaid: there is no payment history, wallet or pay channel, and no order or payment is ever made.
package com.evmeto.module.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.module.base.provider.IModulePaymentProvider;

@Route
public class DYPaymentProvider implements IModulePaymentProvider {

    @Override
    public void openPaymentHistory(Context context) {
    }

    @Override
    public void openWallet(Context context) {
    }

    @Override
    public void openPaymentSetting(Context context) {
    }

    @Override
    public void startRechargeForResult(Activity activity, int requestCode) {
    }

    @Override
    public void clearPayCache() {
    }

    @Override
    public void submitPayment(Activity activity, String productId, String payType, Object payExtra, double amount) throws Exception {
        throw new Exception("unpaid: no billing service");
    }

    @Override
    public void handlePayResult(Context context, Intent intent) {
    }

    @Override
    public void payWithChannel(Activity activity, String productId, String payType, boolean callback) {
    }

    @Override
    public String getPayChannel() {
        return "";
    }

    @Override
    public void startPay(Activity activity, String productId) {
    }

    @Override
    public String createOrder(Activity activity, String productId, boolean autoPay) {
        return null;
    }
}
