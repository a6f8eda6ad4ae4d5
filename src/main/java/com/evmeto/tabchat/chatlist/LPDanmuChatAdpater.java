/*
 * Shows chat lines as prepared text, binding each CharSequence to the tv_chat_content view of the
 * row layout the caller supplies.
 */
package com.evmeto.tabchat.chatlist;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.module.liveplayer.R;

import java.util.List;

public class LPDanmuChatAdpater extends BaseQuickAdapter<CharSequence, BaseViewHolder> {

    public LPDanmuChatAdpater(int layoutResId, @Nullable List<CharSequence> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CharSequence item) {
        // Passing the CharSequence rather than a String keeps any spans on the item.
        helper.setText(R.id.tv_chat_content, item);
    }
}
