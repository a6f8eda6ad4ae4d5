/*
 * Rank contract with two screen openers, one of which takes an rid. HomeHeaderView's rank icon
 * calls openRank.
 */
package com.evmeto.module.base.provider;

import android.content.Context;

import com.evmeto.lib.dyrouter.api.IDYProvider;

public interface IModuleRankProvider extends IDYProvider {

    String PATH = "/IModuleRankProvider/Provider";

    void openRank(Context context);

    void openRankCategory(Context context, String rid);
}
