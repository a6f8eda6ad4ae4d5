/*
 * Integer and string constants for page size, retry count, on/off flags and the jump modes read by
 * RoomJumpHelper.
 */
package app.jump;

/**
 * <p>
 * 直播间标志信息常量配置
 * </p>
 */
public class RoomConstants {
    public static final int PAGE_SIZE = 20;
    public static final int MAX_RETRY_COUNT = 4;

    public static final int JUMP_TYPE_NONE = 0;

    public static final int JUMP_TYPE_LIVE = 1;

    /**
     * The same "1" as FLAG_ENABLED, as a string.
     */
    public static final String DEFAULT_TYPE = "1";

    /**
     * 显示状态 0 关闭
     */
    public static final String FLAG_DISABLED = "0";

    /**
     * 显示状态 1 打开
     */
    public static final String FLAG_ENABLED = "1";

    /**
     * 1 直播间
     */
    public static final int ROOM_JUMP_LIVE = 1;

    /**
     * 2 带竖屏封面进入
     */
    public static final int ROOM_JUMP_COVER = 2;

    /**
     * 3 直播回放
     */
    public static final int ROOM_JUMP_NAV = 3;

}
