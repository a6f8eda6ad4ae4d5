/*
 * Supplies the cells of one grid page of category icons from a LiveTypePageModle. When pageStyle
 * is above 1 the page has a fixed 12 cells. Otherwise the model's limit is rounded up to a whole
 * row of 4. A cell whose position has no category hides its name and icon. A category marked
 * localIsMore shows a fixed "more" icon and label, and a tap on a filled cell reports its position
 * to the listener.
 */
package com.evmeto.rush.roomlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.LiveTypePageModle;
import com.evmeto.rush.roomlist.model.SecondCategory;

public class DYViewPagerTypeItemsAdapter extends BaseAdapter {

    private int pageStyle;
    private LiveTypePageModle pageModel;
    private OnItemClickListener itemClickListener;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    /**
     * Does not call notifyDataSetChanged. The grid shows the new model only after the caller
     * refreshes it.
     */
    public void setPageModel(LiveTypePageModle pageModel) {
        this.pageModel = pageModel;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public DYViewPagerTypeItemsAdapter(Context context, LiveTypePageModle item, int pageStyle) {
        this.context = context;
        pageModel = item;
        this.pageStyle = pageStyle;
    }

    @Override
    public int getCount() {
        // In this branch the model is not consulted, so 12 cells are always returned.
        if (pageStyle > 1) {
            return 12;
        } else {
            // round up to a full row of 4
            int limit = pageModel.getLimit();
            if (limit % 4 == 0) {
                return limit;
            } else {
                // For a limit of 6: 6 / 4 = 1, plus 1 is 2, times 4 gives 8 cells. The 2 cells
                // past the data are padding.
                return (int) ((limit / 4 + 1) * 4);
            }
        }
    }

    public SecondCategory getCategory(int position) {
        return pageModel.getCategory(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A view is inflated only when no recycled one is passed in. Binding runs every time, so
        // all fields of a reused view are overwritten below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_live_type_item, viewGroup, false);
        }
        bindItem(view, position);
        return view;
    }

    private void bindItem(View view, final int position) {
        if (pageModel == null) {
            return;
        }
        SecondCategory category = getCategory(position);
        TextView nameTxt = (TextView) view.findViewById(R.id.name_txt);
        DYImageView coverImg = (DYImageView) view.findViewById(R.id.cover_img);

        // Padding cells return before a click listener is set, so they report no position.
        if (category == null) {
            nameTxt.setVisibility(View.GONE);
            coverImg.setVisibility(View.GONE);
            return;
        } else {
            nameTxt.setVisibility(View.VISIBLE);
            coverImg.setVisibility(View.VISIBLE);
            // Clears any background left from earlier use before the new content is drawn.
            nameTxt.setBackground(null);
            if (category.localIsMore) {
                coverImg.setImageResource(R.drawable.m_list_icon_custom);
                nameTxt.setText(R.string.m_roomlist_more);
            } else {
                nameTxt.setText(category.cate2Name);
                DYImageLoader.getInstance().loadUrl(view.getContext(), coverImg, category.cateIconNew);
            }
        }

        // The listener captures this bind's position, so a recycled view reports the position it
        // now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
