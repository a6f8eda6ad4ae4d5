/*
 * Panel shown when a live broadcast has ended, with the host avatar and the date of the last
 * broadcast. Its child layout is inflated only on the first showRoomInfo call and reused after
 * that; hide() just sets the view GONE.
 */
package com.evmeto.liveplayer.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.liveplayer.mvp.contract.ILPLiveEndContract;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

public class LPLiveEndView extends RelativeLayout implements ILPLiveEndContract.ILPLiveEndView {

    /**
     * Guards inflateViews so the layout is added to this view once.
     */
    private boolean inflated;

    private TextView lastLiveDateView;

    private DYImageView avatarView;

    private ILPLiveEndContract.ILPLiveEndPresenter presenter;

    public LPLiveEndView(Context context) {
        super(context);
    }

    public LPLiveEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LPLiveEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showRoomInfo(RoomInfoBean roomInfoBean) {
        // Visibility is set before inflation; roomInfoBean must be non-null since its fields are
        // read directly.
        setVisibility(VISIBLE);
        inflateViews();
        DYImageLoader.getInstance().loadImage(getContext(), avatarView, roomInfoBean.ownerAvatar);
        // The formatted show time fills the placeholder in the lp_cm_last_live_time string.
        lastLiveDateView.setText(getContext().getString(R.string.lp_cm_last_live_time, DYDateUtils.formatDate(roomInfoBean.showTime)));
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void refreshVisible() {
        // Both refresh methods return early unless the view is visible.
        if (getVisibility() != VISIBLE) {
            return;
        }

    }

    @Override
    public void refreshHidden() {
        if (getVisibility() != VISIBLE) {
            return;
        }
    }

    @Override
    public void setPresenter(ILPLiveEndContract.ILPLiveEndPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void inflateViews() {
        if (inflated) {
            return;
        }

        inflated = true;
        // Inflated with this view as parent, so the children attach here and the lookups below
        // find them.
        LayoutInflater.from(getContext()).inflate(R.layout.lp_view_live_end, this);
        lastLiveDateView = (TextView) findViewById(R.id.anchor_last_live_date);

        avatarView = (DYImageView) findViewById(R.id.anchor_avatar);
    }
}
