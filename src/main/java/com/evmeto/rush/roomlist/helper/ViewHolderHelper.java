/*
 * Static helpers fill list item views from data objects: live rooms, nearby rooms, ads, a single
 * category label, and a row of category items. Each method takes a BaseViewHolder already bound to
 * an item layout and looks up its child views by resource id. Images load through the shared
 * DYImageLoader singleton with the caller's context. The ad binder attaches touch and click
 * listeners to the item view, so the touch point and item size reach the ad SDK at click time. The
 * category row is rebuilt on every bind, and tapping an item opens a category page.
 */
package com.evmeto.rush.roomlist.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import app.util.NumberUtils;
import com.evmeto.lib.utils.DYStrUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.model.CateInfo;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.AdSdk;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.bean.GdtClickInfo;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

import java.util.List;

public class ViewHolderHelper {


    /**
     * Binds a standard room card. The hot count goes through NumberUtils.formatHotNum and the room
     * name through DYStrUtils.toDisplayText before reaching the holder, and the cover is loaded by
     * URL into the cover image view.
     */
    public static void  bindRoomInfo(Context context, final BaseViewHolder holder, LiveRoomBean.RoomInfo roomInfo) {
        holder.a(R.id.hot_tv, NumberUtils.formatHotNum(roomInfo.hotNum));
        holder.a(R.id.author_tv,roomInfo.nickname);
        holder.a(R.id.room_name_tv, DYStrUtils.toDisplayText(roomInfo.roomName));
        DYImageView imageView = holder.e(R.id.room_cover_iv);
        DYImageLoader.getInstance()
                .loadUrl(context, imageView, roomInfo.roomCover);
    }
    /**
     * Binds a nearby room card. Unlike bindRoomInfo, it also fills location and distance and can
     * fall back to a second cover URL.
     */
    public static void  bindNearbyRoomInfo(Context context, final BaseViewHolder holder, LiveRoomBean.RoomInfo roomInfo) {
        holder.a(R.id.author_tv,roomInfo.nickname);
        holder.a(R.id.loc_tv,roomInfo.locCity);
        holder.b(R.id.hot_tv,true);

        // Both branches call holder.b for the distance view, so whatever a recycled holder got
        // from an earlier room is replaced either way. Only rooms flagged isNear get a formatted
        // distance.
        if(roomInfo.isNear){
            holder.b(R.id.distance_tv,true);
            holder.a(R.id.distance_tv, NumberUtils.formatDistance(roomInfo.distance));
        }else{
            holder.b(R.id.distance_tv,false);
        }

        holder.a(R.id.hot_tv, NumberUtils.formatHotNum(roomInfo.hotNum));
        holder.a(R.id.room_name_tv, DYStrUtils.toDisplayText(roomInfo.roomName));
        DYImageView imageView = holder.e(R.id.room_cover_iv);

        // fall back to the vertical cover when no regular cover is set
        String cover = roomInfo.roomCover;
        // An empty string counts as missing too, since TextUtils.isEmpty is true for both null and
        // "".
        if(TextUtils.isEmpty(cover)){
            DYImageLoader.getInstance()
                    .loadUrl(context, imageView, roomInfo.verticalRoomCover);
        }else {
            DYImageLoader.getInstance()
                    .loadUrl(context, imageView, cover);
        }
    }

    /**
     * Binds an ad card. A null ad leaves every view as it was, so a recycled holder keeps what it
     * showed before.
     */
    public static void bindAd(Context mContext,final BaseViewHolder holder, final AdBean ad) {
        DYImageView adLabel = holder.e(R.id.ad_label);
        DYImageView cover = holder.e(R.id.room_cover_iv);
        if (ad != null) {
            // The ad's raw bean is wrapped in DyAdInfo and given the ad's room id. The cover comes
            // from getSrcid and is only loaded when non-empty. Both text fields fall back to empty
            // when getEcBean is null.
            DyAdInfo dyAdInfo = new DyAdInfo(ad.getDyAdBean());
            dyAdInfo.setRoomId(ad.getRoomId());
            if (!TextUtils.isEmpty(dyAdInfo.getSrcid())) {
                DYImageLoader.getInstance().loadUrl(mContext, cover, dyAdInfo.getSrcid());
            }
            String adMaster = "";
            if (dyAdInfo.getEcBean() != null) adMaster = dyAdInfo.getEcBean().getBname();
            holder.a(R.id.ad_master,adMaster);
            holder.a(R.id.ad_text,dyAdInfo.getEcBean() != null ? dyAdInfo.getEcBean().getBtext() : "");
            // The label image is shown only for a non-empty getMkurl and set to GONE otherwise, so
            // it takes no space. Both states are set because holders are reused.
            if (!TextUtils.isEmpty(dyAdInfo.getMkurl())) {
                adLabel.setVisibility(View.VISIBLE);
                DYImageLoader.getInstance().loadUrl(mContext, adLabel, dyAdInfo.getMkurl());
            } else {
                adLabel.setVisibility(View.GONE);
            }
            AdSdk.bindAdView(ad, holder.itemView);
            // A fresh click info object is made on every bind and shared by the two listeners
            // below: the touch listener writes into it and the click listener reads it.
            final GdtClickInfo clickInfo = new GdtClickInfo();

            // record the touch position so it can be reported with the click
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN is recorded, and the same point is stored as both the down
                    // and the up position.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        clickInfo.setDownX((int) event.getX());
                        clickInfo.setUpX((int) event.getX());
                        clickInfo.setDownY((int) event.getY());
                        clickInfo.setUpY((int) event.getY());
                    }
                    // Returning false leaves the touch unconsumed, so normal click handling still
                    // runs and can reach the click listener.
                    return false;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Width and height are read when the click happens, so they are the item's
                    // laid-out size. The info is attached to the ad before AdSdk.onAdClick so the
                    // click report can carry it.
                    clickInfo.setWidth(holder.itemView.getWidth());
                    clickInfo.setHeight(holder.itemView.getHeight());
                    ad.setGdtClickInfo(clickInfo);
                    AdSdk.onAdClick(ad);
                }
            });

        }
    }

    public static void bindCate(Context mContext, BaseViewHolder holder, CateInfo cateInfo) {
        holder.a(R.id.cate_name_tv, cateInfo.cate2Name);
    }

    /**
     * Rebuilds the row with one inflated item per category on each bind. Removing the old children
     * first stops items from piling up when the holder is reused. An empty list leaves the row
     * empty.
     */
    public static void bindCateList(final Context context,BaseViewHolder holder, final List<CateInfo> cates) {
        LinearLayout hot_layout = holder.e(R.id.root_layout);
        if(hot_layout.getChildCount()>0){
            hot_layout.removeAllViews();
        }
        for (int i = 0; i < cates.size(); i++) {
            final CateInfo cate = cates.get(i);

            View view = LayoutInflater.from(context)
                    .inflate(R.layout.sdk_list_live_cate_item_view, null);
            DYImageView cateIv = view.findViewById(R.id.cate_iv);
            DYImageLoader.getInstance()
                    .loadUrl(context, cateIv, cate.icon);
            TextView cateNameTv = view.findViewById(R.id.cate_name_tv);
            cateNameTv.setText(cate.cate2Name);
            // Each item gets a fixed share of the screen width. On a 1080 px wide screen, 1080 /
            // 4.5 = 240 px, so four full items and half of a fifth fit across. Inflating with a
            // null parent drops the layout root's own params, so width comes only from these.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (DYWindowUtils.getScreenWidth() / 4.5f), LinearLayout.LayoutParams.WRAP_CONTENT);
            hot_layout.addView(view);
            view.setLayoutParams(layoutParams);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isVertical is passed as a boolean that is true only for the string "1".
                    SecondCategoryInfoActivity.start(context, cate.cate2Id, cate.cate2Name, TextUtils.equals("1", cate.isVertical));

                    DotExt obj= DotExt.obtain();
                    // The tracked position is 1-based and found with indexOf, which returns the
                    // first entry equal to this category.
                    obj.p = String.valueOf(cates.indexOf(cate)+1);
                    obj.tid = cate.cate2Id;
                    DYPointManager.getInstance().track("100700101003.1.1", obj);
                }
            });
        }
    }
}
