/*
 * Shows SearchAuthorBean items in cells that are each a quarter of the screen wide, with avatar,
 * live-type icon, name and follower count. onCreateViewHolder and onBindViewHolder only forward to
 * createAuthorViewHolder and bindAuthorItem, and bindAuthorItem calls fillAuthorItem to do the
 * binding. Taps go to an optional OnAuthorItemClickListener along with the bean and its position.
 */
package com.evmeto.module.search.control.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import imageapi.ImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import app.util.NumberUtils;
import app.util.ScreenUtils;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.SearchAuthorBean;
import com.evmeto.module.search.model.bean.SearchRoomBean;

import java.util.List;

public class SearchAuthorGridAdapter extends RecyclerView.Adapter{
    /**
     * Read at click time, not at bind time, so a listener set after the rows are bound still
     * receives taps.
     */
    OnAuthorItemClickListener itemClickListener;

    /**
     * Receives the tapped author bean and the adapter position its row had when it was last bound.
     */
    public interface OnAuthorItemClickListener {
        void  onAuthorItemClick(SearchAuthorBean author,int position);
    }
    private List<SearchAuthorBean>authors;

    public SearchAuthorGridAdapter(List<SearchAuthorBean>authors) {
        this.authors = authors;
    }

    public void fillAuthorItem(final AuthorViewHolder holder, final int position) {
        // Each call reads the current list entry, so the list must not be null and position must
        // be within its size.
        final SearchAuthorBean bean = authors.get(position);
        if (bean == null) return;
        ImageLoader.getInstance().loadUrl(holder.avatarView.getContext(), holder.avatarView, bean.avatar);
        int isVertical=bean.isVertical;
        // Icon choice: a numeric isOutLive other than KEY_NOT_OUT_LIVE gives the out-live icon
        // first. Otherwise a live author gets the audio icon for roomType "1", and for roomType
        // "0" the mobile icon when isVertical is 1 or the PC icon for any other value. An author
        // who is not live hides the icon.
        if (NumberUtils.isNumber(bean.isOutLive) &&
                !TextUtils.equals(bean.isOutLive, SearchRoomBean.KEY_NOT_OUT_LIVE)) {
            holder.liveTypeView.setVisibility(View.VISIBLE);
            holder.liveTypeView.setImageResource(R.drawable.icon_out_live);
        } else {
            if (1 == bean.isLive) {
                holder.liveTypeView.setVisibility(View.VISIBLE);
                if (TextUtils.equals(bean.roomType, "1")) {//语音房
                    holder.liveTypeView.setImageResource(R.drawable.icon_type_audio_live);
                } else if (TextUtils.equals(bean.roomType, "0")) {//视频房
                    if (isVertical == 1) {
                        holder.liveTypeView.setImageResource(R.drawable.cmm_live_type_mobile);
                    } else {
                        holder.liveTypeView.setImageResource(R.drawable.cmm_live_type_pc);
                    }
                }
            } else {
                holder.liveTypeView.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(bean.noRed)) {
            holder.nameView.setText(bean.noRed);
        } else {
            holder.nameView.setText(bean.nickName);
        }
        holder.followCountView.setText(String.format(holder.itemView.getContext().getString(R.string.search_follow_count), NumberUtils.formatNum(bean.follow)));

        // A new listener is set on each bind and captures the bean and position from that bind, so
        // the callback reports the position the row had then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.onAuthorItemClick(bean,position);
                }
            }
        });
    }

    class AuthorViewHolder extends RecyclerView.ViewHolder {
        public AuthorViewHolder(View itemView) {
            super(itemView);
            avatarView= (DYImageView) itemView.findViewById(R.id.iv_search_author_avatar);
            liveTypeView= (ImageView) itemView.findViewById(R.id.iv_live_type);
            nameView= (TextView) itemView.findViewById(R.id.tv_author_name);
            followCountView= (TextView) itemView.findViewById(R.id.tv_author_follow_count);
        }
        DYImageView avatarView;
        ImageView liveTypeView;
        TextView nameView;
        TextView followCountView;
    }

    public AuthorViewHolder createAuthorViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_author_grid_item, parent, false);
        // Inflating with the parent gives the view layout params, and their width is overridden to
        // a quarter of the screen, e.g. 1080 / 4 = 270px, whatever width the layout itself
        // declares.
        view.getLayoutParams().width = ScreenUtils.getScreenWidth() / 4;
        return new AuthorViewHolder(view);
    }

    public void bindAuthorItem(final AuthorViewHolder holder, int position) {
        fillAuthorItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAuthorViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAuthorItem((AuthorViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the item count, with no header or footer rows.
        return authors.size();
    }
    public void setOnAuthorItemClickListener(OnAuthorItemClickListener listener) {
        itemClickListener=listener;
    }
}
