/*
 * Holds the image, name and +/- button views of one category list item and fills them from a
 * category.
 */
package rush.category;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import imageapi.ImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.SecondCategory;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public final DYImageView imageView;
    public final TextView textView;
    public final TextView addButton;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.item_image);
        textView = itemView.findViewById(R.id.item_text);
        // 展现 +/- 号的按钮
        addButton = itemView.findViewById(R.id.tvAdd);
    }

    /**
     * A null category returns early, so a recycled holder keeps the previous item's image, name
     * and button state.
     */
    public void bind(SecondCategory category, boolean add) {
        if (category == null) {
            return;
        }
        ImageLoader.getInstance().loadImage(imageView.getContext(), imageView, category.cateIconNew);
        textView.setText(category.cate2Name);
        // The add flag alone decides the button's text and background pair; both are set on every
        // bind so recycled rows do not keep the other state.
        if (add) {
            addButton.setBackgroundResource(R.drawable.background_button_remove_category);
            addButton.setText(R.string.text_add_category);
        } else {
            addButton.setText(R.string.text_remove_category);
            addButton.setBackgroundResource(R.drawable.background_button_add_category);
        }
    }
}
