/*
 * Groups recommended rooms with their category tags; both lists start null.
 */
package com.evmeto.follow.model;

import java.io.Serializable;
import java.util.List;

public class FollowRecBean implements Serializable {

    public List<FollowRecRoomBean> list;
    public List<FollowTagsBean> tags;
}
