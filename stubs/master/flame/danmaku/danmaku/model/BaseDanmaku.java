// Stand-in for DanmakuFlameMaster's BaseDanmaku (the scrolling-danmaku library, not served by a registry), with the
// app's fork field danmuInfoBean: one danmaku's text, colours, size, time and sender.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_FIX_BOTTOM = 4;

    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public float textSize;
    public long time;
    public boolean isLive;
    public int priority;
    public int type;
    public DanmuInfoBean danmuInfoBean;

    public BaseDanmaku() {
    }

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getActualTime() {
        return time;
    }
}
