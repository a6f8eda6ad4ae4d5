/*
 * Fills reused list rows for room cards, nearby room cards, ad cards and horizontal category
 * strips, and wires their click handling. Each method writes into a BaseViewHolder's views by
 * resource id and starts image loads through ImageLoader, so it can run again whenever the adapter
 * rebinds a holder. The ad binder reports an exposure on each bind and records the touch point, so
 * the later click carries position and size. The category strip rebuilds its children on each bind
 * and, on tap, opens the second category screen and logs a dot event.
 */
package ui.roomlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.model.CateInfo;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.bean.GdtClickInfo;
import com.evmeto.sdk.dot2.DotExt;

import com.chad.library.adapter.base.BaseViewHolder;
import app.ad.manager.AdManager;
import app.util.NumberUtils;
import app.util.ScreenUtils;
import app.util.StringUtils;
import dot.DotManager;
import imageapi.ImageLoader;

import java.util.List;

public class RoomViewBinder {

    /**
     * Shows the formatted hot count, the nickname, the room name with HTML converted to text, and
     * the cover image.
     */
    public static void bindRoomCard(Context ctx, BaseViewHolder holder, LiveRoomBean.RoomInfo roomInfo) {
        holder.setText(R.id.hot_tv, NumberUtils.formatHotNum(roomInfo.hotNum));
        holder.setText(R.id.author_tv, roomInfo.nickname);
        holder.setText(R.id.room_name_tv, StringUtils.htmlToText(roomInfo.roomName));
        DYImageView imageView = holder.getView(R.id.room_cover_iv);
        ImageLoader.getInstance().loadImage(ctx, imageView, roomInfo.roomCover);
    }


    public static void bindNearRoomCard(Context ctx, BaseViewHolder holder, LiveRoomBean.RoomInfo roomInfo) {
        holder.setText(R.id.author_tv, roomInfo.nickname);
        holder.setText(R.id.loc_tv, roomInfo.locCity);
        holder.setVisible(R.id.hot_tv, true);

        // isNear is set only by RoomListRequests.getNearbyRooms, so rooms from other sources hide
        // the distance view. Both branches set visibility because holders are reused.
        if (roomInfo.isNear) {
            holder.setVisible(R.id.distance_tv, true);
            holder.setText(R.id.distance_tv, NumberUtils.formatDistance(roomInfo.distance));
        } else {
            holder.setVisible(R.id.distance_tv, false);
        }
        holder.setText(R.id.hot_tv, NumberUtils.formatHotNum(roomInfo.hotNum));
        holder.setText(R.id.room_name_tv, StringUtils.htmlToText(roomInfo.roomName));

        DYImageView imageView = holder.getView(R.id.room_cover_iv);
        //先加载横版房间图，若没有再加载竖版
        String url = roomInfo.roomCover;
        // TextUtils.isEmpty is true for both null and empty, so either case falls back to
        // verticalRoomCover.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().loadImage(ctx, imageView, roomInfo.verticalRoomCover);
        } else {
            ImageLoader.getInstance().loadImage(ctx, imageView, url);
        }
    }

    /**
     * Does nothing when ad is null.
     */
    public static void bindAdCard(final Context ctx, final BaseViewHolder holder, final AdBean ad) {
        DYImageView adLabelIv = holder.getView(R.id.ad_label);
        DYImageView imageView = holder.getView(R.id.room_cover_iv);
        if (ad != null) {
            // The ad's raw bean is wrapped in DyAdInfo to read the image, label and text fields,
            // and the ad's room id is copied onto it.
            final DyAdInfo dyad = new DyAdInfo(ad.getDyAdBean());
            dyad.setRoomId(ad.getRoomId());
            if (!TextUtils.isEmpty(dyad.getSrcid())) {
                ImageLoader.getInstance().loadImage(ctx, imageView, dyad.getSrcid());
            }

            // A missing text bean leaves both text views empty instead of failing.
            String adMaster = dyad.getEcBean() != null ? dyad.getEcBean().getBname() : "";
            holder.setText(R.id.ad_master, adMaster);
            String adText = dyad.getEcBean() != null ? dyad.getEcBean().getBtext() : "";
            holder.setText(R.id.ad_text, adText);
            // The label image is shown only when a label URL exists, and is hidden with GONE so it
            // takes no space.
            if (!TextUtils.isEmpty(dyad.getMkurl())) {
                adLabelIv.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(ctx, adLabelIv, dyad.getMkurl());
            } else {
                adLabelIv.setVisibility(View.GONE);
            }

            // Called on each bind of this holder, before the listeners are attached.
            AdManager.reportExposure(ad, holder.itemView);

            // 记录 点击坐标等 信息

            // 通过 GdtClickInfo 信息保存GDT 点击点坐标
            final GdtClickInfo gdtClickInfo = new GdtClickInfo();
            // One GdtClickInfo per bind is shared by the touch and click listeners. The touch
            // listener fills it on press, and the click listener adds the view size and hands it
            // to the ad. On ACTION_DOWN the same point is written as both down and up, since no
            // other action is recorded.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        gdtClickInfo.setDownX((int) event.getX());
                        gdtClickInfo.setUpX((int) event.getX());
                        gdtClickInfo.setDownY((int) event.getY());
                        gdtClickInfo.setUpY((int) event.getY());
                    }
                    return false; // 处理触摸事件后一定要返回 false，否则后续的点击会get不到
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置GDT 点击坐标信息
                    int viewWidth = holder.itemView.getWidth();
                    gdtClickInfo.setWidth(viewWidth);
                    int viewHeight = holder.itemView.getHeight();
                    gdtClickInfo.setHeight(viewHeight);
                    ad.setGdtClickInfo(gdtClickInfo);
                    AdManager.clickAd(ad);
                }
            });
        }
    }

    public static void bindCateName(Context ctx, BaseViewHolder holder, CateInfo cateInfo) {
        holder.setText(R.id.cate_name_tv, cateInfo.cate2Name);
    }

    public static void bindCateList(final Context ctx, BaseViewHolder holder, final List<CateInfo> cateInfoList) {
        // The holder may be reused, so any category views added earlier are removed first and the
        // strip is rebuilt from the list in order.
        LinearLayout rootV = holder.getView(R.id.root_layout);
        if (rootV.getChildCount() > 0) {
            rootV.removeAllViews();
        }

        int size = cateInfoList.size();
        for (int i = 0; i < size; i++) {
            final CateInfo cateInfo = cateInfoList.get(i);
            LayoutInflater inflater = LayoutInflater.from(ctx);
            // Inflating with a null parent drops any layout params from the item XML, which is why
            // explicit params are set below.
            View view = inflater.inflate(R.layout.sdk_list_live_cate_item_view, null);
            DYImageView imageView = view.findViewById(R.id.cate_iv);
            ImageLoader.getInstance().loadImage(ctx, imageView, cateInfo.icon);
            TextView cateName = view.findViewById(R.id.cate_name_tv);
            cateName.setText(cateInfo.cate2Name);

            // Each item takes a fixed fraction of the screen width. A 1080 px screen gives 1080 /
            // 4.5 = 240 px per item, so four and a half items fit across.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() / 4.5F), ViewGroup.LayoutParams.WRAP_CONTENT);
            rootV.addView(view);
            view.setLayoutParams(layoutParams);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isVertical is compared with the string 1, so null or any other value opens
                    // the screen in non-vertical mode.
                    SecondCategoryInfoActivity.startSecondCategoryInfo(ctx, cateInfo.cate2Id, cateInfo.cate2Name, TextUtils.equals("1", cateInfo.isVertical));

                    //打点逻辑
                    DotExt eventDot = DotExt.obtain();
                    // p is the 1-based position found with indexOf, which returns the first entry
                    // equal to cateInfo, so the first item logs 1.
                    eventDot.p = String.valueOf(cateInfoList.indexOf(cateInfo) + 1);
                    eventDot.tid = cateInfo.cate2Id;
                    DotManager.getInstance().trackEvent("100700101003.1.1", eventDot);
                }
            });
        }
    }
}
