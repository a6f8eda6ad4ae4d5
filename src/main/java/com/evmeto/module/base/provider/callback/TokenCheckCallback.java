package com.evmeto.module.base.provider.callback;

/**
 * Outcome of IModuleUserProvider.checkToken: the token is still good or was refreshed, it has
 * expired and the user must log in again, or the check failed with a message.
 */
public interface TokenCheckCallback {
    void onTokenValid();

    void onTokenExpired();

    void onTokenInvalid(String msg);
}
