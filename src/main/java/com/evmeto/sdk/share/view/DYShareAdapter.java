/*
 * Shows share targets as RecyclerView cells, one per DYShareTypeBean. Each cell gets the bean's
 * title and platform icon, plus an optional badge icon looked up by the bean's share media in a
 * SparseIntArray. Each cell also gets a click handler that passes the bean to the registered
 * listener. When layoutType is 1 the cells use the portrait item layout; any other value uses the
 * landscape layout. The RecyclerView callbacks hand off to createHolder and bindHolder.
 * setMediaIconMap rebinds every row, so badges can change after the list is on screen.
 */
package com.evmeto.sdk.share.view;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.sdk.share.R;
import com.evmeto.sdk.share.listener.OnShareItemClickListener;
import com.evmeto.sdk.share.model.DYShareTypeBean;

import java.util.List;

public class DYShareAdapter extends RecyclerView.Adapter<DYShareAdapter.ViewHolder> {
    private OnShareItemClickListener itemClickListener;
    private Context context;
    private List<DYShareTypeBean> shareTypes;
    /**
     * Maps a share media value to a badge drawable id. A null or empty map hides the badge slot in
     * every cell.
     */
    private SparseIntArray mediaIconMap;
    private int layoutType;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DYShareAdapter(Context context, List<DYShareTypeBean> types, int layoutType) {
        this.context = context;
        shareTypes = types;
        this.layoutType = layoutType;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // Inflating with a null parent means the item root's layout_* attributes are not applied
        // against the RecyclerView.
        if (layoutType == 1) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_share_portrait, null);
            viewHolder = new ViewHolder(root);
        } else {
            View root = LayoutInflater.from(context).inflate(R.layout.item_share_landscape, null);
            viewHolder = new ViewHolder(root);
        }

        return viewHolder;
    }

    public void bindHolder(ViewHolder holder, int position) {
        DYShareTypeBean type = shareTypes.get(position);
        holder.nameView.setText(type.title);
        holder.platformView.setImageResource(type.iconResId);

        // There are three badge outcomes. With no map, the badge is GONE and takes no space. If
        // the map has no entry for this media, the badge is INVISIBLE and still takes its space.
        // If an entry is found, the badge is VISIBLE with that drawable. The value -1 marks a
        // missing entry: with a map holding only media 2, a bean with media 3 takes the INVISIBLE
        // case.
        if (mediaIconMap != null && mediaIconMap.size() > 0) {
            int iconResId = mediaIconMap.get(type.shareType.shareMedia, -1);
            if (iconResId != -1) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(iconResId);
            } else {
                holder.iconView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind and captures this position's bean, so a recycled
        // view reports its current item. itemClickListener is read at click time, so a listener
        // set after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shareTypes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public ImageView platformView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
            platformView = itemView.findViewById(R.id.iv_platform);
        }
    }

    public void setItemClickListener(OnShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Triggers a full rebind because any row's badge may change with the new map.
     */
    public void setMediaIconMap(SparseIntArray mediaIconMap) {
        this.mediaIconMap = mediaIconMap;
        notifyDataSetChanged();
    }
}
