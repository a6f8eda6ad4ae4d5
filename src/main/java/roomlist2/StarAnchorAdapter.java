/*
 * Binds star anchor entries: nickname, description, live flag, avatar image and follower count.
 * The count is parsed from the entry's followers value, formatted, and drawn in the entry's
 * localTypeface when one is present. Without a typeface the count shows as "-".
 */
package roomlist2;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeStarAnchorData;

import app.font.NumberConfusionFontManager;
import app.util.NumberUtils;
import imageapi.ImageLoader;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.rush.roomlist.helper.CustomTypefaceSpan;

import java.util.List;

/**
 * @Desc 星推主播列表的 Adapter
 */
public class StarAnchorAdapter extends BaseQuickAdapter<HomeStarAnchorData, BaseViewHolder> {

    public NumberConfusionFontManager textHelper = new NumberConfusionFontManager();

    public StarAnchorAdapter(int layoutResId, @Nullable List<HomeStarAnchorData> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, HomeStarAnchorData item) {
        helper.setText(R.id.item_text, item.nickname)
                .setText(R.id.item_desc, item.desc)
                .setVisible(R.id.living_flag_tv, item.isLiving());
        DYImageView imageView = (DYImageView) helper.getView(R.id.item_image);
        ImageLoader.getInstance().load(imageView.getContext(), imageView, item.pic);

        TextView followView = helper.getView(R.id.tv_follow_number);
        // Parses the raw followers value into an int, then formats that number for display.
        int followNum = NumberUtils.parseFollowers(item.followers);
        String followers = NumberUtils.formatFollowers(followNum);
        Typeface localTypeface = item.localTypeface;
        if (localTypeface != null) {
            // From 10000 upward the typeface is applied through a span covering every character
            // except the last, so the last character keeps the view's own font. Below 10000 the
            // typeface is set on the whole view.
            if (followNum >= 10000) {
                SpannableStringBuilder builder = new SpannableStringBuilder(followers);
                builder.setSpan(new CustomTypefaceSpan("", item.localTypeface), 0, followers.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                followView.setText(builder);
            } else {
                followView.setTypeface(localTypeface);
                followView.setText(followers);
            }
        } else {
            // An entry without a local typeface shows "-" instead of its follower count.
            followView.setText("-");
        }
    }

}
