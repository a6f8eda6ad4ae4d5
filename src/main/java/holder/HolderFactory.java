package holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import adapter.BasePagerAdapter;

/**
 * The banner's pager adapter: one page per item, each made by a new holder from the creator and bound to its item.
 */
public class HolderFactory<T> extends BasePagerAdapter {

    /**
     * Makes a page's view and fills it with the page's item.
     */
    public interface ItemHolder<T> {
        View createView(Context context);

        void bindView(Context context, int position, T data);
    }

    private final HolderCreator holderCreator;
    private final List<T> items;

    public HolderFactory(HolderCreator holderCreator, List<T> items) {
        this.holderCreator = holderCreator;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ItemHolder<T> holder = (ItemHolder<T>) holderCreator.createHolder();
        View view = holder.createView(container.getContext());
        holder.bindView(container.getContext(), position, items.get(position));
        container.addView(view);
        return view;
    }
}
