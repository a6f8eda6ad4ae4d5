/*
 * Shows the anchor's avatar, nickname and fan count with a follow button, and forwards follow
 * clicks to its IAnchorInfoPresenter. Child views are looked up once XML inflation finishes, so
 * the setters work only after that point. The follow button is hidden once the anchor is followed.
 */
package com.evmeto.liveplayer.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import app.util.NumberUtils;
import com.evmeto.liveplayer.mobile.mvp.contract.IAnchorInfoContract;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

public class AnchorInfoView extends RelativeLayout implements View.OnClickListener, IAnchorInfoContract.IAnchorInfoView {
    /**
     * Set through setPresenter; a follow click before it is set throws NullPointerException.
     */
    private IAnchorInfoContract.IAnchorInfoPresenter presenter;
    private DYImageView avatarView;
    private TextView nameText;
    private Button followButton;
    private TextView followCountText;

    public AnchorInfoView(Context context) {
        super(context);
    }

    public AnchorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // Each id must be present in the inflated layout: followButton is used right away below,
        // and the other views are used by the setters.
        avatarView = (DYImageView) findViewById(R.id.acnhor_avatar);
        nameText = (TextView) findViewById(R.id.name_textview);
        followCountText = (TextView) findViewById(R.id.follow_num);
        followButton = (Button) findViewById(R.id.follow_button);
        followButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the follow button is routed to the presenter; other clicks reaching this listener
        // are ignored.
        if (v.getId() == R.id.follow_button) {
            presenter.onFollowClick();
        }
    }

    @Override
    public void setPresenter(IAnchorInfoContract.IAnchorInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setFansCount(String fansCount) {
        // The count arrives as a string and is shortened for display by NumberUtils.
        followCountText.setText(NumberUtils.formatLargeNumber(fansCount));
    }

    @Override
    public void setAnchorInfo(RoomInfoBean roomInfoBean) {
        // roomInfoBean must be non-null; nickname goes to the name text, and ownerAvatar is passed
        // to DYImageLoader for the avatar view.
        nameText.setText(roomInfoBean.nickname);
        DYImageLoader.getInstance().loadImage(getContext(), avatarView, roomInfoBean.ownerAvatar);
    }

    @Override
    public void setFollowed(boolean hasFollow) {
        // GONE rather than INVISIBLE, so the button gives up its space once the anchor is
        // followed.
        followButton.setVisibility(hasFollow ? GONE : VISIBLE);
    }
}
