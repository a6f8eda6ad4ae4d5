/*
 * Shows a scrolling chat list that follows new messages at the bottom unless the user is reading
 * older ones. addMessage either appends straight to the adapter and scrolls to the end, or, while
 * the user drags or the new-message indicator is up, queues the message in pendingMessages and
 * shows the indicator. Tapping the indicator, or a drag that ends on the last row, goes through
 * scrollToLatest. That call moves the queue into messages, trims it to MAX_MESSAGES and refreshes
 * the adapter. initViews, run from onFinishInflate, creates the views and adapter that the other
 * methods use, so it must run before messages arrive.
 */
package com.evmeto.liveplayer.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.live.view.DanmuContract;
import app.liveview.DanmuSpanBuilder;
import chat.element.BaseElement;
import com.evmeto.module.liveplayer.R;
import danmu2.DanmuAdapter;

import java.util.ArrayList;
import java.util.List;

public class DanmuListView extends ConstraintLayout implements View.OnClickListener, DanmuContract.DanmuView {

    /**
     * Receives the user info of a tapped message; the click handler calls it without a null check,
     * so it should be set through setDanmuListener before messages can be tapped.
     */
    public DanmuContract.UserInfoListener listener;

    public RecyclerView recyclerView;
    public TextView newMsgView;

    public LinearLayoutManager layoutManager;
    public DanmuAdapter adapter;
    /**
     * Backing list passed to the adapter's constructor; queued messages are merged into it, and it
     * is capped at MAX_MESSAGES by dropping the oldest first.
     */
    public List<DanmuSpanBuilder> messages = new ArrayList<>();
    /**
     * Messages held back while following is paused; setNewMsgShow(false) moves them into messages.
     */
    public List<DanmuSpanBuilder> pendingMessages = new ArrayList<>();
    /**
     * True from the start of a user drag until the scroll settles to idle again.
     */
    public boolean isDragging = false;
    public boolean isNewMsgShown = false;

    public static final int MAX_MESSAGES = 100;

    public DanmuListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void addMessage(DanmuSpanBuilder message) {
        if (isDragging || isNewMsgShown) {
            // Hold new messages back while the user is scrolling through the history
            pendingMessages.add(message);
            setNewMsgShow(true);
        } else {
            // While following the bottom, the message is appended and the list jumps to the newest
            // row, which also flushes any queued messages.
            adapter.addItem(message);
            scrollToLatest();
        }
    }

    @Override
    public void setDanmuListener(DanmuContract.UserInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Showing only reveals the indicator; hiding also merges pendingMessages into messages, trims
     * them and refreshes the whole list.
     */
    public void setNewMsgShow(boolean show) {
        if (show) {
            newMsgView.setVisibility(VISIBLE);
        } else {
            newMsgView.setVisibility(GONE);

            messages.addAll(pendingMessages);
            pendingMessages.clear();

            trimMessages();

            adapter.notifyDataSetChanged();
        }
        // The flag is updated last, so trimMessages above still sees the previous value.
        isNewMsgShown = show;
    }

    /**
     * Drops entries from the front (oldest first) until at most MAX_MESSAGES remain: in
     * pendingMessages while the indicator is flagged, otherwise in messages. For example, 130
     * messages lose their first 30.
     */
    private void trimMessages() {
        if (isNewMsgShown) {
            while (pendingMessages.size() > MAX_MESSAGES) {
                pendingMessages.remove(0);
            }
        } else {
            while (messages.size() > MAX_MESSAGES) {
                messages.remove(0);
            }
        }
    }

    private void scrollToLatest() {
        // Clears the flag before setNewMsgShow(false) so that trimMessages, which reads it, trims
        // messages rather than the queue that has just been emptied.
        isNewMsgShown = false;
        setNewMsgShow(false);
        // Targets the last adapter position after the merge.
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_new_msg_below) {
            scrollToLatest();
        }
    }

    public void initViews() {
        newMsgView = findViewById(R.id.tv_new_msg_below);
        newMsgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToLatest();
            }
        });
        recyclerView = findViewById(R.id.rcv_danmu_chat);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Tracks drags so that addMessage knows to queue; a drag only counts as finished once the
        // scroll, including any fling, reaches idle.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isDragging) {
                        // With no rows there is nothing to follow; this returns before isDragging
                        // is reset.
                        if (adapter.getItemCount() <= 0) {
                            return;
                        }

                        // Dragging ended on the last item: follow new messages again
                        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                            scrollToLatest();
                        }

                        isDragging = false;
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragging = true;
                }
            }
        });

        // Default row layout; setMobileDanmu may replace this adapter with another layout over the
        // same messages list.
        adapter = new DanmuAdapter(getContext(), messages, R.layout.lp_item_danmu_chat);
        adapter.attachTo(recyclerView);
        bindAdapterListener();
    }

    @Override
    public void setMobileDanmu(boolean isMobileDanmu) {
        // A new adapter is only built for the mobile layout; otherwise the current one is attached
        // again, and in both cases the click listener is bound again.
        if (isMobileDanmu) {
            adapter = new DanmuAdapter(getContext(), messages, R.layout.mlp_item_danmu_chat);
        }

        adapter.attachTo(recyclerView);
        bindAdapterListener();
    }

    private void bindAdapterListener() {
        adapter.setListener(new DanmuAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(BaseElement element, int pos) {
                // Clicks with no valid position or no item there are ignored, as are messages
                // without userInfo.
                if (pos < 0) {
                    return;
                }

                final DanmuSpanBuilder message = adapter.getItem(pos);
                if (message == null) {
                    return;
                }
                if (message.userInfo != null) {
                    listener.onUserInfo(message.userInfo);
                }
            }
        });
    }

    @Override
    public void clearDanmu() {
        // Clears shown and queued messages and hides the indicator view.
        adapter.clearItems();
        pendingMessages.clear();
        newMsgView.setVisibility(GONE);
    }
}
