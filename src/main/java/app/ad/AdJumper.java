package app.ad;

import com.evmeto.sdk.rush.ad.bean.AdBean;

import app.jump.JumpRouter;

public class AdJumper {
    /**
     * Does nothing for a null bean, a missing router, or a jumpType not in JumpTypes. jumpType
     * must not be null, because switching on a null String throws NullPointerException.
     */
    public static void handleJump(AdBean bean) {
        if (bean == null || JumpRouter.get() == null) {
            return;
        }

        switch (bean.jumpType) {
            case JumpTypes.TYPE_CATEGORY: {
                JumpRouter.get().openCategory(bean.jumpTo);
            }
            break;
            case JumpTypes.TYPE_ROOM: {
                // nrt "1" takes precedence over isVertical.
                if ("1".equals(bean.nrt)) {
                    JumpRouter.get().openNrtRoom(bean.jumpTo);
                } else {
                    if ("1".equals(bean.isVertical)) {
                        JumpRouter.get().openVerticalRoom(bean.jumpTo, bean.verticalSrc);
                    } else {
                        JumpRouter.get().openRoom(bean.jumpTo, bean.room_src);
                    }
                }
            }
            break;
            case JumpTypes.TYPE_LINK: {
                JumpRouter.get().openLink(bean.jumpTo);
            }
            break;
        }

    }
}
