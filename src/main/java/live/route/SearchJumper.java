/*
 * Decides where a tapped search result opens and sends it either to LiveJumpUtils or to a web
 * page. The three public static entry points each create a throwaway instance and call a matching
 * doJump method. Those three methods apply the same decision chain to room, match and author
 * beans, reading the same field names from each. Every path first requires a network connection;
 * otherwise it shows a short toast and does nothing else.
 */
package live.route;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.SearchAuthorBean;
import com.evmeto.module.search.model.bean.SearchMatchBean;
import com.evmeto.module.search.model.bean.SearchRoomBean;

import app.util.NumberUtils;
import app.util.ToastUtils;

import app.util2.ModuleNavigator;

public class SearchJumper {

    public static void jumpToRoom(Context context, SearchRoomBean bean) {
        SearchJumper jumper = new SearchJumper();
        jumper.doJumpRoom(context, bean);
    }

    public static void jumpToMatch(Context context, SearchMatchBean bean) {
        SearchJumper jumper = new SearchJumper();
        jumper.doJumpMatch(context, bean);
    }

    public static void jumpToAuthor(Context context, SearchAuthorBean bean) {
        SearchJumper jumper = new SearchJumper();
        jumper.doJumpAuthor(context, bean);
    }

    /**
     * A null bean throws NullPointerException once the network check passes, since its fields are
     * read without a check.
     */
    private void doJumpRoom(Context context, SearchRoomBean bean) {
        // Checked before the bean is read, so offline taps never reach the router.
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortResToast(R.string.search_network_disconnect);
            return;
        }
        // A non-empty jumpUrl overrides everything else and is opened as a web page titled with
        // roomName.
        if (!TextUtils.isEmpty(bean.jumpUrl)) {
            ModuleNavigator.openWebPage(context, bean.roomName, bean.jumpUrl, bean.roomSrc);
        } else if (NumberUtils.isNumber(bean.isOutLive) &&
                !TextUtils.equals(bean.isOutLive, SearchRoomBean.KEY_NOT_OUT_LIVE)) {
            //如果带有外显直播间信息，则以外显直播间展示
            if (TextUtils.equals(bean.roomType, "1")) {
                // In this branch, isOutLive replaces roomId as the target id. The branch is
                // reached only when isOutLive parses as a number and differs from
                // SearchRoomBean.KEY_NOT_OUT_LIVE.
                LiveJumpUtils.openLiveRoom(context, bean.isOutLive);
            } else if (TextUtils.equals(bean.roomType, "0")) {
                if (TextUtils.equals(bean.outLiveType, "1")) {
                    // outLiveType "1" opens the room with no source. Any other outLiveType,
                    // including null, goes through openLiveRoomDetail.
                    LiveJumpUtils.openLiveWithParams(context, bean.isOutLive, null);
                } else {
                    LiveJumpUtils.openLiveRoomDetail(context, bean.isOutLive);
                }
            }
        } else {
            // roomType "1" goes to openLiveRoom and "0" to the live-room calls. Any other
            // roomType, null included, falls through and nothing opens.
            if (TextUtils.equals(bean.roomType, "1")) {
                LiveJumpUtils.openLiveRoom(context, bean.roomId);
            } else if (TextUtils.equals(bean.roomType, "0")) {
                // isVertical == 1 carries verticalSrc as the source; other values use
                // openLiveRoomDetail.
                if (bean.isVertical == 1) {
                    LiveJumpUtils.openLiveWithParams(context, bean.roomId, bean.verticalSrc);
                } else {
                    LiveJumpUtils.openLiveRoomDetail(context, bean.roomId);
                }
            }
        }
    }

    /**
     * Same chain as doJumpRoom, applied to a SearchMatchBean. It still compares isOutLive against
     * the constant from SearchRoomBean.
     */
    private void doJumpMatch(Context context, SearchMatchBean bean) {
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortResToast(R.string.search_network_disconnect);
            return;
        }
        if (!TextUtils.isEmpty(bean.jumpUrl)) {
            ModuleNavigator.openWebPage(context, bean.roomName, bean.jumpUrl, bean.roomSrc);
        } else if (NumberUtils.isNumber(bean.isOutLive) &&
                !TextUtils.equals(bean.isOutLive, SearchRoomBean.KEY_NOT_OUT_LIVE)) {
            //如果带有外显直播间信息，则以外显直播间展示
            if (TextUtils.equals(bean.roomType, "1")) {
                LiveJumpUtils.openLiveRoom(context, bean.isOutLive);
            } else if (TextUtils.equals(bean.roomType, "0")) {
                if (TextUtils.equals(bean.outLiveType, "1")) {
                    LiveJumpUtils.openLiveWithParams(context, bean.isOutLive, null);
                } else {
                    LiveJumpUtils.openLiveRoomDetail(context, bean.isOutLive);
                }
            }
        } else {
            if (TextUtils.equals(bean.roomType, "1")) {
                LiveJumpUtils.openLiveRoom(context, bean.roomId);
            } else if (TextUtils.equals(bean.roomType, "0")) {
                if (bean.isVertical == 1) {
                    LiveJumpUtils.openLiveWithParams(context, bean.roomId, bean.verticalSrc);
                } else {
                    LiveJumpUtils.openLiveRoomDetail(context, bean.roomId);
                }
            }
        }
    }

    /**
     * Same chain again, applied to a SearchAuthorBean. Unlike the other two it is public, so it
     * can also be called on an instance directly.
     */
    public void doJumpAuthor(Context context, SearchAuthorBean bean) {
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortResToast(R.string.search_network_disconnect);
            return;
        }
        if (!TextUtils.isEmpty(bean.jumpUrl)) {
            ModuleNavigator.openWebPage(context, bean.roomName, bean.jumpUrl, bean.roomSrc);
        } else if (NumberUtils.isNumber(bean.isOutLive) &&
                !TextUtils.equals(bean.isOutLive, SearchRoomBean.KEY_NOT_OUT_LIVE)) {
            //如果带有外显直播间信息，则以外显直播间展示
            if (TextUtils.equals(bean.roomType, "1")) {
                // Author results take their targets from the same roomType, isOutLive and roomId
                // fields.
                LiveJumpUtils.openLiveRoom(context, bean.isOutLive);
            } else if (TextUtils.equals(bean.roomType, "0")) {
                if (TextUtils.equals(bean.outLiveType, "1")) {
                    LiveJumpUtils.openLiveWithParams(context, bean.isOutLive, null);
                } else {
                    LiveJumpUtils.openLiveRoomDetail(context, bean.isOutLive);
                }
            }
        } else {
            if (TextUtils.equals(bean.roomType, "1")) {
                LiveJumpUtils.openLiveRoom(context, bean.roomId);
            } else if (TextUtils.equals(bean.roomType, "0")) {
                if (bean.isVertical == 1) {
                    LiveJumpUtils.openLiveWithParams(context, bean.roomId, bean.verticalSrc);
                } else {
                    LiveJumpUtils.openLiveRoomDetail(context, bean.roomId);
                }
            }
        }
    }

}
