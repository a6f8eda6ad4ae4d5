/*
 * Builds the free-flow card list and hands it to the attached view. loadCards makes a fresh list
 * on each call, holding a single king card filled from drawable and string resources, and delivers
 * it only when a view is attached.
 */
package com.evmeto.module.freeflow.mvp.presenter;

import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.freeflow.R;
import com.evmeto.module.freeflow.model.bean.FreeFlowCard;
import com.evmeto.module.liveplayer.mvp.contract.IFreeFlowContract;

import java.util.ArrayList;
import java.util.List;

public class FreeFlowPresenter extends MvpBasePresenter<IFreeFlowContract.IFreeFlowView>
{

    public FreeFlowPresenter() {

    }

    public void release() {

    }

    public void loadCards(){
        List<FreeFlowCard> data = new ArrayList<>();
        // active is never set here, so it stays false and the adapter shows the inactive icon.
        FreeFlowCard kingCard = new FreeFlowCard();
        kingCard.type = FreeFlowCard.TYPE_KING_CARD;
        kingCard.imageRes = R.drawable.free_flow_king_card;
        kingCard.inactiveIconRes = R.drawable.icon_king_card_inactive;
        kingCard.activeIconRes = R.drawable.icon_king_card_activated;
        kingCard.desc = DYResUtils.getString2(R.string.wangka_has_order_txt);
        kingCard.activeColor = "#ffe010";
        data.add(kingCard);
        // With no attached view the built list is dropped, and loadCards must be called again
        // after attaching.
        if (isViewAttached()){
            ((IFreeFlowContract.IFreeFlowView) getView()).showFreeFlowCards(data);
        }
    }
}
