/*
 * Getters a room entry exposes: cover images and whether to show the vertical one, corner text,
 * hot value, title, anchor name, id, jump URL and jump type, and category data.
 */
package room;

public interface RoomInfo {

    String roomCover();


    String roomVerticalCover();

    boolean showVerticalCover();

    String showCornerTxt();

    String roomHotValue();

    String roomTitle();

    String roomAnchorName();

    String roomId();


    String getJumpUrl();

    int showRoomJumpType();

    Object getRecCate();

    String getCateInfo();

}
