package freeflow.presenter;

import com.evmeto.module.freeflow.R;

import java.util.ArrayList;
import java.util.List;

import app.live.view.ChatListContract;
import app.util.ResourceUtils;
import model.ItemState;
import mvp.BasePresenter;

/**
 * The free-flow screen's cards: only the king card. An ItemState carries a card as width = card type (1 king
 * card), height = card picture, index / count = activated / not activated icon, title = description,
 * url = the "activate" text colour.
 */
public class FreeFlowPresenter extends BasePresenter<ChatListContract.ChatListView> {

    public void loadData() {
        List<ItemState> cards = new ArrayList<>();
        ItemState kingCard = new ItemState();
        kingCard.width = 1;
        kingCard.height = R.drawable.free_flow_king_card;
        kingCard.index = R.drawable.icon_king_card_activated;
        kingCard.count = R.drawable.icon_king_card_inactive;
        kingCard.title = ResourceUtils.getString(R.string.wangka_has_order_txt);
        kingCard.url = "#ffe010";
        cards.add(kingCard);
        if (isViewAttached()) {
            getView().showMessages(cards);
        }
    }
}
