/*
 * Builds OwnerLeaveBean objects from PelsaTia records by reading aid and rid under the same keys.
 * It turns PelsaTia arrays or JSON array text into bean arrays.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

public class OwnerLeaveBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<OwnerLeaveBean> {

  @Override
  public OwnerLeaveBean toObject(PelsaTia wr) {
    OwnerLeaveBean bean = new OwnerLeaveBean();
    bean.setTag("OwnerLeaveBean");
    bean.setPelsaTiaJniServerType(wr.getInt("pelsaTiaJniServerType"));
    // When the bean does not need the original danmu string, an empty string is stored instead of
    // reading pelsaTiaOriginalString.
    bean.setOriginalDanmuString(bean.isNeedOriginalDanmuStr() ? wr.getString("pelsaTiaOriginalString") : "");
    bean.aid = wr.getString("aid");
    bean.rid = wr.getString("rid");
    return bean;
  }

  @Override
  public OwnerLeaveBean[] toArray(PelsaTia[] webrooms){
    int roomsLen = webrooms.length;
    OwnerLeaveBean[] arrays = new OwnerLeaveBean[roomsLen];
    for (int i = 0;i < roomsLen;i++) {
      arrays[i] = toObject(webrooms[i]);
    }
    return arrays;
  }

  @Override
  public OwnerLeaveBean[] toArray(String json) {
    // A null or empty string, a null list or a thrown exception all lead to the null at the end.
    if (!TextUtils.isEmpty(json)) {
      try {
        List<OwnerLeaveBean> list = JSON.parseArray(json,OwnerLeaveBean.class);
        if (list != null){
          return list.toArray(new OwnerLeaveBean[list.size()]);
        }
      } catch (Exception e) {
      }
    }
    return null;
  }
}
