/*
 * Page holder for an image carousel adapter: createView inflates a page holding one image view,
 * and updateUI loads that page's URL string into it.
 */
package com.evmeto.rush.roomlist.adapter.vh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.sdk.rush.ad.transforms.CBPageAdapter;

public class PicPreviewVh implements CBPageAdapter.Holder<String> {

    private DYImageView imageView;
    private View.OnClickListener clickListener;

    /**
     * With this constructor clickListener stays null and the image gets no click handler.
     */
    public PicPreviewVh() {

    }

    public PicPreviewVh(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.module_list_item_pic, null);
        imageView = view.findViewById(R.id.pic_iv);
        imageView.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void updateUI(Context context, int position, String data) {
        // Depends on createView having run on this holder first, because imageView is only
        // assigned there.
        DYImageLoader.getInstance().loadUrl(context, imageView, data);
    }
}
