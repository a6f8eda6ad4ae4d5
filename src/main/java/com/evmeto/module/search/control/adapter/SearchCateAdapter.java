/*
 * Fills grid cells with search category entries, showing each category's noRed text and its
 * squareIcon image.
 */
package com.evmeto.module.search.control.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import imageapi.ImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.SearchCateBean;

import java.util.List;

public class SearchCateAdapter extends BaseGridAdapter<SearchCateBean>{
    public SearchCateAdapter(List<SearchCateBean> data) {
        super(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An existing convertView is reused and inflated only when the grid has none to recycle,
        // so bindView must overwrite every field it shows.
        if(convertView == null) {
            convertView =getInflater(parent.getContext()).inflate(R.layout.search_cate_item, parent, false);
        }
       bindView(convertView, position);
        return convertView;
    }

    @Override
    public void bindView(View parent, int position) {
        // getItem comes from BaseGridAdapter; a null result ends binding before any view is looked
        // up.
        SearchCateBean searchCateBean = getItem(position);
        if(searchCateBean==null)return;
        TextView nameTxt = (TextView) ViewHolder.get(parent, R.id.name_txt);
        DYImageView dyImageView = (DYImageView) ViewHolder.get(parent, R.id.cover_img);

        nameTxt.setText(searchCateBean.noRed);
        ImageLoader.getInstance().loadUrl(parent.getContext(),dyImageView,searchCateBean.squareIcon);
    }
}
