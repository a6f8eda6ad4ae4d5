package chat;

import chat.element.BaseElement;

/**
 * Receives clicks on one element of a chat line.
 */
public interface ClickListener {
    void onClick(BaseElement element);
}
