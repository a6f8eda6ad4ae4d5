/*
 * Builds the mixed item list for a first-level live recommendation page from two network sources.
 * createRoomObservable zips an optional category list with a list of second-category groups. The
 * zip function flattens each group into a title item followed by its room items. When categories
 * are present, it then puts a category strip at the front.
 */
package com.evmeto.rush.roomlist.presenter;

import android.text.Html;
import android.text.TextUtils;

import app.util.NumberUtils;
import com.evmeto.rush.roomlist.helper.ListObservableHelper;
import com.evmeto.rush.roomlist.model.CateInfo;
import com.evmeto.rush.roomlist.model.LiveCombineBean;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.rush.roomlist.model.SecondCateCombineInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;

/**
 * Desc:直播推荐一级页面
 */
public class LiveRecFirstPresenter extends BaseRoomListPresenter<LiveCombineBean> {

    @Override
    protected Observable<List<MulLiveItem<LiveCombineBean>>> createRoomObservable(final int type, int offset, final int pageSize, String... times) {
        // times needs at least two entries: index 0 is the first-level category id and index 1 the
        // tab id. Fewer entries throw ArrayIndexOutOfBoundsException.
        final String cate1Id = times[0];
        final String tab_id = times[1];
        // For any type other than 0, a single null is emitted so zip still gets one value from
        // each source. That null later skips the category strip.
        Observable<List<CateInfo>> cateObs = type == 0  ? ListObservableHelper.getCateList(getApi(), tab_id) : Observable.just(null) ;
        Observable<List<SecondCateCombineInfo>> roomObs = ListObservableHelper.getSecondCateCombineList(getApi(), cate1Id);
        // zip emits once both sources have emitted, and an error from either one fails the
        // combined stream.
        return Observable.zip(cateObs, roomObs, new Func2<List<CateInfo>, List<SecondCateCombineInfo>, List<MulLiveItem<LiveCombineBean>>>() {
            @Override
            public List<MulLiveItem<LiveCombineBean>> call(List<CateInfo> list1, List<SecondCateCombineInfo> list2) {
                List<MulLiveItem<LiveCombineBean>> tempList = new ArrayList<>();
                if(list2 != null){
                    for(SecondCateCombineInfo secondInfo:list2){
                        LiveCombineBean titleInfo = new LiveCombineBean();
                        // Copies the group's header fields into a fresh CateInfo, which becomes
                        // the payload of the section title item.
                        CateInfo cate2Info = new CateInfo();
                        cate2Info.cate2Id = secondInfo.cate2Id;
                        cate2Info.cate2Name = secondInfo.cate2Name;
                        cate2Info.isVertical = secondInfo.isVertical;
                        cate2Info.pic = secondInfo.pic;
                        cate2Info.icon = secondInfo.icon;
                        titleInfo.cateTitle = cate2Info;
                        //二级分类 标题
                        tempList.add(new MulLiveItem<LiveCombineBean>(4, 2, titleInfo));
                        //二级分类下的直播间列表
                        for(SecondCateCombineInfo.RecRoomInfo roomInfo: secondInfo.roomList) {
                            LiveCombineBean roomCombine = new LiveCombineBean();
                            LiveRoomBean.RoomInfo room = new LiveRoomBean.RoomInfo();
                            //数据映射转换
                            room.roomID = roomInfo.rid;
                            room.cid2 = roomInfo.cate2Id;
                            room.cid2Name = roomInfo.cate2Name;
                            room.hotNum = NumberUtils.parseNumber(roomInfo.hn);
                            room.isVerticalNormal = roomInfo.isVertical;
                            room.locCity = roomInfo.liveCity;
                            // Html.fromHtml turns markup into plain text, so "A&amp;B" becomes
                            // "A&B". A null or empty name becomes "".
                            room.roomName = TextUtils.isEmpty(roomInfo.roomName) ? "" : String.valueOf(Html.fromHtml(roomInfo.roomName));
                            room.roomCover = roomInfo.roomSrc;
                            room.verticalRoomCover = roomInfo.verticalSrc;
                            room.nickname = roomInfo.nickname;
                            room.roomType = roomInfo.nrt;
                            //是否需要显示竖版开关
                            room.localShowVerticalCover = TextUtils.equals(cate2Info.isVertical, "1") ;
                            roomCombine.mRoomInfo = room;
                            //一级分类列表  二级分类是否竖版
                            if(TextUtils.equals(cate2Info.isVertical, "1")){
                                // Vertical groups use 5 as the first argument and horizontal
                                // groups use 1. Rooms pass 1 as the second argument, while titles
                                // and the category strip pass 2.
                                tempList.add(new MulLiveItem<LiveCombineBean>(5, 1, roomCombine));
                            }else{
                                tempList.add(new MulLiveItem<LiveCombineBean>(1, 1, roomCombine));
                            }
                        }
                    }
                }
                if(list1 != null && !list1.isEmpty() && type == 0) {
                    LiveCombineBean cateList = new LiveCombineBean();
                    cateList.cateInfoList = list1;

                    // Inserting at index 0 keeps the strip above every section. For example, two
                    // groups of three rooms give 8 items, or 9 with the strip first.
                    tempList.add(0, new MulLiveItem<LiveCombineBean>(3, 2, cateList));
                }
                return  tempList;
            }
        });
    }
}
