/*
 * Builds the streamer tab of the live room: a two-column grid of recommended rooms whose first
 * item is a header with the current room's avatar, title, nickname, notice and follow count. Room
 * info is read from the activity-scoped RoomInfoHolder in ContextStore. StreamerTabPresenter loads
 * the data and calls back into the AvatarContract methods below, which fill the header, append
 * pages to the adapter and switch the status view between loading, error and content. The first
 * page is requested on first visibility, or by hideAvatarBadge once lazy loading has happened, and
 * the adapter's load-more callback requests further pages.
 */
package livetab;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import imageapi.ImageLoader;
import app.beldafen.RoomInfoHolder;
import app.ui.LazyLoadFragment;
import app.util.DensityUtils;
import app.util.NumberUtils;
import app.util2.HtmlUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.liveplayer.activity.PlayerActivity;
import com.evmeto.liveplayer.audio.activity.AudioPlayerActivity;
import com.evmeto.liveplayer.mobile.activity.MobilePlayerActivity;
import com.evmeto.liveplayer.model.bean.AvatarStatusBean;
import com.evmeto.liveplayer.model.bean.RoomBean2;
import com.evmeto.liveplayer.mvp.presenter.LiveRoomPresenter;
import com.evmeto.liveplayer.mvp.presenter.StreamerTabPresenter;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.sdk.dot2.DotExt;

import dot.DotManager;
import eventbus.ContextStore;
import liveplayer.adapter.RecommendAdapter;
import liveplayer.contract.AvatarContract;
import com.evmeto.rush.roomlist.helper.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 直播间 - 主播 Tab
 */
public class StreamerTabFragment extends LazyLoadFragment implements AvatarContract.AvatarPresenter {

    /**
     * Root of the inflated tab layout; initList looks up the grid and the status view inside it.
     */
    public View contentView;
    /**
     * 主播信息 Header
     */
    public View headerView;

    public RecyclerView recyclerView;

    /**
     * 主播推荐列表 Adapter
     */
    public RecommendAdapter adapter;

    public StreamerTabPresenter presenter;

    public DYStatusView statusView;

    /**
     * 主播形象图
     */
    public DYImageView avatarView;

    /**
     * 主播状态（审核中／未通过等）
     */
    public TextView avatarStatusView;

    /**
     * 主播形象图遮罩
     */
    public View avatarMaskView;

    /**
     * 房间标题
     */
    public TextView roomNameView;

    /**
     * 主播昵称
     */
    public TextView nicknameView;

    /**
     * 主播公告
     */
    public TextView detailView;

    /**
     * Header - 关注数
     */
    public TextView followNumView;

    /**
     * Whether the notice shows all its lines; written by setDetailExpanded and flipped by the
     * notice's click listener.
     */
    public boolean detailExpanded;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.lp_fragment_streamer_tab, container, false);
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new StreamerTabPresenter(getContext());
        // The adapter is created in onCreate with an empty list, so it outlives view recreation
        // and later pages are appended to it.
        adapter = new RecommendAdapter(new ArrayList<>());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.attachView(this);

        // initHeader must run first: initList adds headerView to the adapter, and hideAvatarBadge
        // below writes into the header's views.
        initHeader();
        initList();

        // If room info is already known when the view is created, the header is filled at once;
        // otherwise it keeps its layout defaults until hideAvatarBadge is called.
        if (ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo() != null) {
            hideAvatarBadge();
        }
    }

    private void initHeader() {
        // Inflated without a parent because the adapter places it as the first item of the grid.
        headerView = getLayoutInflater().inflate(R.layout.lp_view_streamer_tab_header, null);

        avatarView = (DYImageView) headerView.findViewById(R.id.iv_avatar);
        avatarStatusView = (TextView) headerView.findViewById(R.id.tv_avatar_status);
        avatarMaskView = headerView.findViewById(R.id.view_avatar_mask);
        roomNameView = (TextView) headerView.findViewById(R.id.tv_room_name);
        nicknameView = (TextView) headerView.findViewById(R.id.tv_nickname);
        detailView = (TextView) headerView.findViewById(R.id.tv_detail);
        followNumView = (TextView) headerView.findViewById(R.id.tv_follow_num);

        headerView.findViewById(R.id.btn_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 贡献榜点击
                presenter.reportTabClick();
            }
        });
    }

    private void initList() {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        statusView = (DYStatusView) contentView.findViewById(R.id.status_view);

        // Two spans give the two-column grid; SpacingDecoration alternates its offsets per
        // position to match.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new SpacingDecoration());

        // Because the adapter survives a recreated view, removing old headers first keeps the
        // header from being added twice.
        adapter.removeAllHeaderView();
        adapter.addHeaderView(headerView);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more passes 2, while the first load and retries pass 1.
                presenter.loadRooms(2);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter ,View view ,int position) {
                // Reads the item through the fragment's adapter field; a null item ends the click
                // with no action.
                RoomBean2 roomBean = StreamerTabFragment.this.adapter.getItem(position);
                if (roomBean == null) {
                    return;
                }

                // Audio rooms are checked before vertical ones; any other room opens the standard
                // player.
                if( roomBean.isAudioRoom()){
                    //直接启动电台播放
                    AudioPlayerActivity.start(getActivity(), roomBean.roomId);
                }else if(roomBean.isVertical()){
                    MobilePlayerActivity.start(getActivity(), roomBean.roomId, roomBean.verticalSrc);
                }else {
                    PlayerActivity.start(getActivity(), roomBean.roomId);
                }
                // The reported position is one-based: the item at position 0 is sent as "1".
                DotManager.getInstance().trackEvent("100700E02001.1.1", DotExt.obtain()
                        .set_pos(String.valueOf(position + 1))
                        .set_room_id(roomBean.roomId));
            }
        });
        statusView.setErrorListener(new DYStatusView.ErrorListener() {
            @Override
            public void onRetry() {
                // Retry does nothing without the activity's LiveRoomPresenter. With room info
                // present only the room list is reloaded; otherwise the room info itself is
                // refreshed.
                LiveRoomPresenter liveRoomPresenter = ContextStore.getInstance(getActivity(), LiveRoomPresenter.class);
                if (liveRoomPresenter == null) {
                    return;
                }

                RoomInfoBean roomInfo = ContextStore.getInstance(getContext(), RoomInfoHolder.class).getRoomInfo();
                if (roomInfo != null) {
                    presenter.loadRooms(1);
                } else {
                    liveRoomPresenter.refreshRoomInfo();
                }
            }
        });
    }

    /**
     * Adds a 4dp gap below every grid cell and, at odd positions, also to its right.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing = DensityUtils.dpToPx(4.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Offsets follow the layout position, where the header is position 0. With spacing at
            // 4dp, position 1 gets right=4dp and bottom=4dp, and position 2 gets bottom=4dp only.
            int pos = parent.getLayoutManager().getPosition(view);
            if (pos % 2 == 0) {
                outRect.set(0, 0, 0, spacing);
            } else {
                outRect.set(0, 0, spacing, spacing);
            }
        }
    }

    /**
     * 更新公告折叠／展开状态
     */
    private void setDetailExpanded(boolean expanded) {
        // Expanded lifts the single-line setting and collapsed caps the notice at one line. The
        // flag is stored afterwards, so the next click toggles from the new state.
        if (expanded) {
            detailView.setSingleLine(false);
        } else {
            detailView.setMaxLines(1);
        }

        detailExpanded = expanded;
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);

        // Only the change to visible is tracked; hiding the tab sends nothing.
        if (isVisibleToUser) {
            // 效果变为可见状态
            DotManager.getInstance().trackEvent("100700E02.2.1");
        }
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // The first page waits for room info. Without it nothing is requested here, and the reload
        // in hideAvatarBadge covers that case when getLazyLoaded() is true.
        if (ContextStore.getInstance(getContext(), RoomInfoHolder.class).getRoomInfo() != null) {
            presenter.loadRooms(1);
        }
    }

    /**
     * 恢复 Header 默认内容
     */
    @Override
    public void showAvatarBadge() {
        // Resets the header fields that hideAvatarBadge fills and removes the notice's click
        // listener so it no longer toggles. It then collapses the notice and asks the presenter to
        // select tab 0.
        avatarView.setImageResource(R.drawable.lp_cm_icon_avatar_rounded);
        roomNameView.setText("");
        nicknameView.setText("");
        detailView.setText(getResources().getString(R.string.lp_live_notice_default));
        detailView.setOnClickListener(null);
        setDetailExpanded(false);
        presenter.selectTab(0);
    }

    @Override
    public void showAvatarList(List<RoomBean2> roomList, int pageCount) {
        // A null or empty page means there is nothing more, so load-more is ended instead of
        // appending.
        if (roomList == null || roomList.size() <= 0) {
            adapter.loadMoreEnd();
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        // Pages are appended, and the list is emptied only by setNewData(null) in hideAvatarBadge.
        // A pageCount of 1 marks a fresh list, so the grid scrolls back to the top.
        adapter.addData((Collection) roomList);
        adapter.loadMoreComplete();
        if (pageCount == 1) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void clearAvatar() {
        // Error state: the grid is hidden and the loading indicator gives way to the error view,
        // whose retry runs the listener set in initList.
        recyclerView.setVisibility(View.GONE);
        statusView.hideLoading();
        statusView.showError();
    }

    @Override
    public void loadAvatar() {
        // Loading state hides the grid; showAvatarList makes it visible again when a non-empty
        // page arrives.
        recyclerView.setVisibility(View.GONE);
        statusView.hideError();
        statusView.showLoading();
    }

    @Override
    public void refreshAvatar() {
        statusView.hideError();
    }

    @Override
    public void onAvatarLoaded() {
        statusView.hideLoading();
    }

    @Override
    public void hideAvatarBadge() {

        // Without room info the tab falls back to the error state so the user can retry.
        RoomInfoBean roomInfoBean = ContextStore.getInstance(getContext(), RoomInfoHolder.class).getRoomInfo();
        if ( roomInfoBean == null )
        {
            clearAvatar();
            return;
        }

        // Drops the size parameter from the owner's avatar URL, for example "a.jpg?uid=1&size=big"
        // becomes "a.jpg?uid=1".
        String avatarUrl = roomInfoBean.ownerAvatar.replace("&size=big","");
        ImageLoader.getInstance().load(getContext(), avatarView, avatarUrl);

        IModuleUserProvider iModuleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);

        // The avatar's review status is fetched only when the logged-in user owns this room. For
        // other viewers, or when there is no user provider, the mask and status label are hidden
        // here.
        if( iModuleUserProvider != null && roomInfoBean.isOwnerRoom( iModuleUserProvider.getUserInfo().userId ) )
        {
            presenter.loadAvatarStatus();
        }
        else
        {
            avatarMaskView.setVisibility(View.GONE);
            avatarStatusView.setVisibility(View.GONE);
        }

        roomNameView.setText(HtmlUtil.toPlainText(roomInfoBean.roomName));
        nicknameView.setText(roomInfoBean.nickname);

        // An empty notice shows the default text on one line, while a real notice starts
        // collapsed; in both cases the click listener below toggles it.
        if (TextUtils.isEmpty(roomInfoBean.showDetails)) {
            detailView.setText(getResources().getString(R.string.lp_live_notice_default));
            detailView.setMaxLines(1);
        } else {
            detailView.setText(roomInfoBean.showDetails);
            setDetailExpanded(false);
        }
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDetailExpanded(!detailExpanded);
            }
        });

        // Once the tab has lazily loaded, refreshing the header also replaces the list: it is
        // emptied and page 1 is requested. Before that, onFirstVisible does the first load.
        if (this.getLazyLoaded()) {
            adapter.setNewData((List) null);
            presenter.loadRooms(1);
        }
    }

    @Override
    public void onAvatarClicked() {
        // Marks the pending load-more as failed in the adapter.
        adapter.loadMoreFail();
    }

    @Override
    public void setAvatarSize(int avatarSize) {
        // A negative count is shown as "--"; zero and above are formatted by NumberUtils.
        if (avatarSize < 0) {
            followNumView.setText("--");
        } else {
            followNumView.setText(NumberUtils.format(avatarSize));
        }
    }

    @Override
    public void applyAvatarFont(final Typeface typeface, int size) {
        String text = presenter.formatCount(getContext(), size);
        // From 10000 up, the typeface is applied as a span over every character except the last,
        // so the last character keeps the view's current font. For a six-character text the span
        // covers indexes 0 to 4. Below 10000 the whole view switches typeface.
        if (size >= 10000) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            CustomTypefaceSpan span = new CustomTypefaceSpan("", typeface);
            ssb.setSpan(span, 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            followNumView.setText(ssb);
        } else {
            followNumView.setTypeface(typeface);
            followNumView.setText(text);
        }
    }

    @Override
    public void showAvatarStatus(AvatarStatusBean avatarStatus) {
        // A null status hides the mask and the status label, the same as any status other than "0"
        // and "2".
        if (avatarStatus == null) {
            avatarMaskView.setVisibility(View.GONE);
            avatarStatusView.setVisibility(View.GONE);
            return;
        }
        switch (avatarStatus.status) {
            // Both review states show the image from the status bean in place of the room avatar,
            // with the mask and a label. They differ only in the label's text, size and colour.
            case "0":
                // 主播形象审核中
                ImageLoader.getInstance().load(getContext(), avatarView, avatarStatus.getAvatarUrl());
                avatarStatusView.setText(getResources().getString(R.string.lp_cm_reviewing));
                avatarStatusView.setTextSize(12);
                avatarStatusView.setTextColor(getResources().getColor(R.color.white));
                avatarMaskView.setVisibility(View.VISIBLE);
                avatarStatusView.setVisibility(View.VISIBLE);
                break;
            case "2":
                // 主播形象审核未通过
                ImageLoader.getInstance().load(getContext(), avatarView, avatarStatus.getAvatarUrl());
                avatarStatusView.setText(getResources().getString(R.string.lp_cm_not_pass));
                avatarStatusView.setTextSize(14);
                avatarStatusView.setTextColor(Color.parseColor("#ff3600"));
                avatarMaskView.setVisibility(View.VISIBLE);
                avatarStatusView.setVisibility(View.VISIBLE);
                break;
            default:
                avatarMaskView.setVisibility(View.GONE);
                avatarStatusView.setVisibility(View.GONE);
                break;
        }
    }
}
