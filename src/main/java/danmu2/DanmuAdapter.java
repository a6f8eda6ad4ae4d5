/*
 * Shows chat messages in a RecyclerView, with each row drawn from a DanmuSpanBuilder. The list
 * handed to the constructor is stored as is, so addItem and clearItems change the caller's list
 * too, and each of them redraws the whole list. During binding, clicks on a message element are
 * sent to the adapter's OnMessageClickListener, but only for messages that carry user info.
 */
package danmu2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.module.liveplayer.R;
import com.quamedor.easyapp.chatview.ChatView;

import java.util.List;

import app.liveview.DanmuSpanBuilder;
import chat.element.BaseElement;
import chat.ClickListener;

public class DanmuAdapter extends RecyclerView.Adapter<DanmuAdapter.ChatViewHolder> {
    public int layoutRes;
    public Context context;
    public OnMessageClickListener listener;
    public List<DanmuSpanBuilder> items;

    public DanmuAdapter(Context context, List<DanmuSpanBuilder> contents, @LayoutRes int layoutRes) {
        this.context = context;
        this.items = contents;
        this.layoutRes = layoutRes;
    }

    /**
     * 将 DanmuAdapter 绑定到RecyclerView
     */
    public void attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    @Nullable
    public DanmuSpanBuilder getItem(int index) {
        // Returns null when the list is null or the index is past its end, so callers must check
        // the result.
        if (items != null && items.size() > index) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout must contain a view with the id tv_chat_content, because
        // ChatViewHolder looks it up by that id.
        return new ChatViewHolder(
                LayoutInflater.from(context).inflate(layoutRes, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, final int position) {
        final DanmuSpanBuilder danmuSpanBuilder = items.get(position);
        holder.chatView.setChatBuilder(danmuSpanBuilder);

        // Only messages with user info get a click callback. Other messages have their listener
        // set to null so that they ignore taps.
        if (danmuSpanBuilder.userInfo != null) {
            danmuSpanBuilder.setListener(new ClickListener() {
                @Override
                public void onClick(BaseElement element) {
                    if (listener != null) {
                        // The position is read when the click happens rather than taken from the
                        // bind-time position argument. This way it still matches the row if items
                        // have moved since binding.
                        listener.onMessageClick(element, holder.getAdapterPosition());
                    }
                }
            });
        } else {
            danmuSpanBuilder.setListener((ClickListener) null);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The list must be non-null and mutable here and in addItem. Otherwise clear or add throws.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    public void addItem(DanmuSpanBuilder item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removes indices from size-number-1 down to 0, so only the last number elements stay. For
     * example, with 5 items and number 2, indices 2, 1 and 0 are removed. Going high to low keeps
     * the lower indices valid. Returns false after this path, and true when the list is null or
     * number is 0 or less.
     */
    public static boolean removeLast(List list, int number) {
        if (list != null && number > 0) {
            for (int i = list.size() - number; i-- > 0; ) {
                list.remove(i);
            }
            return false;
        }
        return true;
    }

    /**
     * 消息点击回调
     */
    public interface OnMessageClickListener {
        void onMessageClick(BaseElement element, int position);
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {

        public ChatView chatView;

        public ChatViewHolder(View itemView) {
            super(itemView);
            // This is null if the inflated layout has no tv_chat_content view, and binding would
            // then fail.
            chatView = itemView.findViewById(R.id.tv_chat_content);
        }
    }
}
