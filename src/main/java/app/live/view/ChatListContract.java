/*
 * Declares the chat list contract: a view that is handed a list of item states to display, and an
 * empty listener interface.
 */
package app.live.view;

import java.util.List;

import model.ItemState;
import mvp.MvpView;

public interface ChatListContract {
    interface ChatListListener {
    }

    interface ChatListView extends MvpView {
        void showMessages(List<ItemState> messages);
    }
}
