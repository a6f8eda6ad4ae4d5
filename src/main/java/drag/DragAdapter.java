package drag;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Makes and binds the item views of a DragFlowLayout and reads an item back from its view.
 */
public abstract class DragAdapter<T> {

    public abstract int getLayoutId();

    public abstract void bindView(View itemView, int position, T item);

    @NonNull
    public abstract T getItemData(View itemView);
}
