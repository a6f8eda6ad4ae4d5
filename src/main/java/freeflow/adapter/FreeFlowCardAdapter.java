/*
 * Binds each ItemState into a card row. The card image is loaded from item.height, and the status
 * icon is chosen between the drawable ids in index and count by the selected flag. The description
 * comes from title and the activation text colour from url. Taps on activate_layout are not
 * handled here; they are forwarded through the adapter's child click listener.
 */
package freeflow.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.module.freeflow.R;

import com.chad.library.adapter.base.BaseViewHolder;
import imageapi.ImageLoader;
import model.ItemState;

import java.util.List;

/**
 * @描述 免流卡适配器
 */
public class FreeFlowCardAdapter extends BaseQuickAdapter<ItemState, BaseViewHolder> {

    public FreeFlowCardAdapter(List<ItemState> data) {
        super(R.layout.item_free_flow_card, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ItemState item) {
        DYImageView imageView = (DYImageView) helper.getView(R.id.iv_card);
        ImageLoader.getInstance().loadImage(mContext,imageView,Integer.valueOf(item.height));
        ImageView status = (ImageView) helper.getView(R.id.iv_status);
        if (item.selected)status.setImageResource(item.index);
        else status.setImageResource(item.count);
        TextView desc = (TextView) helper.getView(R.id.tv_desc);
        desc.setText(item.title);
        TextView active = (TextView) helper.getView(R.id.tv_active);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so url
        // must hold a colour string such as #FF0000.
        active.setTextColor(Color.parseColor(item.url));
        helper.addOnClickListener(R.id.activate_layout);
    }
}
