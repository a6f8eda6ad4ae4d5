/*
 * Shows recommended anchors in a RecyclerView and lets a tap on a row toggle that anchor in
 * CustomizeDataManager's selection. Each row view gets this adapter as its click listener, and
 * AnchorViewHolder stores the bound RecommendAnchorBean as the view tag so onClick can recover it.
 * Any selection change, or a typeface change reported by CustomFollowConfusionManager, triggers a
 * full rebind so every row redraws its check icon and follower count.
 */
package com.evmeto.rush.customize.category;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.rush.R;
import com.evmeto.rush.customize.CustomFollowConfusionManager;
import com.evmeto.rush.customize.CustomizeDataManager;
import com.evmeto.rush.customize.RecommendAnchorBean;
import com.evmeto.rush.customize.TypeFaceChangeObserver;

import java.util.List;

public class AnchorListAdapter extends RecyclerView.Adapter implements View.OnClickListener, TypeFaceChangeObserver {

    private List<RecommendAnchorBean> anchors;

    public AnchorListAdapter(List<RecommendAnchorBean> anchors) {
        this.anchors = anchors;
        // Registering here lets the manager call onTypefaceChanged on this adapter, which rebinds
        // the rows.
        CustomFollowConfusionManager.getInstance().setObserver(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAnchorViewHolder((AnchorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAnchorViewHolder(parent, viewType);
    }

    public AnchorViewHolder createAnchorViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_anchor, parent, false);
        view.setOnClickListener(this);
        return new AnchorViewHolder(view);
    }

    public void bindAnchorViewHolder(AnchorViewHolder holder, int position) {
        holder.bindAnchor(anchors.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before its data arrives.
        return anchors == null ? 0 : anchors.size();
    }

    public void setAnchors(List<RecommendAnchorBean> anchors) {
        this.anchors = anchors;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only views bound with a RecommendAnchorBean tag react, and the full refresh redraws the
        // check state of every row.
        if (tag != null && tag instanceof RecommendAnchorBean) {
            RecommendAnchorBean anchor = (RecommendAnchorBean) tag;
            CustomizeDataManager.getInstance().toggleAnchor(anchor);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onTypefaceChanged() {
        notifyDataSetChanged();
    }
}
