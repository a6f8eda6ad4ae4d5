package app.roomlist.home;

import android.view.View;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeH5Data;

import imageapi.ImageLoader;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class H5Holder extends BaseViewHolder {

    public H5Holder(View itemView) {
        super(itemView);

        addOnClickListener(R.id.home_h5_module_cl);

    }

    public void bindH5(HomeH5Data h5) {

        setText(R.id.title_tv, h5.title);
        //图片
        List<String> pics = h5.pics;
        // The first three pictures fill left, center and right in order, and any further ones are
        // ignored. A slot with no picture (all three for a null list) is loaded with none.
        DYImageView left = (DYImageView) getView(R.id.h5_left_iv);
        ImageLoader.getInstance().loadImage(left.getContext(), left, pics != null && pics.size() > 0 ? pics.get(0) : null);

        DYImageView center = (DYImageView) getView(R.id.h5_center_iv);
        ImageLoader.getInstance().loadImage(center.getContext(), center, pics != null && pics.size() > 1 ? pics.get(1) : null);

        DYImageView right = (DYImageView) getView(R.id.h5_right_iv);
        ImageLoader.getInstance().loadImage(right.getContext(), right, pics != null && pics.size() > 2 ? pics.get(2) : null);

    }


}
