/*
 * Keys and fixed values shared by the report screens; the anchor format takes uid, nickname and
 * room, in that order.
 */
package report;

public class ReportConstants {

    public final static String ANCHOR_INFO_FORMAT = "anchorUid=%s&anchorNickname=%s&anchorRoom=%s";

    public final static String FRAUD_PAGE_PATH = "/mobile/fraud.html?";

    public static final String ROOM_ID_KEY = "room_id";
    public static final String ANCHOR_ID_KEY = "anchorId";
    public static final String ANCHOR_NICKNAME_KEY = "anchorNickname";

    public static final String SHOT_PIC_PATH_KEY = "shotPicPath";

    public static final String DOT_TYPE_KEY = "dot_type";

    public static final String JUMP_TYPE_KEY = "jumpType";

    /**
     * Unlike the rest these are not final; submitReport sends "live" only for FROM_LIVE.
     */
    public static String FROM_LIVE = "0";
    public static String FROM_SELF = "1";

    //反诈
    public static final int TYPE_FRAUD = 1;
}
