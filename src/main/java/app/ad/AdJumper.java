/*
 * Turns an ad bean into a navigation call on the route registry, chosen by its jump type. A
 * category opens a live category, a link opens a web page, and a room opens either a recording or
 * a live room.
 */
package app.ad;

import com.evmeto.sdk.rush.ad.bean.AdBean;

import routing.RouteRegistry;

public class AdJumper {
    public static void handleJump(AdBean bean) {
        // Returns quietly when there is no bean or no registry. A jump type that matches none of
        // the three constants also does nothing.
        if (bean == null || RouteRegistry.get() == null) {
            return;
        }

        switch (bean.jumpType) {
            case JumpTypes.TYPE_CATEGORY: {
                RouteRegistry.get().openLiveCategory(bean.jumpTo, "");
            }
            break;
            case JumpTypes.TYPE_ROOM: {
                // When nrt is "1" it takes priority over isVertical, so such a room always opens
                // as a recording.
                if ("1".equals(bean.nrt)) {
                    RouteRegistry.get().openLiveRecord(bean.jumpTo);
                } else {
                    // When isVertical is "1" the source is verticalSrc. Any other value, including
                    // null, uses room_src.
                    if ("1".equals(bean.isVertical)) {
                        RouteRegistry.get().enterLiveRoom(bean.jumpTo, bean.verticalSrc);
                    } else {
                        RouteRegistry.get().enterLiveRoom(bean.jumpTo, bean.room_src);
                    }
                }
            }
            break;
            case JumpTypes.TYPE_LINK: {
                RouteRegistry.get().openWebPage(bean.jumpTo);
            }
            break;
        }

    }
}
