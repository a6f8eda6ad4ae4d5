/*
 * Maps PelsaTia records to RoomIllegalNotifyBean objects, copying rid, ii, content, timestamp and
 * now under identically named keys. It builds bean arrays from PelsaTia arrays or JSON text.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

public class RoomIllegalNotifyBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<RoomIllegalNotifyBean> {

  @Override
  public RoomIllegalNotifyBean toObject(PelsaTia wr) {
    RoomIllegalNotifyBean bean = new RoomIllegalNotifyBean();
    bean.setTag("RoomIllegalNotifyBean");
    bean.setPelsaTiaJniServerType(wr.getInt("pelsaTiaJniServerType"));
    bean.setOriginalDanmuString(bean.isNeedOriginalDanmuStr() ? wr.getString("pelsaTiaOriginalString") : "");
    bean.rid = wr.getString("rid");
    bean.ii = wr.getString("ii");
    bean.content = wr.getString("content");
    // Both timestamp and now are stored as the raw strings read; no time parsing happens here.
    bean.timestamp = wr.getString("timestamp");
    bean.now = wr.getString("now");
    return bean;
  }

  @Override
  public RoomIllegalNotifyBean[] toArray(PelsaTia[] webrooms){
    // Output length equals input length and element i comes from webrooms[i]; a null array throws
    // when length is read.
    int roomsLen = webrooms.length;
    RoomIllegalNotifyBean[] arrays = new RoomIllegalNotifyBean[roomsLen];
    for (int i = 0;i < roomsLen;i++) {
      arrays[i] = toObject(webrooms[i]);
    }
    return arrays;
  }

  @Override
  public RoomIllegalNotifyBean[] toArray(String json) {
    if (!TextUtils.isEmpty(json)) {
      try {
        // Parsing errors are swallowed and give null.
        List<RoomIllegalNotifyBean> list = JSON.parseArray(json,RoomIllegalNotifyBean.class);
        if (list != null){
          return list.toArray(new RoomIllegalNotifyBean[list.size()]);
        }
      } catch (Exception e) {
      }
    }
    return null;
  }
}
