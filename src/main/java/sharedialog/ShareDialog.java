package sharedialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.sdk.share.R;

import java.util.List;

import app.share.bean.ShareItem;
import sharelistener.ItemClickListener;

/**
 * Bottom share sheet listing the platform items in a grid (at most 4 columns in portrait, type 1, and 8
 * otherwise), with an optional title, a custom view above the grid, per-platform badges and a cancel button.
 */
public class ShareDialog extends AlertDialog {
    private final Activity activity;
    private final List<ShareItem> items;
    private int type = 1;
    private boolean optionEnabled;
    private SparseIntArray media;
    private String title;
    private View customView;
    private ItemClickListener itemClickListener;
    private View contentView;
    private RecyclerView.Adapter<ItemHolder> adapter;

    public ShareDialog(Activity activity, List<ShareItem> items) {
        super(activity, R.style.ShareDialog);
        this.activity = activity;
        this.items = items;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    public void setMedia(SparseIntArray media) {
        this.media = media;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setShareTitle(String title) {
        this.title = title;
        if (contentView != null && !TextUtils.isEmpty(title)) {
            ((TextView) contentView.findViewById(R.id.dialog_title_tv)).setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.6f;
            window.setAttributes(params);
        }
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        setShareTitle(title);
        contentView.findViewById(R.id.layout_tips).setVisibility(optionEnabled ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        RecyclerView rv = contentView.findViewById(R.id.rv);
        int columns = Math.max(1, Math.min(type == 1 ? 4 : 8, items.size()));
        rv.setLayoutManager(new GridLayoutManager(activity, columns));
        adapter = new RecyclerView.Adapter<ItemHolder>() {
            @Override
            public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ItemHolder(LayoutInflater.from(activity).inflate(
                        type == 1 ? R.layout.item_share_portrait : R.layout.item_share_landscape, parent, false));
            }

            @Override
            public void onBindViewHolder(ItemHolder holder, int position) {
                holder.bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        rv.setAdapter(adapter);
        if (customView != null) {
            setCustomView(customView);
        }
        setContentView(contentView);
    }

    /**
     * Puts a view above the grid (replacing an earlier one).
     */
    public void setCustomView(View view) {
        customView = view;
        if (contentView != null) {
            LinearLayout header = contentView.findViewById(R.id.ll_header);
            header.removeAllViews();
            header.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void removeCustomView() {
        customView = null;
        if (contentView != null) {
            ((LinearLayout) contentView.findViewById(R.id.ll_header)).removeAllViews();
        }
    }

    public void updateMedia(SparseIntArray media) {
        this.media = media;
        refresh();
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView iconView;
        private final ImageView platformView;

        ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
            platformView = itemView.findViewById(R.id.iv_platform);
        }

        void bind(final ShareItem item) {
            nameView.setText(item.title);
            platformView.setImageResource(item.extra);
            // A badge shows only for a platform the media map holds; the others keep its space.
            if (media != null && media.size() > 0) {
                int badge = media.get(item.shareType.shareMedia, -1);
                iconView.setVisibility(badge != -1 ? View.VISIBLE : View.INVISIBLE);
                if (badge != -1) {
                    iconView.setImageResource(badge);
                }
            } else {
                iconView.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            });
        }
    }
}
