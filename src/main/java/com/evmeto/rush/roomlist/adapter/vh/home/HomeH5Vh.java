/*
 * Binds a home row that shows a title and up to three preview images, and registers the whole
 * module for clicks that the list adapter handles.
 */
package com.evmeto.rush.roomlist.adapter.vh.home;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeH5Data;

import java.util.List;

public class HomeH5Vh extends BaseViewHolder {

    public HomeH5Vh(View itemView) {
        super(itemView);
        addOnClickListener(R.id.home_h5_module_cl);
    }

    public void bind(HomeH5Data data) {
        setText(R.id.title_tv, data.title);
        List<String> pics = data.pics;
        // A null list returns after the title is set, which leaves images from an earlier bind on
        // screen.
        if (pics == null) {
            return;
        }
        // Each slot loads only if the list reaches it. For example, two URLs fill the left and
        // center slots, and the right slot keeps its previous image; URLs past the third are
        // ignored.
        if (pics.size() > 0) {
            DYImageView imageView = getView(R.id.h5_left_iv);
            DYImageLoader.getInstance().loadUrl(imageView.getContext(), imageView, pics.get(0));
        }
        if (pics.size() > 1) {
            DYImageView imageView = getView(R.id.h5_center_iv);
            DYImageLoader.getInstance().loadUrl(imageView.getContext(), imageView, pics.get(1));
        }
        if (pics.size() > 2) {
            DYImageView imageView = getView(R.id.h5_right_iv);
            DYImageLoader.getInstance().loadUrl(imageView.getContext(), imageView, pics.get(2));
        }
    }
}
