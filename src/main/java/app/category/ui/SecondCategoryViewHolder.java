/*
 * Binds one second-category row: the name, an icon loaded through ImageLoader, and a check mark
 * shown only when RoomListDataManager reports the category selected. The row view is tagged with
 * its category so the adapter's shared click listener can identify it.
 */
package app.category.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.R;
import com.evmeto.rush.roomlist.model.SecondCategory;

import roomlist.RoomListDataManager;

import imageapi.ImageLoader;

public class SecondCategoryViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final DYImageView iconView;
    public final View checkView;

    public SecondCategoryViewHolder(View itemView) {
        super(itemView);
        checkView = itemView.findViewById(R.id.ivCheck);
        // The icon ID comes from the com.evmeto R class, while the other two views use this app's
        // R.
        iconView = itemView.findViewById(com.evmeto.R.id.image);
        nameView = itemView.findViewById(R.id.name);
    }

    public void bind(SecondCategory category, int position) {
        if (category == null) {
            return;
        }
        // The adapter's onClick reads this tag to know which category was tapped.
        itemView.setTag(category);
        nameView.setText(category.cate2Name);

        ImageLoader.getInstance()
                .loadImage(
                        nameView.getContext(),
                        iconView,
                        category.iconUrl);
        if (RoomListDataManager.getInstance().isCategorySelected(category)) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the check mark keeps its layout space when unselected.
            checkView.setVisibility(View.INVISIBLE);
        }
    }
}
