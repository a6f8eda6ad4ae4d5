/*
 * Shows the chosen second-level categories as labels in a drag-and-drop flow layout, with a
 * separate placeholder shown when there are none. Each category is wrapped in a WrapModel. Filler
 * entries carrying a reserved id count as not draggable and are drawn as empty slots. While the
 * layout is in drag states 2 or 3, the list is padded with filler up to nine entries; leaving
 * those states strips the filler again. Deleting a label, clicking the label at position 1, and
 * entering a drag state are reported through the CategoryListener; add and remove edit the list in
 * place and push it back to the layout's item manager.
 */
package com.evmeto.rush.roomlist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.roomlist.ui.CategoryListener;

import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.rush.roomlist.view.draggridview.DragFlowLayout;

import drag.DragAdapter;
import drag.DraggableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来显示已选择的二级分类标签
 */
public class LabelContainer extends FrameLayout {

    public DragFlowLayout dragLayout;
    public CategoryListener listener;
    public FrameLayout emptyLayout;

    public LabelContainer(@NonNull Context context) {
        super(context);
        initViews();
    }

    public LabelContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LabelContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 获取已经选中的分类
     */
    public List<SecondCategory> getData() {
        // The returned list comes straight from the item manager, so during a drag it can include
        // filler entries.
        if (dragLayout != null) {
            return dragLayout.getDragItemManager().getItems();
        } else {
            return null;
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_label_container, this);
        emptyLayout = (FrameLayout) findViewById(R.id.emptyLayout);
        dragLayout = (DragFlowLayout) findViewById(R.id.dragFlowLayout);

        dragLayout.setDragAdapter(new DragAdapter<WrapModel>() {
            @Override
            public int getLayoutId() {
                return R.layout.item_second_categoty_drag_view;
            }

            @Override
            public void bindView(View itemView, final int position, final WrapModel item) {
                final TextView textView = (TextView) itemView.findViewById(R.id.textView);
                final ImageView deleteView = (ImageView) itemView.findViewById(R.id
                        .imageDelete);
                //记录tag数据
                if (item == null) {
                    return;
                }
                itemView.setTag(item);
                textView.setText(item.cate2Name);
                boolean isDraggable = item.isDraggable();

                //是否可以拖动
                if (isDraggable) {
                    textView.setTextColor(getResources().getColor(R.color.lib_text_color_black_light));
                    textView.setBackgroundResource(R.drawable.m_list_background_label_category);
                    //位置1不显示删除标记
                    if (position == 1) {
                        deleteView.setVisibility(View.INVISIBLE);
                        deleteView.setOnClickListener(null);
                    } else {
                        deleteView.setVisibility(View.VISIBLE);
                        //删除
                        deleteView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    // The delete mark does not remove the label itself; it only
                                    // reports the item, and the listener is expected to call
                                    // removeCategory.
                                    listener.onCategoryChanged(item);
                                }
                            }
                        });
                    }
                } else {

                    // Filler slots get the non-draggable style and can be neither deleted nor
                    // clicked through.
                    textView.setBackgroundResource(R.drawable.m_list_background_label_category_undragable);
                    deleteView.setVisibility(View.INVISIBLE);
                    textView.setTextColor(getResources().getColor(R.color.popup_press));
                    //不显示删除标记
                    deleteView.setOnClickListener(null);
                }

            }

            @NonNull
            @Override
            public WrapModel getItemData(View itemView) {
                return (WrapModel) itemView.getTag();
            }
        });

        dragLayout.setOnDragStateChangeListener(new DragFlowLayout.OnDragStateChangeListener() {
            @Override
            public void onDragStateChanged(DragFlowLayout view, int dragState) {
                // Any drag state of 2 or 3 notifies onCategoriesEmpty before the list is touched,
                // and this happens even when the list already has nine entries.
                if (dragState == 2 || dragState == 3) {//拖动状态

                    if (listener != null) {
                        listener.onCategoriesEmpty();
                    }
                }

                DragFlowLayout.DragItemManager dragItemManager = dragLayout
                        .getDragItemManager();
                List<WrapModel> itemList = dragItemManager.getItems();

                if (dragState == 2 || dragState == 3) {//拖动状态，最多显示9个
                    // Exactly nine entries need no filler. A longer list is also left unpadded,
                    // since padItems does nothing at nine or more.
                    if (itemList.size() == 9) {
                        return;
                    }

                    //补全个数
                    padItems(itemList);
                    emptyLayout.setVisibility(GONE);
                    dragLayout.setVisibility(VISIBLE);
                    dragItemManager.setItems(itemList);
                } else {
                    // Outside the drag states, filler is stripped and only real categories stay,
                    // e.g. four labels and five fillers become four labels.
                    List<WrapModel> tempItemList = new ArrayList<>();
                    for (int i = 0; i < itemList.size(); i++) {
                        WrapModel item = itemList.get(i);
                        if (item.isDraggable()) {
                            tempItemList.add(item);
                        }
                    }

                    dragItemManager.setItems(tempItemList);
                }
            }
        });

        dragLayout.setOnItemClickListener(new DragFlowLayout.OnItemClickListener() {
            @Override
            public boolean onItemClick(DragFlowLayout dragFlowLayout, View view, MotionEvent event,
                                       int position0) {
                if (view != null && view.getTag() != null && view.getTag() instanceof WrapModel) {
                    WrapModel wrapModel = (WrapModel) view.getTag();
                    // Only a click on position 1 reaches the listener, and only for a real
                    // category. Returning true consumes every click either way.
                    if (position0 == 1) { // 仅响应位置1的点击
                        if (listener != null && wrapModel.isDraggable()) {
                            listener.onCategorySelected(wrapModel);
                        }
                    }
                }

                return true;
            }
        });
    }

    private void padItems(List<WrapModel> itemList) {
        // Appends filler until there are nine entries: six real labels get three filler slots.
        if (itemList.size() >= 9) {
            return;
        }
        int size = itemList.size();
        //用不可移动的空位补足9个
        for (int i = 0; i < 9 - size; i++) {
            itemList.add(WrapModel.newNotMoveItem());
        }
    }

    /**
     * 设置数据
     */
    public void setSelectCategory(List<SecondCategory> selectedList) {
        // A null or empty list switches to the empty placeholder instead of showing an empty flow
        // layout.
        if (selectedList != null && selectedList.size() != 0) {
            emptyLayout.setVisibility(GONE);
            dragLayout.setVisibility(VISIBLE);

            DragFlowLayout.DragItemManager dragItemManager = dragLayout.getDragItemManager();
            List<WrapModel> itemList = wrapCategories(selectedList);

            //拖动状态下补全空位
            int dragState = dragLayout.getDragState();
            // Filler is added only while dragging, so outside drag mode the layout shows just the
            // real labels.
            if (dragState == 2 || dragState == 3) {
                padItems(itemList);
            }

            dragItemManager.setItems(itemList);
        } else {
            showEmpty();
        }
    }

    //拼装itemlist
    private List<WrapModel> wrapCategories(List<SecondCategory> tempItemList) {
        List<WrapModel> itemList = new ArrayList<>();
        for (SecondCategory item :
                tempItemList) {
            itemList.add(WrapModel.newInstance(item));
        }
        return itemList;
    }

    public void showEmpty() {
        dragLayout.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    public void setDragMode(boolean canDrag, int itemCount) {
        if (dragLayout == null) {
            return;
        }
        if (canDrag) {
            dragLayout.enableDrag();
        } else {
            dragLayout.disableDrag();
            // Turning dragging off shows the placeholder only when the caller reports zero items;
            // any other count leaves visibility as it is.
            if (itemCount == 0) {
                showEmpty();
            }
        }
    }

    /**
     * 去除某个分类
     */
    public void removeCategory(SecondCategory category) {
        if (dragLayout == null) {
            return;
        }
        if (category == null) {
            return;
        }
        DragFlowLayout.DragItemManager manager = dragLayout.getDragItemManager();
        List<WrapModel> dataList = manager.getItems();

        WrapModel targetModel = null;

        for (WrapModel wrapModel : dataList) {
            // Matching is by cate2Id, and only the first match is removed.
            if (TextUtils.equals(wrapModel.cate2Id, category.cate2Id)) {
                targetModel = wrapModel;
                break;
            }
        }

        if (targetModel != null) {
            dataList.remove(targetModel);
        }

        // 填充未移动数据
        padItems(dataList);

        manager.setItems(dataList);

    }

    public void addCategory(SecondCategory category) {
        if (emptyLayout.getVisibility() == VISIBLE) {
            emptyLayout.setVisibility(GONE);
            dragLayout.setVisibility(VISIBLE);
        }
        if (dragLayout == null) {
            return;
        }
        if (category == null) {
            return;
        }
        DragFlowLayout.DragItemManager manager = dragLayout.getDragItemManager();
        List<WrapModel> dataList = manager.getItems();
        // Finds the first filler slot, if any, so the new category can take its place.
        int targetPosition = -1;
        {
            for (int i = 0; i < dataList.size(); i++) {
                WrapModel wrapModel = dataList.get(i);
                if (!wrapModel.isDraggable()) {
                    targetPosition = i;
                    break;
                }
            }
        }
        if (targetPosition != -1) {
            WrapModel targetModel = WrapModel.newInstance(category);
            // Inserting at the filler's index pushes the filler one place right, and the next line
            // removes it. For example, A, B, filler, filler becomes A, B, C, filler, and the count
            // stays the same.
            dataList.add(targetPosition, targetModel);
            dataList.remove(targetPosition + 1);
        } else {
            // With no filler slot left, the category is appended and the list grows by one.
            dataList.add(WrapModel.newInstance(category));
        }

        manager.setItems(dataList);

    }

    public void endDrag() {
        if (dragLayout != null) {
            dragLayout.disableDrag();
        }
    }

    /**
     * Adds draggability to the category model: the id decides whether an entry is a real label or
     * a filler slot.
     */
    public static class WrapModel extends SecondCategory implements DraggableItem {

        public static final String ID_ITEM_NOT_MOVE = "-999";
        public static final String NAME_WAIT_ADD = "";

        /**
         * Copies the category's fields one by one into a new wrapper; fields not listed keep their
         * defaults.
         */
        public static WrapModel newInstance(SecondCategory item) {
            WrapModel wrapModel = new WrapModel();
            wrapModel.cate2Name = item.cate2Name;
            wrapModel.cate2Id = item.cate2Id;
            wrapModel.cate1Id = item.cate1Id;
            wrapModel.cateIconNew = item.cateIconNew;
            wrapModel.smallIconUrl = item.smallIconUrl;
            wrapModel.isVertical = item.isVertical;
            wrapModel.iconUrl = item.iconUrl;
            wrapModel.localIsMore = item.localIsMore;
            wrapModel.roomType = item.roomType;
            wrapModel.pushNearby = item.pushNearby;
            return wrapModel;
        }

        public static WrapModel newNotMoveItem() {
            WrapModel wrapModel = new WrapModel();
            wrapModel.cate2Name = NAME_WAIT_ADD;
            wrapModel.cate2Id = ID_ITEM_NOT_MOVE;
            return wrapModel;
        }

        @Override
        public boolean isDraggable() {
            // Any entry whose id differs from ID_ITEM_NOT_MOVE, including a null id, counts as
            // draggable.
            return !TextUtils.equals(cate2Id, ID_ITEM_NOT_MOVE);
        }


    }

}
