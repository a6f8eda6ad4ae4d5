/*
 * Turns PelsaTia records into LiveStatusBean objects, reading the wire keys rid, ss and endtime
 * into the fields roomID, liveStatus and endTime. It builds bean arrays either record by record or
 * from fastjson-parsed JSON text.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

public class LiveStatusBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<LiveStatusBean> {

  @Override
  public LiveStatusBean toObject(PelsaTia wr) {
    LiveStatusBean bean = new LiveStatusBean();
    bean.setTag("LiveStatusBean");
    bean.setPelsaTiaJniServerType(wr.getInt("pelsaTiaJniServerType"));
    // isNeedOriginalDanmuStr is asked of the fresh bean, so it decides whether the raw string is
    // kept or replaced by an empty one.
    bean.setOriginalDanmuString(bean.isNeedOriginalDanmuStr() ? wr.getString("pelsaTiaOriginalString") : "");
    bean.roomID = wr.getString("rid");
    bean.liveStatus = wr.getString("ss");
    bean.code = wr.getString("code");
    bean.endTime = wr.getString("endtime");
    bean.rt = wr.getString("rt");
    bean.rtv = wr.getString("rtv");
    return bean;
  }

  @Override
  public LiveStatusBean[] toArray(PelsaTia[] webrooms){
    int roomsLen = webrooms.length;
    LiveStatusBean[] arrays = new LiveStatusBean[roomsLen];
    for (int i = 0;i < roomsLen;i++) {
      arrays[i] = toObject(webrooms[i]);
    }
    return arrays;
  }

  @Override
  public LiveStatusBean[] toArray(String json) {
    // Any failure here, including empty input or a parse exception, returns null rather than an
    // empty array.
    if (!TextUtils.isEmpty(json)) {
      try {
        List<LiveStatusBean> list = JSON.parseArray(json,LiveStatusBean.class);
        if (list != null){
          return list.toArray(new LiveStatusBean[list.size()]);
        }
      } catch (Exception e) {
      }
    }
    return null;
  }
}
