/*
 * Shows share targets in a grid inside a bottom-anchored AlertDialog, using DYShareAdapter. The
 * setters for types, layout type, badge map, tips flag and click listener only store values.
 * onCreate reads those values when it builds the content, so they must be called before the dialog
 * is first created. After that, only setDialogTitle, updateMediaIconMap, the header methods and
 * dismissTips change what is visible. The tips banner is controlled by a persistent flag in the
 * "kv_share_sdk" key-value store. Once dismissTips sets it, later dialogs with tips enabled keep
 * the banner hidden.
 */
package com.evmeto.sdk.share.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.lib.utils.DYKV;
import com.evmeto.sdk.share.R;
import com.evmeto.sdk.share.listener.OnShareItemClickListener;
import com.evmeto.sdk.share.model.DYShareTypeBean;

import java.util.List;

public class DYShareDialog extends AlertDialog {
    private Activity activity;
    private List<DYShareTypeBean> shareTypes;
    private DYShareAdapter adapter;
    private View contentView;
    private View tipsView;
    private boolean showTips;
    private TextView titleView;
    private String title;
    /**
     * A value of 1 selects portrait items with at most 4 columns; any other value selects
     * landscape with at most 8.
     */
    private int layoutType = 1;

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    private SparseIntArray mediaIconMap;
    private OnShareItemClickListener itemClickListener;

    public DYShareDialog(Activity context, List<DYShareTypeBean> types) {
        super(context, R.style.ShareDialog);
        activity = context;
        shareTypes = types;
    }

    public void setShareTypes(List<DYShareTypeBean> shareTypes) {
        this.shareTypes = shareTypes;
    }

    public void setMediaIconMap(SparseIntArray mediaIconMap) {
        this.mediaIconMap = mediaIconMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
    }

    /**
     * The window is pinned to the bottom at full width, with the activity behind dimmed at 0.6,
     * before the content is built.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.6f;
            window.setAttributes(params);
        }
        buildContent();
    }

    private void buildContent() {
        // With no types nothing is inflated, so contentView, titleView and adapter stay null. The
        // header, title and icon-map updates then do nothing.
        if (shareTypes == null || shareTypes.size() == 0) {
            Log.e("share", "has no share type");
            return;
        }
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        titleView = contentView.findViewById(R.id.dialog_title_tv);
        // Applies a title stored before creation; later titles go through setDialogTitle.
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
        tipsView = contentView.findViewById(R.id.layout_tips);
        // The stored flag is only consulted when tips are enabled; otherwise the tips view keeps
        // the visibility from the layout.
        if (showTips) {
            updateTipsVisibility();
        }
        Button cancelButton = contentView.findViewById(R.id.btn_cancel);
        RecyclerView rv = contentView.findViewById(R.id.rv);
        //num max 4 for portrait 8 for landscape
        ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
        // The column count is the item count, capped per layout. For example, 6 types in portrait
        // give 4 columns laid out as rows of 4 and 2, while in landscape they give 6 columns on a
        // single row.
        int itemNum = shareTypes.size();
        if (layoutType == 1) {
            int maxSize = 4;
            itemNum = maxSize < itemNum ? maxSize : itemNum;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int maxSize = 8;
            itemNum = maxSize < itemNum ? maxSize : itemNum;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        rv.setLayoutParams(layoutParams);
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, itemNum);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        // The adapter gets the same list reference. mediaIconMap may still be null here, which the
        // adapter shows as no badges.
        adapter = new DYShareAdapter(activity, shareTypes, layoutType);
        rv.setAdapter(adapter);
        adapter.setMediaIconMap(mediaIconMap);
        adapter.setItemClickListener(itemClickListener);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
    }

    /**
     * 判断是否显示tips
     */
    private void updateTipsVisibility() {
        // A missing flag reads as false, so the tips stay visible until dismissTips has run at
        // least once.
        boolean innerShowed = DYKV.getKV("kv_share_sdk")
                .getBoolean("share_tips_showed", false);
        tipsView.setVisibility(innerShowed ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置是否显示tips
     */
    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    /**
     * 隐藏tips，并更新本地，不再显示
     */
    public void dismissTips() {
        // The flag is stored even when the dialog is not showing, so calling this early suppresses
        // the tips for every later dialog.
        if (isShowing() && tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
        DYKV.getKV("kv_share_sdk")
                .putBoolean("share_tips_showed", true);
    }

    /**
     * 在列表顶部添加自定义View
     */
    public void setHeaderView(View view) {
        // Only has an effect once the content has been built, that is, after onCreate with a
        // non-empty list; before that the view is dropped. Any previous header is replaced.
        if (contentView != null) {
            LinearLayout llHeader = contentView.findViewById(R.id.ll_header);
            llHeader.removeAllViews();
            llHeader.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void clearHeaderView() {
        if (contentView != null) {
            LinearLayout llHeader = contentView.findViewById(R.id.ll_header);
            llHeader.removeAllViews();
        }
    }

    public void setItemClickListener(OnShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 动态更新item对应的标签图标map
     */
    public void updateMediaIconMap(SparseIntArray mediaIconMap) {
        // Before the adapter exists, the map is ignored rather than stored; a map meant for
        // creation time has to go through setMediaIconMap.
        if (adapter != null) {
            this.mediaIconMap = mediaIconMap;
            adapter.setMediaIconMap(mediaIconMap);
        }
    }

    public void setDialogTitle(String title) {
        this.title = title;
        // An empty title is stored but leaves the displayed text unchanged.
        if (TextUtils.isEmpty(title)) return;
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
