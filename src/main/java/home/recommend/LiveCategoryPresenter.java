/*
 * Builds one page of a top-level category's live list as a flat list of MultiTypeItem rows for
 * PagedListPresenter.loadPage. The second-level groups are zipped with a header category list that
 * is only requested when the refresh type is 0. Each group turns into a title row followed by one
 * row per recommended room, and the header row, if present, is placed in front of everything.
 * params must hold the top-level category id at index 0 and its name at index 1.
 */
package home.recommend;

import android.text.Html;
import android.text.TextUtils;

import com.evmeto.rush.roomlist.model.CateInfo;
import com.evmeto.rush.roomlist.model.LiveCombineBean;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.SecondCateCombineInfo;

import app.util.NumberUtils;
import category.model.MultiTypeItem;
import roomlist.data.CategoryRepository;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;

public class LiveCategoryPresenter extends PagedListPresenter<LiveCombineBean> {
    @Override
    public Observable<List<MultiTypeItem<LiveCombineBean>>> fetchData(int isRefresh, int pageOffset, int limit, final String... params) {
        final String cate1Id = params[0];
        final String cate1Name = params[1];

        // the category header is only requested for the first page
        Observable<List<CateInfo>> cateInfoObservable;
        if (isRefresh == 0) {
            cateInfoObservable = CategoryRepository.getCates(getApi(), cate1Name);
        } else {
            cateInfoObservable = Observable.just(null);
        }

        // zip emits once, when both sources have emitted, and an error from either source becomes
        // loadPage's onError.
        return Observable.zip(cateInfoObservable,
				CategoryRepository.getSecondCates(getApi(), cate1Id), new Func2<List<CateInfo>, List<SecondCateCombineInfo>, List<MultiTypeItem<LiveCombineBean>>>() {
                    @Override
                    public List<MultiTypeItem<LiveCombineBean>> call(List<CateInfo> cateInfoList, List<SecondCateCombineInfo> secondCateCombineInfoList) {
                        List<MultiTypeItem<LiveCombineBean>> items = new ArrayList<MultiTypeItem<LiveCombineBean>>();
                        if (secondCateCombineInfoList != null) {
                            for (SecondCateCombineInfo secondCateCombineInfo : secondCateCombineInfoList) {
                                LiveCombineBean liveCombineTypeBean = new LiveCombineBean();
                                // create Categories info
                                CateInfo cateInfo = new CateInfo();
                                // The group's fields are copied into a CateInfo that serves as the
                                // title row's data; its isVertical also decides the layout of
                                // every room row in the group.
                                cateInfo.cate2Id = secondCateCombineInfo.cate2Id;
                                cateInfo.cate2Name = secondCateCombineInfo.cate2Name;
                                cateInfo.isVertical = secondCateCombineInfo.isVertical;
                                cateInfo.pic = secondCateCombineInfo.pic;
                                cateInfo.icon = secondCateCombineInfo.icon;
                                // The title row is built with (4, 2), and room rows use (5, 1) or
                                // (1, 1), as chosen below.
                                liveCombineTypeBean.cateTitle = cateInfo;
                                // create cateTitle
                                items.add(new MultiTypeItem<LiveCombineBean>(4, 2, liveCombineTypeBean));
                                // create room list
                                for (SecondCateCombineInfo.RecRoomInfo recRoomInfo : secondCateCombineInfo.roomList) {
                                    LiveCombineBean combineBean = new LiveCombineBean();
                                    LiveRoomBean.RoomInfo roomInfo = new LiveRoomBean.RoomInfo();
                                    roomInfo.roomID = recRoomInfo.rid;
                                    roomInfo.cid2 = recRoomInfo.cate2Id;
                                    roomInfo.cid2Name = recRoomInfo.cate2Name;
                                    // The server sends the hot number as a string, which is parsed
                                    // to a long here.
                                    roomInfo.hotNum = NumberUtils.parseLong(recRoomInfo.hn);
                                    roomInfo.isVerticalNormal = recRoomInfo.isVertical;
                                    roomInfo.locCity = recRoomInfo.liveCity;
                                    // Room names may contain HTML, which Html.fromHtml converts to
                                    // plain text; a null or empty name becomes "".
                                    roomInfo.roomName = TextUtils.isEmpty(recRoomInfo.roomName) ? "" : String.valueOf(Html.fromHtml(recRoomInfo.roomName));
                                    roomInfo.roomCover = recRoomInfo.roomSrc;
                                    roomInfo.verticalRoomCover = recRoomInfo.verticalSrc;
                                    roomInfo.nickname = recRoomInfo.nickname;
                                    roomInfo.roomType = recRoomInfo.nrt;
                                    // The vertical cover follows the group's isVertical being "1",
                                    // while isVerticalNormal keeps the room's own flag.
                                    roomInfo.localShowVerticalCover = TextUtils.equals(cateInfo.isVertical, "1")
                                            ? true : false;
                                    combineBean.mRoomInfo = roomInfo;
                                    // A group with isVertical "1" gives vertical room rows (type
                                    // 5); any other value gives type 1.
                                    if (TextUtils.equals(cateInfo.isVertical, "1"))
                                        items.add(new MultiTypeItem<LiveCombineBean>(5, 1, combineBean));
                                    else items.add(new MultiTypeItem<LiveCombineBean>(1, 1, combineBean));
                                }
                            }
                        }

                        // The header goes to index 0 only on the first page and only when it is
                        // non-empty. It is inserted after the groups are built, so it ends up
                        // above them.
                        if (cateInfoList != null && !cateInfoList.isEmpty() && isRefresh == 0) {
                            LiveCombineBean combineCate = new LiveCombineBean();
                            combineCate.cateInfoList = cateInfoList;
                            items.add(0, new MultiTypeItem<LiveCombineBean>(3, 2, combineCate));
                        }

                        return items;
                    }
                });
    }
}
