/*
 * Single-method callback a listener implements to receive an action notification.
 */
package com.evmeto.module.user.mine;

public interface OnMyFragmentListener {

    void onAction();

}
