/*
 * Scrolling chat list of danmu lines that follows new messages while the user is at the bottom and
 * shows a new-message tip once they scroll up. The messages list backs each adapter created here,
 * so clearDanmu and adapter swaps share it. initViews runs from onFinishInflate and must come
 * before the other methods, which use the views it binds. Tapping the tip scrolls to the end and
 * resumes following.
 */
package com.evmeto.liveplayer.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.mvp.contract.IDanmuListContract;
import com.evmeto.tabchat.chatlist.LPDanmuChatAdpater;

import java.util.ArrayList;
import java.util.List;

public class DanmuListView extends ConstraintLayout implements View.OnClickListener, IDanmuListContract.IDanmuListView {

    private RecyclerView recyclerView;
    private LPDanmuChatAdpater adapter;
    private TextView newMsgTip;
    /**
     * Backing list handed to each adapter created here; the replacement adapter from
     * setMobileDanmu reuses it, so existing lines survive the swap.
     */
    private List<CharSequence> messages = new ArrayList<>();

    private IDanmuListContract.IDanmuListPresenter presenter;
    /**
     * True while the list should follow new lines; dragging clears it, and it is set again when
     * scrolling stops on the last item or the tip is tapped.
     */
    private boolean autoScroll = true;

    public DanmuListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void setPresenter(IDanmuListContract.IDanmuListPresenter presenter) {
        this.presenter = presenter;
    }

    public void initViews() {
        newMsgTip = (TextView) this.findViewById(R.id.tv_new_msg_below);
        newMsgTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rcv_danmu_chat);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        autoScroll = false;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The ternary yields null only when the last visible position equals the
                        // last item index, for example 20 items with position 19 visible, which
                        // counts as being at the bottom.
                        View bottomChild = ((LinearLayoutManager) DanmuListView.this.recyclerView.getLayoutManager())
                                .findLastVisibleItemPosition() == adapter.getItemCount() - 1 ? null : DanmuListView.this.recyclerView;
                        if (bottomChild == null) {
                            autoScroll = true;
                            newMsgTip.setVisibility(GONE);
                        } else
                            autoScroll = false;
                        break;
                    default:
                }
            }
        });
        adapter = new LPDanmuChatAdpater(R.layout.lp_item_danmu_chat, messages);
        adapter.bindToRecyclerView(recyclerView);
    }

    /**
     * When true, swaps in an adapter that uses the mobile item layout over the same list; either
     * way the current adapter is bound again.
     */
    @Override
    public void setMobileDanmu(boolean mobileDanmu) {
        if (mobileDanmu)
            adapter = new LPDanmuChatAdpater(R.layout.mlp_item_danmu_chat, messages);
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void addDanmu(Spannable sequence) {
        adapter.addData(sequence);
        // Away from the bottom a new line is only announced by the tip; at the bottom the list
        // scrolls to it.
        if (!autoScroll)
            newMsgTip.setVisibility(VISIBLE);
        else {
            recyclerView.smoothScrollToPosition(adapter.getItemCount());
        }
    }

    @Override
    public void clearDanmu() {
        // Clears the shared list in place and hands it back so the adapter redraws empty.
        messages.clear();
        adapter.setNewData(messages);
    }

    /**
     * Besides scrolling, this restores following and hides the tip, the same state reached by
     * scrolling to the end by hand.
     */
    private void scrollToBottom() {
        recyclerView.smoothScrollToPosition(adapter.getData().size());
        autoScroll = true;
        newMsgTip.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_new_msg_below) {
            scrollToBottom();
        }
    }
}
