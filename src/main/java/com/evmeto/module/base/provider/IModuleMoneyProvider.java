package com.evmeto.module.base.provider;

import android.app.Activity;

import com.evmeto.lib.dyrouter.api.IDYProvider;

public interface IModuleMoneyProvider extends IDYProvider {

    String PATH = "/IModuleMoneyProvider/Provider";

    /**
     * Needs an Activity, not a plain Context, unlike the openers in the payment provider.
     */
    void openWithdraw(Activity activity);

    /** The earn page's invite task: the user's invite link. */
    void startInviteFriends(Activity activity);

    void openInvitePage(Activity activity);

    void openLookPage(Activity activity);
}
