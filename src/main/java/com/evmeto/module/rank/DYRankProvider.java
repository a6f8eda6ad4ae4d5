/*
 * Maps the rank provider's two entry points onto RankActivity's static launchers: openRank opens
 * it with no category, and openRankCategory passes cateId through as the KEY_CID1 extra.
 */
package com.evmeto.module.rank;

import android.content.Context;

import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.module.base.provider.IModuleRankProvider;

/**
 * IModuleRankProvider实现
 */
@Route
public class DYRankProvider implements IModuleRankProvider {
    @Override
    public void openRank(Context context) {
        RankActivity.startRankActivity(context);
    }

    @Override
    public void openRankCategory(Context context, String cateId) {
        RankActivity.startRankActivityWithCid(context, cateId);
    }
}
