/*
 * Shows the streamer tab: a header with the owner's avatar, room name, nickname, expandable
 * notice, follower count and rank button, above a two-column grid of recommended rooms with
 * load-more paging. Room data comes from the RoomInfoManager obtained through LPManagerPolymer.
 * Loading, avatar review and follower formatting go through StreamerTabPresenter, which calls back
 * into the view methods here. The header is inflated before the grid is set up because the adapter
 * hosts it. The first page of rooms is requested either on lazy load or from bindRoomInfo once
 * lazy loading has happened.
 */
package com.evmeto.liveplayer.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDensityUtils;
import app.util.NumberUtils;
import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.liveplayer.activity.PlayerActivity;
import com.evmeto.liveplayer.adapter.RecommendLiveAdapter;
import com.evmeto.liveplayer.audio.activity.AudioPlayerActivity;
import com.evmeto.liveplayer.mobile.activity.MobilePlayerActivity;
import com.evmeto.liveplayer.model.bean.AvatarStatusBean;
import com.evmeto.liveplayer.model.bean.RoomBean2;
import com.evmeto.liveplayer.mvp.contract.IStreamerTabContract;
import com.evmeto.liveplayer.mvp.presenter.LiveRoomPresenter;
import com.evmeto.liveplayer.mvp.presenter.StreamerTabPresenter;
import com.evmeto.module.base.BaseLazyFragment;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.util.TextClean;
import com.evmeto.module.base.view.span.TypefaceSpan;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.common.RoomInfoManager;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * [Tab: Streamer] Fragment
 * </p>
 */
public class StreamerTabFragment extends BaseLazyFragment implements IStreamerTabContract.IStreamerTabView {

    private StreamerTabPresenter presenter;

    private View rootView;

    private RecyclerView recyclerView;
    private DYStatusView statusView;
    private RecommendLiveAdapter adapter;

    private View headerView;
    private DYImageView avatarImage;
    private TextView avatarStatusText;
    private View avatarMask;
    private TextView roomNameText;
    private TextView nicknameText;
    private TextView detailText;
    private TextView followNumText;

    /**
     * Current notice toggle state; setDetailExpanded keeps it in step with the TextView's line
     * limit, and the notice click flips it.
     */
    private boolean detailExpanded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new StreamerTabPresenter(getContext());
        // The adapter is built in onCreate, outside the view lifecycle, and starts with an empty
        // list that setRooms appends to.
        adapter = new RecommendLiveAdapter(new ArrayList<>());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lp_fragment_streamer_tab, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.attachView(this);

        // initHeaderView must come first, because initRecyclerView adds headerView to the adapter
        // and would otherwise add null.
        initHeaderView();
        initRecyclerView();

        RoomInfoBean roomInfo = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class).getRoomInfo();
        // bindRoomInfo shows the error state when room info is missing, so it is only called here
        // when the data is already available.
        if (null != roomInfo) {
            bindRoomInfo();
        }
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        statusView = rootView.findViewById(R.id.status_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RoomItemDecoration());
        // The adapter outlives the view, so old headers are removed before the new one is added;
        // otherwise each view creation would stack another header.
        adapter.removeAllHeaderView();
        adapter.addHeaderView(headerView);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load type 2 appends the next page; setRooms scrolls to the top only for type 1.
                presenter.loadRooms(2);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the fragment's adapter field, not the listener argument. It returns quietly
                // when the position has no item and tracks the click with a one-based position,
                // position + 1.
                RoomBean2 room = (RoomBean2) StreamerTabFragment.this.adapter.getItem(position);
                if (null == room) {
                    return;
                }
                // 开播房间，点击跳转本直播间
                if (room.isAudioRoom()) {
                    // The audio check runs first, so a room that is both audio and vertical opens
                    // the audio player; vertical rooms also pass verticalSrc.
                    AudioPlayerActivity.start(getActivity(), room.roomId);
                } else if (room.isVertical()) {
                    MobilePlayerActivity.start(getActivity(), room.roomId, room.verticalSrc);
                } else {
                    PlayerActivity.start(getActivity(), room.roomId);
                }
                // Dot
                DYPointManager.getInstance().track("100700E02001.1.1",
                        DotExt.obtain().set_pos(String.valueOf(position + 1)).set_room_id(room.roomId));
            }
        });
        statusView.setErrorListener(new DYStatusView.ErrorEventListener() {
            @Override
            public void onErrorRetry() {
                // Retry does nothing without a LiveRoomPresenter. With room info present it
                // reloads the first page of rooms; otherwise it asks the room presenter to
                // refresh.
                LiveRoomPresenter liveRoomPresenter =
                        LPManagerPolymer.getObject(getActivity(), LiveRoomPresenter.class);
                if (null == liveRoomPresenter) {
                    return;
                }
                RoomInfoBean roomInfo = LPManagerPolymer.getObject(getContext(), RoomInfoManager.class).getRoomInfo();
                if (null != roomInfo) {
                    presenter.loadRooms(1);
                } else {
                    liveRoomPresenter.refresh();
                }
            }
        });
    }

    /**
     * 初始化 Header：头像、标题、昵称、粉丝数及图标、排行榜
     */
    private void initHeaderView() {
        // Inflated without a parent because the adapter, not a layout container, attaches it to
        // the list.
        headerView = getLayoutInflater().inflate(R.layout.lp_view_streamer_tab_header, null);
        avatarImage = headerView.findViewById(R.id.iv_avatar);
        avatarStatusText = headerView.findViewById(R.id.tv_avatar_status);
        avatarMask = headerView.findViewById(R.id.view_avatar_mask);
        roomNameText = headerView.findViewById(R.id.tv_room_name);
        nicknameText = headerView.findViewById(R.id.tv_nickname);
        detailText = headerView.findViewById(R.id.tv_detail);
        followNumText = headerView.findViewById(R.id.tv_follow_num);

        headerView.findViewById(R.id.btn_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 排行榜
                presenter.openRankPage();
            }
        });
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

        // With no room info yet, nothing is loaded here; bindRoomInfo requests the first page
        // later, because isLazyLoaded is true by then.
        RoomInfoBean roomInfo = LPManagerPolymer.getObject(getContext(), RoomInfoManager.class).getRoomInfo();
        if (null != roomInfo) {
            presenter.loadRooms(1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            DYPointManager.getInstance().track("100700E02.2.1");
        }
    }

    @Override
    public void bindRoomInfo() {
        RoomInfoBean room = LPManagerPolymer.getObject(getContext(), RoomInfoManager.class).getRoomInfo();
        if (null == room) {
            showError();
            return;
        }

        // Removes the &size=big fragment from the owner avatar URL before loading it.
        String avatarUrl = room.ownerAvatar.replace("&size=big", "");
        DYImageLoader.getInstance().loadUrl(getContext(), avatarImage, avatarUrl);
        // 获取头像审核状态，自己才能查看
        IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Only the room owner triggers the review status check, whose result later arrives in
        // setAvatarStatus. A missing user provider, or any other viewer, hides the review overlay
        // instead.
        if (null != provider && room.isOwnerRoom(provider.getUserInfo().userId)) {
            presenter.checkAvatarStatus();
        } else {
            // 隐藏审核状态遮罩
            avatarMask.setVisibility(View.GONE);
            avatarStatusText.setVisibility(View.GONE);
        }
        roomNameText.setText(TextClean.htmlToText(room.roomName));
        nicknameText.setText(room.nickname);
        // An empty notice shows the default text on one line; a real notice starts collapsed
        // through setDetailExpanded.
        if (TextUtils.isEmpty(room.showDetails)) {
            detailText.setText(getResources().getString(R.string.lp_live_notice_default));
            detailText.setMaxLines(1);
        } else {
            detailText.setText(room.showDetails);
            setDetailExpanded(false);
        }
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDetailExpanded(!detailExpanded);
            }
        });
        // 刷新列表数据
        if (isLazyLoaded()) {
            adapter.setNewData(null);
            presenter.loadRooms(1);
        }
    }

    @Override
    public void resetHeader() {
        // Restores placeholder content and collapses the notice; removing the click listener keeps
        // the empty header from toggling.
        avatarImage.setImageResource(R.drawable.lp_cm_icon_avatar_rounded);
        roomNameText.setText("");
        nicknameText.setText("");
        detailText.setText(getResources().getString(R.string.lp_live_notice_default));
        detailText.setOnClickListener(null);
        setDetailExpanded(false);
        presenter.updateRoomState(0);
    }

    /**
     * 设置简介展开状态
     */
    private void setDetailExpanded(boolean expanded) {
        // Expanding lifts the single-line limit; collapsing caps the notice at one line.
        if (expanded) {
            detailText.setSingleLine(false);
        } else {
            detailText.setMaxLines(1);
        }
        detailExpanded = expanded;
    }

    @Override
    public void setFollowNum(int followNum) {
        // A negative count such as -1 shows "--"; otherwise NumberUtils.formatNumber renders the
        // value.
        if (followNum < 0) {
            followNumText.setText("--");
        } else {
            followNumText.setText(NumberUtils.formatNumber(followNum));
        }
    }

    @Override
    public void setFollowNumWithTypeface(Typeface typeface, int followNum) {
        String followString = presenter.formatFollowNum(getContext(), followNum);
        // From 10000 up, the span covers every character but the last. For a five-character
        // string, positions 0 to 3 use the typeface and the final character keeps the view's font.
        // Below 10000 the whole view gets the typeface.
        if (followNum >= 10000) {
            SpannableStringBuilder span = new SpannableStringBuilder(followString);
            span.setSpan(new TypefaceSpan(typeface), 0, followString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            followNumText.setText(span);
        } else {
            followNumText.setTypeface(typeface);
            followNumText.setText(followString);
        }
    }

    @Override
    public void setAvatarStatus(AvatarStatusBean status) {
        // A null status hides the review overlay, the same as an unknown status.
        if (null == status) {
            avatarMask.setVisibility(View.GONE);
            avatarStatusText.setVisibility(View.GONE);
            return;
        }
        switch (status.status) {
            // Status "0" shows the status avatar with the reviewing label in 12sp white; "2" shows
            // it with the not-passed label in 14sp orange-red. Both replace the avatar loaded in
            // bindRoomInfo, and any other value hides the overlay.
            case "0":
                DYImageLoader.getInstance().loadUrl(getContext(), avatarImage, status.getAvatarUrl());
                avatarStatusText.setText(getResources().getString(R.string.lp_cm_reviewing));
                avatarStatusText.setTextSize(12f);
                avatarStatusText.setTextColor(getResources().getColor(R.color.white));
                avatarMask.setVisibility(View.VISIBLE);
                avatarStatusText.setVisibility(View.VISIBLE);
                break;
            case "2":
                DYImageLoader.getInstance().loadUrl(getContext(), avatarImage, status.getAvatarUrl());
                avatarStatusText.setText(getResources().getString(R.string.lp_cm_not_pass));
                avatarStatusText.setTextSize(14f);
                avatarStatusText.setTextColor(Color.parseColor("#ff3600"));
                avatarMask.setVisibility(View.VISIBLE);
                avatarStatusText.setVisibility(View.VISIBLE);
                break;
            default:
                avatarMask.setVisibility(View.GONE);
                avatarStatusText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // The grid stays hidden while loading; setRooms makes it visible again once rooms arrive.
        recyclerView.setVisibility(View.GONE);
        statusView.showLoading();
        statusView.show();
    }

    @Override
    public void hideStatus() {
        statusView.hide();
    }

    @Override
    public void showError() {
        // Hides the grid and switches the status view to its error state, whose retry is handled
        // in initRecyclerView.
        recyclerView.setVisibility(View.GONE);
        statusView.hide();
        statusView.showError();
    }

    @Override
    public void onRetryLoading() {
        // Only switches the status view to loading; the retry work itself runs in the error
        // listener.
        statusView.showLoading();
    }

    @Override
    public void onLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    public void setRooms(List<RoomBean2> rooms, int loadType) {
        // Null or empty results end paging through loadMoreEnd and leave the grid's visibility
        // unchanged.
        if (null == rooms || rooms.size() <= 0) {
            adapter.loadMoreEnd();
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // Rooms are always appended, for page 1 as for later pages; loadMoreComplete re-enables
        // load-more for the next page.
        adapter.addData(rooms);
        adapter.loadMoreComplete();
        if (loadType == 1) {
            // A first-page load scrolls back to the top so the header is visible.
            recyclerView.scrollToPosition(0);
        }
    }

    private class RoomItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * The 4dp spacing is converted to pixels once, when the decoration is created.
         */
        private int spacing = DYDensityUtils.dpToPx(4f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Layout positions include the header at 0, so rooms start at 1. Odd positions get
            // right and bottom spacing, and even ones get bottom spacing only; for example, room 1
            // gets right spacing and room 2 none.
            int position = parent.getLayoutManager().getPosition(view);
            if (position % 2 == 0) {
                outRect.set(0, 0, 0, spacing);
            } else {
                outRect.set(0, 0, spacing, spacing);
            }
        }
    }
}
