package com.evmeto.rush.roomlist.view.draggridview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import drag.DragAdapter;
import drag.DraggableItem;

/**
 * A FlowLayout2 whose items come from a DragAdapter. While drag is enabled, a draggable item
 * pressed and moved over another draggable item swaps places with it.
 */
public class DragFlowLayout extends FlowLayout2 {

    public static final int DRAG_STATE_IDLE = 1;
    public static final int DRAG_STATE_DRAGGING = 2;
    public static final int DRAG_STATE_DRAG_ENABLED = 3;

    public interface OnDragStateChangeListener {
        void onDragStateChanged(DragFlowLayout view, int dragState);
    }

    public interface OnItemClickListener {
        boolean onItemClick(DragFlowLayout dragFlowLayout, View view, MotionEvent event, int position);
    }

    public DragAdapter adapter;
    public OnDragStateChangeListener dragStateChangeListener;
    public OnItemClickListener itemClickListener;
    public int dragState = DRAG_STATE_IDLE;
    public View touchedView;
    public boolean moved;
    public final DragItemManager dragItemManager = new DragItemManager();

    public DragFlowLayout(Context context) {
        super(context);
    }

    public DragFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragAdapter(DragAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnDragStateChangeListener(OnDragStateChangeListener listener) {
        this.dragStateChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public DragItemManager getDragItemManager() {
        return dragItemManager;
    }

    public int getDragState() {
        return dragState;
    }

    public void enableDrag() {
        setDragState(DRAG_STATE_DRAG_ENABLED);
    }

    public void disableDrag() {
        setDragState(DRAG_STATE_IDLE);
    }

    public void setDragState(int state) {
        if (dragState == state) {
            return;
        }
        dragState = state;
        if (dragStateChangeListener != null) {
            dragStateChangeListener.onDragStateChanged(this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View child = findChildAt((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedView = child;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragState != DRAG_STATE_IDLE && touchedView != null && child != null && child != touchedView
                        && isDraggable(touchedView) && isDraggable(child)) {
                    setDragState(DRAG_STATE_DRAGGING);
                    int to = indexOfChild(child);
                    dragItemManager.swap(indexOfChild(touchedView), to);
                    touchedView = getChildAt(to);
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    setDragState(DRAG_STATE_DRAG_ENABLED);
                } else if (touchedView != null && touchedView == child && itemClickListener != null) {
                    itemClickListener.onItemClick(this, child, event, indexOfChild(child));
                }
                touchedView = null;
                return true;
            default:
                touchedView = null;
                return true;
        }
    }

    private boolean isDraggable(View view) {
        Object item = adapter == null ? null : adapter.getItemData(view);
        return item instanceof DraggableItem && ((DraggableItem) item).isDraggable();
    }

    private View findChildAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Holds the items in view order; setItems rebuilds the item views.
     */
    public class DragItemManager {

        public List getItems() {
            List items = new ArrayList();
            for (int i = 0; i < getChildCount(); i++) {
                items.add(adapter.getItemData(getChildAt(i)));
            }
            return items;
        }

        public void setItems(List items) {
            removeAllViews();
            if (items == null || adapter == null) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < items.size(); i++) {
                View view = inflater.inflate(adapter.getLayoutId(), DragFlowLayout.this, false);
                adapter.bindView(view, i, items.get(i));
                addView(view);
            }
        }

        public void swap(int from, int to) {
            List items = getItems();
            items.add(to, items.remove(from));
            setItems(items);
        }
    }
}
