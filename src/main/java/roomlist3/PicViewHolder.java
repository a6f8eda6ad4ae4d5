/*
 * Item holder that shows a single image from a URL. createView inflates the layout and keeps the
 * image view, which bindView then fills, so createView must run first.
 */
package roomlist3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;

import imageapi.ImageLoader;
import holder.HolderFactory;

public class PicViewHolder implements HolderFactory.ItemHolder<String> {

    public View.OnClickListener clickListener;

    public DYImageView picView;

    public PicViewHolder() {

    }

    public PicViewHolder(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View createView(Context context) {
        // Inflating with no parent means the root's layout parameters from XML are not applied.
        View contentView = LayoutInflater.from(context).inflate(R.layout.module_list_item_pic, null);
        picView = contentView.findViewById(R.id.pic_iv);
        // With the no-argument constructor the listener is null, which leaves the image without a
        // click handler.
        picView.setOnClickListener(clickListener);
        return contentView;
    }

    @Override
    public void bindView(Context context, int position, String url) {
        ImageLoader.getInstance().loadImage(context, picView, url);
    }
}
