/*
 * A serializable wrapper for a list of LiveRecRoom entries.
 */
package com.evmeto.rush.roomlist.model;

import java.io.Serializable;
import java.util.List;

public class PolyRoomListBean implements Serializable {

    public List<LiveRecRoom> list;

}
