/*
 * Fills NtmetBean objects from PelsaTia records, reading met, otype and mtype under their own
 * names. It builds bean arrays either record by record or from JSON array text.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

public class NtmetBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<NtmetBean> {

  @Override
  public NtmetBean toObject(PelsaTia wr) {
    NtmetBean bean = new NtmetBean();
    bean.setTag("NtmetBean");
    bean.setPelsaTiaJniServerType(wr.getInt("pelsaTiaJniServerType"));
    // The raw message text is kept only if the bean asks for it; otherwise an empty string is
    // stored.
    bean.setOriginalDanmuString(bean.isNeedOriginalDanmuStr() ? wr.getString("pelsaTiaOriginalString") : "");
    bean.met = wr.getString("met");
    bean.otype = wr.getString("otype");
    bean.mtype = wr.getString("mtype");
    return bean;
  }

  @Override
  public NtmetBean[] toArray(PelsaTia[] webrooms){
    int roomsLen = webrooms.length;
    NtmetBean[] arrays = new NtmetBean[roomsLen];
    for (int i = 0;i < roomsLen;i++) {
      arrays[i] = toObject(webrooms[i]);
    }
    return arrays;
  }

  @Override
  public NtmetBean[] toArray(String json) {
    // Returns null for empty text, for a null parse result and for any parse exception, which is
    // caught and dropped.
    if (!TextUtils.isEmpty(json)) {
      try {
        List<NtmetBean> list = JSON.parseArray(json,NtmetBean.class);
        if (list != null){
          return list.toArray(new NtmetBean[list.size()]);
        }
      } catch (Exception e) {
      }
    }
    return null;
  }
}
