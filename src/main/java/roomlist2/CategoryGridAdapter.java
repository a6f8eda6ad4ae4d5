/*
 * Fills a grid of category cells from a CategoryPageModel. getCount decides how many cells exist
 * and pads the count to whole rows of four. getView inflates or reuses a cell, then bindItem fills
 * it with the model's category at that position, or hides the cell's contents when the model
 * returns null there. A click reports only the position to the GridItemClickListener. The listener
 * is looked up at click time, so one set after binding still receives the click.
 */
package roomlist2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.SecondCategory;

import category.model.CategoryPageModel;
import imageapi.ImageLoader;

/**
 * 分类九宫格的Adapter
 *
 */
public class CategoryGridAdapter extends BaseAdapter {
    public Context context;
    public CategoryPageModel dataProvider;
    public GridItemClickListener listener;
    /**
     * Only compared with 1 in getCount.
     */
    public int columnCount = 0;

    public CategoryGridAdapter(Context context, CategoryPageModel dataProvider, int columnCount) {
        this.context = context;
        this.dataProvider = dataProvider;
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        // With more than one column the grid always has 12 cells, whatever the model holds.
        if (columnCount > 1) {
            return 12;
        } else {
            // Rounds the model's limit up to a multiple of four. Example: a limit of 10 gives 10 %
            // 4 = 2, so rowSize = 10 / 4 + 1 = 3 and the count is 12. A limit of 8 stays 8.
            int dataSize = dataProvider.getLimitAsInt();
            int rowSize = 0;
            if (dataSize % 4 == 0) {
                return dataSize;
            } else {
                rowSize = dataSize / 4 + 1;
                return rowSize * 4;
            }
        }
    }

    @Override
    public SecondCategory getItem(int position) {
        return dataProvider.getCateAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to the category shown.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_live_type_item, parent, false);
        }
        bindItem(convertView, position);
        return convertView;
    }

    /**
     * Does not notify the grid. Cells keep their old contents until notifyDataSetChanged is
     * called.
     */
    public void setDataProvider(CategoryPageModel dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setListener(GridItemClickListener listener) {
        this.listener = listener;
    }

    private void bindItem(View item, final int position) {
        if (dataProvider == null) {
            return;
        }
        final SecondCategory category = getItem(position);
        TextView nameText = (TextView) item.findViewById(R.id.name_txt);
        DYImageView cover = (DYImageView) item.findViewById(R.id.cover_img);
        // Positions with no category, such as padding cells, hide both the name and the cover.
        // Visible ones are shown again because the cell view may be a reused one.
        if (category == null) {
            nameText.setVisibility(View.GONE);
            cover.setVisibility(View.GONE);
            return;
        } else {
            nameText.setVisibility(View.VISIBLE);
            cover.setVisibility(View.VISIBLE);
        }
        // Clears any background left on the name view every time a cell is bound.
        nameText.setBackground(null);
        // An entry flagged localIsMore shows a fixed icon and the "more" string instead of its own
        // name and remote icon.
        if (category.localIsMore) {
            cover.setImageResource(R.drawable.m_list_icon_custom);
            nameText.setText(R.string.m_roomlist_more);
        } else {
            nameText.setText(category.cate2Name);
            ImageLoader.getInstance().load(item.getContext(), cover, category.cateIconNew);
        }
        // A new listener is created on each bind and captures the position being bound now, so a
        // reused cell reports its current position.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(CategoryGridAdapter.this) != null) {
                    getListener(CategoryGridAdapter.this).onGridItemClick(position);
                }
            }
        });
    }

    public static GridItemClickListener getListener(CategoryGridAdapter adapter) {
        return adapter.listener;
    }


    public interface GridItemClickListener {
        void onGridItemClick(int position);
    }
}
