/*
 * Binds a second-level category to a list row: its name text, icon image, a saturation filter and
 * a selection marker. In the vertical layout the selected item's icon is drawn in grayscale and
 * the marker shows its selected state. In other layouts the icon keeps full colour and the marker
 * is hidden.
 */
package roomlist3;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.SecondCategory;

import imageapi.ImageLoader;
import com.chad.library.adapter.base.BaseViewHolder;

public class CategoryViewHolder extends BaseViewHolder {

    public final DYImageView itemImage;
    public final TextView itemText;
    public final ImageView selectView;

    public CategoryViewHolder(View itemView) {
        super(itemView);

        itemImage = itemView.findViewById(R.id.item_image);
        itemText = itemView.findViewById(R.id.item_text);
        selectView = itemView.findViewById(R.id.select_view);
    }


    public void bind(SecondCategory cate, boolean isVertical, boolean isSelected) {

        // A null category leaves the row showing whatever it was last bound to.
        if (cate == null) return;

        itemText.setText(cate.cate2Name);
        ImageLoader.getInstance().loadImage(itemImage.getContext(), itemImage, cate.cateIconNew);

        // The filter is set on every bind because recycled holders keep the previous item's
        // filter.
        ColorMatrix cm = new ColorMatrix();
        float saturation;
        // Saturation 0 removes all colour, and 1 gives the identity matrix, which restores the
        // original colours.
        if (isVertical && isSelected) {
            saturation = 0;
        } else {
            saturation = 1;
        }
        cm.setSaturation(saturation);
        ColorMatrixColorFilter colorMatrix = new ColorMatrixColorFilter(cm);
        itemImage.setColorFilter(colorMatrix);

        if (isVertical) {
            selectView.setSelected(isSelected);
            selectView.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the marker's space in the layout.
            selectView.setVisibility(View.GONE);
        }
    }
}
