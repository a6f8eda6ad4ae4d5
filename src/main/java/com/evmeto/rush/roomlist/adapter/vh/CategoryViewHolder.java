/*
 * Binds one SecondCategory to a grid cell: its name, its icon loaded by URL, and a check mark for
 * edit mode. The icon's saturation also marks selection in edit mode, so bind must run again
 * whenever the edit flag or the selection changes.
 */
package com.evmeto.rush.roomlist.adapter.vh;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.SecondCategory;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    private final DYImageView imageView;
    private final TextView nameView;
    private final ImageView selectView;

    public CategoryViewHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.item_image);
        nameView = view.findViewById(R.id.item_text);
        selectView = view.findViewById(R.id.select_view);
    }

    /**
     * A null category returns before touching any view, so a recycled cell keeps the previous
     * item's name, icon and check mark.
     */
    public void bind(SecondCategory cate, boolean isEdit, boolean isSelected) {
        if (cate == null) {
            return;
        }
        nameView.setText(cate.cate2Name);
        DYImageLoader.getInstance().loadUrl(imageView.getContext(), imageView, cate.cateIconNew);

        // 灰度
        ColorMatrix cm = new ColorMatrix();
        // Saturation 1 keeps full color and 0 renders gray. Only isEdit=true with isSelected=true
        // gives 0; the other three combinations give 1.
        float level = 1F;
        if (isEdit) {
            level = isSelected ? 0F : 1F;
        }
        cm.setSaturation(level);
        ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
        imageView.setColorFilter(grayColorFilter);

        if (isEdit) {
            selectView.setSelected(isSelected);
            selectView.setVisibility(View.VISIBLE);
        } else {
            selectView.setVisibility(View.GONE);
        }
    }
}
