/*
 * A serializable holder for a list of AdBean entries under the adBeanListList key.
 */
package com.evmeto.rush.roomlist.model;

import com.evmeto.sdk.rush.ad.bean.AdBean;

import java.io.Serializable;
import java.util.List;

/**
 * {
 *      "adBeanListList": [...]
 * }
 */

public class AdListBean implements Serializable {
    public List<AdBean> adBeanListList;
}
