/*
 * Constants used as default room-list request parameters.
 */
package roomlist.api;

/**
 * 房间列表的默认参数
 */
public interface RoomListDefaults {
    String DEFAULT_CATE = "";
    String DEFAULT_CHANNEL = "";
    /**
     * Default page size for room-list requests.
     */
    int DEFAULT_LIMIT = 9;
}
