/*
 * Shows recommended anchors in a RecyclerView and, when a row is tapped, toggles that anchor's
 * selection in RoomListDataManager. This adapter is the single click listener for every row. Each
 * view holder tags its row with the bound bean, and onClick reads that tag back. The adapter
 * registers itself with FontManager when built and redraws all rows when the typeface changes.
 */
package app.category.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.rush.R;
import com.evmeto.rush.customize.RecommendAnchorBean;

import java.util.List;

import roomlist.FontManager;
import roomlist.RoomListDataManager;
import com.evmeto.rush.customize.TypeFaceChangeObserver;

public class RecommendAnchorAdapter extends RecyclerView.Adapter<RecommendAnchorViewHolder>
        implements View.OnClickListener,
        TypeFaceChangeObserver {

    public List<RecommendAnchorBean> anchors;

    public RecommendAnchorAdapter(List<RecommendAnchorBean> anchors) {
        this.anchors = anchors;
        FontManager.getInstance().setListener(this);
    }

    @Override
    public void onBindViewHolder(RecommendAnchorViewHolder holder, int position) {
        holder.bind(anchors.get(position), position);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof RecommendAnchorBean) {
            RoomListDataManager.getInstance().toggleAnchor((RecommendAnchorBean) tag);
            // A full refresh is used because bind reads the selection state from the data manager
            // each time, so the tapped row's icon must be rebound.
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list reference and redraws; a null list shows zero rows through getItemCount.
     */
    public void updateAnchors(List<RecommendAnchorBean> anchors) {
        this.anchors = anchors;
        notifyDataSetChanged();
    }

    @Override
    public RecommendAnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend_anchor, parent, false);
        view.setOnClickListener(this);
        return new RecommendAnchorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public void onTypefaceChanged() {
        notifyDataSetChanged();
    }
}
