/*
 * Holds the icon, name and action views of one search result row. It fills them from a
 * SecondCategory and styles the action button by whether that category is already added. The three
 * views are looked up once in the constructor and reused each time the row is bound.
 */
package com.evmeto.rush.roomlist.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.SecondCategory;

public class SearchCategoryViewHolder extends RecyclerView.ViewHolder {
    public final DYImageView iconView;
    public final TextView nameView;
    public final TextView actionView;

    public SearchCategoryViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.item_image);
        nameView = itemView.findViewById(R.id.item_text);
        actionView = itemView.findViewById(R.id.tvAdd);
    }

    public void bind(SecondCategory category, boolean isAdded) {
        // A null category returns early, so a recycled row keeps showing whatever it was last
        // bound to.
        if (category == null) {
            return;
        }

        DYImageLoader.getInstance().loadUrl(iconView.getContext(), iconView, category.cateIconNew);
        nameView.setText(category.cate2Name);

        // Each branch sets both the background and the label, so a recycled row never keeps the
        // look of the other state.
        if (isAdded) {
            actionView.setBackgroundResource(R.drawable.background_button_remove_category);
            actionView.setText(R.string.text_add_category );
        } else {
            actionView.setText(R.string.text_remove_category );
            actionView.setBackgroundResource(R.drawable.background_button_add_category);
        }
    }
}
