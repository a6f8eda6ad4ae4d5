package roomlist2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.util.StringUtils;
import com.evmeto.rush.roomlist.R;

import java.util.List;

/**
 * Title grid of the category drop-down. Each title view carries its position as its tag, so the
 * one click listener can tell which title was tapped.
 */
public class CategoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public View.OnClickListener clickListener;
    public int selected;

    public CategoryAdapter(@Nullable List<String> data) {
        super(R.layout.layout_third_title, data);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv = helper.getView(R.id.title_text);
        tv.setText(StringUtils.htmlToText(item));
        tv.setSelected(helper.getAdapterPosition() == selected);
        tv.setTag(helper.getAdapterPosition());
        tv.setOnClickListener(clickListener);
    }
}
