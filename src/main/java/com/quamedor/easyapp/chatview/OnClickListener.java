package com.quamedor.easyapp.chatview;

import com.quamedor.easyapp.chatview.element.ChatElement;

/**
 * Told when an element of a chat line was tapped.
 */
public interface OnClickListener {
    void onClick(ChatElement element);
}
