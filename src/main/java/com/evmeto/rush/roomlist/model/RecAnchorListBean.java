/*
 * Wraps a list of recommended anchors and a list of topics.
 */
package com.evmeto.rush.roomlist.model;

import java.io.Serializable;
import java.util.List;

public class RecAnchorListBean implements Serializable {

    public List<RecAnchorBean> roomList;

    public List<RecTopicBean> topics;

}
