/*
 * Builds MuteInfoBean objects from PelsaTia records by reading met, npv, otype and mtype under the
 * same keys. It produces bean arrays from PelsaTia arrays or from JSON text.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

public class MuteInfoBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<MuteInfoBean> {

  @Override
  public MuteInfoBean toObject(PelsaTia wr) {
    MuteInfoBean bean = new MuteInfoBean();
    bean.setTag("MuteInfoBean");
    bean.setPelsaTiaJniServerType(wr.getInt("pelsaTiaJniServerType"));
    bean.setOriginalDanmuString(bean.isNeedOriginalDanmuStr() ? wr.getString("pelsaTiaOriginalString") : "");
    // Fields are assigned getString's result directly, so the empty initializers on the bean last
    // only until toObject runs.
    bean.met = wr.getString("met");
    bean.npv = wr.getString("npv");
    bean.otype = wr.getString("otype");
    bean.mtype = wr.getString("mtype");
    return bean;
  }

  @Override
  public MuteInfoBean[] toArray(PelsaTia[] webrooms){
    int roomsLen = webrooms.length;
    MuteInfoBean[] arrays = new MuteInfoBean[roomsLen];
    for (int i = 0;i < roomsLen;i++) {
      arrays[i] = toObject(webrooms[i]);
    }
    return arrays;
  }

  @Override
  public MuteInfoBean[] toArray(String json) {
    if (!TextUtils.isEmpty(json)) {
      try {
        // fastjson fills beans by its own binding, not through toObject, so tag and server type
        // are not set on this path.
        List<MuteInfoBean> list = JSON.parseArray(json,MuteInfoBean.class);
        if (list != null){
          return list.toArray(new MuteInfoBean[list.size()]);
        }
      } catch (Exception e) {
      }
    }
    return null;
  }
}
