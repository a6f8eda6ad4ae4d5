/*
 * Displays a list of ChatMsgBuilder entries in a RecyclerView, one row per builder. Each row is
 * inflated from the given layout and bound by handing its builder to a ChatView. The adapter keeps
 * the caller's list reference, so addMessage and clearMessages change that same list and then
 * refresh every row.
 */
package com.evmeto.tabchat.chatlist;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.liveplayer.danmu.bean.ChatMsgBuilder;
import com.evmeto.module.liveplayer.R;
import com.quamedor.easyapp.chatview.ChatView;

import java.util.List;

public class LPDanmuChatAdapter extends RecyclerView.Adapter {
    private Context             context;
    private List<ChatMsgBuilder> builders;
    private int                layoutRes;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ChatView chatView;

        ViewHolder(View view) {
            super(view);
            // The row layout must contain a ChatView with id tv_chat_content.
            chatView = (ChatView) view.findViewById(R.id.tv_chat_content);
        }
    }

    public LPDanmuChatAdapter(Context context, List<ChatMsgBuilder> builders, int layoutRes) {
        this.context = context;
        this.builders = builders;
        this.layoutRes = layoutRes;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }


    public void bindChatBuilder(ViewHolder holder, int position) {
        final ChatMsgBuilder builder = builders.get(position);
        holder.chatView.setChatBuilder(builder);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, but addMessage and clearMessages need a non-null list.
        return builders == null ? 0 : builders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders here come from onCreateViewHolder, which only builds this ViewHolder, so the
        // cast holds.
        bindChatBuilder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void bindTo(RecyclerView view) {
        view.setAdapter(this);
    }

    public void addMessage(ChatMsgBuilder builder) {
        builders.add(builder);
        notifyDataSetChanged();
    }

    public void clearMessages() {
        builders.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes leading elements so that only the last {@code count} remain.
     */
    private static boolean removeTail(List l, int count) {
        if (l == null || count <= 0) {
            return true;
        }

        // Removes from the highest dropped index down to 0, so earlier removals do not shift the
        // indices still to be removed. With size 5 and count 2 it removes indices 2, 1, 0, leaving
        // the last two. If the list holds count items or fewer, nothing is removed.
        for (int index = l.size() - count; index-- > 0; ) {
            l.remove(index);
        }

        return false;
    }

}
