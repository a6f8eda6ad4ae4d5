/*
 * Binds one SecondCategory grid cell: the name, the icon through DYImageLoader, and a check mark
 * shown only when CustomizeDataManager already holds the category. The category becomes the item
 * view's tag so CategoryGridAdapter.onClick can tell which cell was tapped.
 */
package com.evmeto.rush.customize.category;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.R;
import com.evmeto.rush.customize.CustomizeDataManager;
import com.evmeto.rush.roomlist.model.SecondCategory;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    private final DYImageView imageView;
    private final View checkView;
    private final TextView nameView;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        checkView = itemView.findViewById(R.id.ivCheck);
        imageView = itemView.findViewById(R.id.image);
        nameView = itemView.findViewById(R.id.name);
    }

    public void bindCategory(SecondCategory category, int position) {
        if (category == null) {
            return;
        }
        itemView.setTag(category);
        nameView.setText(category.cate2Name);
        DYImageLoader.getInstance().loadUrl(nameView.getContext(), imageView, category.iconUrl);
        if (CustomizeDataManager.getInstance().containsCategory(category)) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the check's space reserved, so a cell keeps the same layout whether
            // or not it is selected.
            checkView.setVisibility(View.INVISIBLE);
        }
    }
}
