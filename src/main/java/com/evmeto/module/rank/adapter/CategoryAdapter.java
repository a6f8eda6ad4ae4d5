/*
 * Adapter for the category chooser: each row shows a category name, and the selected flag stored
 * on the bean drives the view's selected state.
 */
package com.evmeto.module.rank.adapter;

import androidx.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.module.rank.R;
import com.evmeto.module.rank.model.bean.GamePartBean;

import java.util.List;

/**
 * Desc: 分区列表适配器
 */
public class CategoryAdapter extends BaseQuickAdapter<GamePartBean, BaseViewHolder> {

    public CategoryAdapter(@Nullable List<GamePartBean> data) {
        super(R.layout.adapter_category_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GamePartBean item) {
        TextView nameView = helper.getView(R.id.tv_name);
        nameView.setText(item.cate_name);
        nameView.setSelected(item.selected);
    }

    /**
     * Exactly one bean is marked selected and all others are cleared; a position outside the list
     * clears every flag. The whole list is redrawn because any row may have changed.
     */
    public void setSelectedPosition(int selectedPosition) {
        for (int i = 0; i < getData().size(); i++) {
            GamePartBean gamePartBean = getData().get(i);
            if (i == selectedPosition) {
                gamePartBean.selected = true;
            } else {
                gamePartBean.selected = false;
            }
        }
        notifyDataSetChanged();
    }
}
